package okhttp3;

public final class ru1 {
    // Doubles a 16-byte block in GF(2^128), reducing with 0x87 when the top bit is set.
    public static byte[] a(byte[] value) {
        if (value.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] result = new byte[16];
        int i = 0;
        while (i < result.length) {
            int next = i + 1;
            byte current = value[i];
            result[i] = (byte) ((current + current) & 254);
            if (i < 15) {
                result[i] = (byte) ((result[i] | ((value[next] >> 7) & 1)) & 255);
            }
            i = next;
        }
        result[15] = (byte) (((byte) (((value[0] >> 7) & 135) & 255)) ^ result[15]);
        return result;
    }
}
