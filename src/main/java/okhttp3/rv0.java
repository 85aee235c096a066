/*
 * Nu0 subtype that is built from an error message alone.
 */
package okhttp3;

public final class rv0 extends Nu0 {
    public rv0(String errorMessage) {
        super(errorMessage);
    }
}
