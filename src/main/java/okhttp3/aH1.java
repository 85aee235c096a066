/*
 * Byte-slice copier: f returns a new array holding length bytes of source, starting at offset.
 */
package okhttp3;

final class aH1 implements FG1 {
    @Override
    public final byte[] f(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        // arraycopy throws IndexOutOfBoundsException when offset plus length runs past the source,
        // and a negative length fails when the array is created.
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }
}
