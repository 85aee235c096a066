/*
 * Exposes four independent boolean flags, each read through its own method.
 */
package okhttp3;

public interface FlagProvider {

    boolean firstFlag();

    boolean secondFlag();

    boolean thirdFlag();

    boolean fourthFlag();
}
