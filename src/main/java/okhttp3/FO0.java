/*
 * Declares an empty interface FO0 that adds no methods.
 */
package okhttp3;

public interface FO0 {
}
