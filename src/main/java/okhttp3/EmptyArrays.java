/*
 * Holds one shared zero-length byte array so callers can reuse it instead of allocating.
 */
package okhttp3;

public final class EmptyArrays {

    public static final byte[] EMPTY_BYTES = new byte[0];
}
