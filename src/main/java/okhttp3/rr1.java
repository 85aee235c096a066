/*
 * Computes a Poly1305 tag with 26-bit limbs held in longs: c and d read and write 32-bit
 * little-endian words, b cuts one limb out of a word, and a runs the per-block multiply-and-reduce
 * and then the final reduction and key addition.
 */
package okhttp3;

import java.util.Arrays;

public final class rr1 {
    private static long c(byte[] buffer, int offset) {
        int b0 = buffer[offset] & 0xff;
        int b1 = buffer[offset + 1] & 0xff;
        int b2 = buffer[offset + 2] & 0xff;
        return ((buffer[offset + 3] & 0xff) << 24 | (b1 << 8 | b0 | b2 << 16)) & 0xffffffffL;
    }

    private static void d(byte[] out, long value, int offset) {
        for (int i = 0; i < 4; i++) {
            out[offset + i] = (byte) (int) (0xffL & value);
            value >>= 8;
        }
    }

    /**
     * Offsets 3, 6, 9 and 12 with shifts 2, 4, 6 and 8 start at bits 26, 52, 78 and 104, so five
     * calls split 130 bits into limbs.
     */
    private static long b(byte[] bytes, int offset, int shift) {
        return (c(bytes, offset) >> shift) & 0x3ffffffL;
    }

    // Computes the 16-byte Poly1305 tag of the message under a 32-byte one-time key.
    public static byte[] a(byte[] key, byte[] message) {
        long r0 = b(key, 0, 0);
        // These masks clamp r as Poly1305 requires; r4 keeps only 20 bits.
        long r1 = b(key, 3, 2) & 0x3ffff03L;
        long r2 = b(key, 6, 4) & 0x3ffc0ffL;
        long r3 = b(key, 9, 6) & 0x3f03fffL;
        long r4 = b(key, 12, 8) & 0xfffffL;
        byte[] block = new byte[17];
        long h2 = 0L;
        int offset = 0;
        long h1 = 0L;
        long h3 = 0L;
        long h4 = 0L;
        long h0 = 0L;
        while (offset < message.length) {
            int length = Math.min(16, message.length - offset);
            System.arraycopy(message, offset, block, 0, length);
            // The pad byte adds 2^(8*length); for a full block it lands in block[16] and is
            // shifted onto limb 4 at bit 128 (104+24).
            block[length] = 1;
            if (length != 16) {
                Arrays.fill(block, length + 1, 17, (byte) 0);
            }
            // Times 5 folds products above 2^130 back down, since 2^130 equals 5 modulo 2^130-5.
            long s4 = r4 * 5L;
            long s3 = r3 * 5L;
            long s2 = r2 * 5L;
            long s1 = r1 * 5L;
            long m0 = h0 + b(block, 0, 0);
            long m1 = h1 + b(block, 3, 2);
            long m2 = h2 + b(block, 6, 4);
            long m3 = h3 + b(block, 9, 6);
            long m4 = h4 + (b(block, 12, 8) | block[16] << 24);
            long d0 = m0 * r0 + m1 * s4 + m2 * s3 + m3 * s2 + s1 * m4;
            long d1 = m0 * r1 + m1 * r0 + m2 * s4 + m3 * s3 + s2 * m4 + (d0 >> 26);
            long d2 = m0 * r2 + m1 * r1 + m2 * r0 + m3 * s4 + s3 * m4 + (d1 >> 26);
            long d3 = m0 * r3 + m1 * r2 + m2 * r1 + m3 * r0 + m4 * s4 + (d2 >> 26);
            long d4 = m0 * r4 + m1 * r3 + m2 * r2 + m3 * r1 + m4 * r0 + (d3 >> 26);
            // Each limb keeps 26 bits and carries its excess up; limb 4's excess re-enters limb 0
            // times 5.
            long carry = (d0 & 0x3ffffffL) + (d4 >> 26) * 5L;
            h1 = (d1 & 0x3ffffffL) + (carry >> 26);
            offset += 16;
            h2 = d2 & 0x3ffffffL;
            h3 = d3 & 0x3ffffffL;
            h4 = d4 & 0x3ffffffL;
            h0 = carry & 0x3ffffffL;
        }
        long g2 = h2 + (h1 >> 26);
        long f2 = g2 & 0x3ffffffL;
        long g3 = h3 + (g2 >> 26);
        long f3 = g3 & 0x3ffffffL;
        long g4 = h4 + (g3 >> 26);
        long f4 = g4 & 0x3ffffffL;
        long g0 = h0 + (g4 >> 26) * 5L;
        long f0 = g0 & 0x3ffffffL;
        // t is h+5 with 2^26 removed from the top limb, which is h minus (2^130-5).
        long t0 = f0 + 5L;
        long f1 = (h1 & 0x3ffffffL) + (g0 >> 26);
        long t1 = f1 + (t0 >> 26);
        long t2 = (t1 >> 26) + f2;
        long t3 = f3 + (t2 >> 26);
        long t4 = f4 + (t3 >> 26) + -67108864L;
        // The arithmetic shift gives all ones when t4 is negative (keep h) and zero otherwise (use
        // t), without a branch.
        long mask = t4 >> 63;
        long inverseMask = ~mask;
        long v1 = (f1 & mask) | (t1 & 0x3ffffffL & inverseMask);
        long v2 = (f2 & mask) | (t2 & 0x3ffffffL & inverseMask);
        long v3 = (f3 & mask) | (t3 & 0x3ffffffL & inverseMask);
        long w0 = (((mask & f0) | (t0 & 0x3ffffffL & inverseMask) | (v1 << 26)) & 0xffffffffL) + c(key, 16);
        long w1 = (((v1 >> 6) | (v2 << 20)) & 0xffffffffL) + c(key, 20);
        long w2 = (((v2 >> 12) | (v3 << 14)) & 0xffffffffL) + c(key, 24);
        long w3 = (((v3 >> 18) | (((f4 & mask) | (t4 & inverseMask)) << 8)) & 0xffffffffL) + c(key, 28);
        byte[] mac = new byte[16];
        d(mac, w0 & 0xffffffffL, 0);
        // Carries pass word to word and the last is dropped, giving the sum mod 2^128; for an
        // empty message h stays 0, so the tag equals key bytes 16 to 31.
        long sum1 = w1 + (w0 >> 32);
        d(mac, sum1 & 0xffffffffL, 4);
        long sum2 = w2 + (sum1 >> 32);
        d(mac, sum2 & 0xffffffffL, 8);
        d(mac, (w3 + (sum2 >> 32)) & 0xffffffffL, 12);
        return mac;
    }
}
