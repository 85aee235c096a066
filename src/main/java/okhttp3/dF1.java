package okhttp3;

/**
 * Reads and decodes protocol message fields.
 */
public abstract class dF1 {
    int a = 100;
    /**
     * Integer.MAX_VALUE means no limit has been pushed yet.
     */
    private int b = Integer.MAX_VALUE;
    private boolean c = false;

    /** Disable construction/inheritance outside of this package. */
    dF1() {}

    /**
     * Creates a reader over the given byte array, limited to {@code len} bytes.
     */
    static dF1 b(
            final byte[] buf, final int off, final int len, final boolean bufferIsImmutable) {
        // off and bufferIsImmutable are ignored, so reading always starts at index 0 and the
        // reader is built with false.
        final dF1 result = new jF1(buf, 0, len, false, null);
        try {
            // Pushing the end of the buffer as a limit lets readers know how many bytes are available.
            result.c(len);
        } catch (hH1 ex) {
            // len is not read from the input, so a failure here is a programming error.
            throw new IllegalArgumentException(ex);
        }
        return result;
    }

    /** Undo the ZigZag encoding. */
    public static int d(final int n) {
        // Maps 0 to 0, 1 to -1, 3 to -2 and 4 to 2.
        return n >>> 1 ^ -(n & 1);
    }

    /** Undo the ZigZag encoding. */
    public static long a(final long n) {
        return n >>> 1 ^ -(n & 1);
    }

    public abstract int e();

    /**
     * Pushes a limit of {@code byteLimit} bytes past the current position and returns the
     * previous limit.
     */
    public abstract int c(int byteLimit) throws hH1;
}
