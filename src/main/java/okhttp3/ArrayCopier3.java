/*
 * Copies length bytes starting at offset into a new array; offset 2 and length 3 take indices 2 to
 * 4.
 */
package okhttp3;

import java.util.Arrays;

final class ArrayCopier3 implements ByteTransform {

    @Override
    public final byte[] transform(byte[] buffer, int offset, int length) {
        return Arrays.copyOfRange(buffer, offset, length + offset);
    }
}
