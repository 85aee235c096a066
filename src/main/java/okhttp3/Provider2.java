/*
 * Single-method interface whose implementations create and return a Handle.
 */
package okhttp3;

public interface Provider2 {
    Handle createHandle();
}
