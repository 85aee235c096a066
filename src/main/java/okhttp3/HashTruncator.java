/*
 * Hashes UTF-8 text with a digest and cuts the result to bitLength bits, returned as whole bytes.
 * The work runs under the inherited lock because each call replaces and reuses the digest field.
 */
package okhttp3;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public final class HashTruncator extends DigestHasher {
    private MessageDigest digest;
    private final int bitLength;
    private final int byteLength;

    public HashTruncator(int bitLength) {
        // Rounds up to whole bytes: 12 bits gives 1 + 1 = 2 bytes, while 16 bits gives exactly 2.
        this.byteLength = (bitLength >> 3) + ((bitLength & 7) > 0 ? 1 : 0);
        this.bitLength = bitLength;
    }

    @Override
    public final byte[] hash(String text) {
        synchronized (this.lock) {
            this.digest = this.createDigest();
            // When createDigest yields null, the result is an empty array.
            if (this.digest == null) {
                return new byte[0];
            }
            this.digest.reset();
            this.digest.update(text.getBytes(Charset.forName("UTF-8")));
            byte[] result = this.digest.digest();
            byte[] truncatedBytes;

            int byteLength;
            long l;
            // Keeps the first byteLength bytes, or the whole digest if it is shorter.
            if (result.length > this.byteLength) {
                truncatedBytes = new byte[this.byteLength];
                System.arraycopy(result, 0, truncatedBytes, 0, truncatedBytes.length);
            } else {
                byteLength = result.length;
                truncatedBytes = new byte[byteLength];
                System.arraycopy(result, 0, truncatedBytes, 0, truncatedBytes.length);
            }

            // Drops the surplus low bits when bitLength is not a multiple of 8.
            if ((this.bitLength & 7) > 0) {
                l = 0L;

                int i;
                for(i = 0; i < truncatedBytes.length; ++i) {
                    if (i > 0) {
                        l <<= 8;
                    }

                    l += (long)(truncatedBytes[i] & 255);
                }

                // The bytes are packed big-endian into l and shifted right so the kept bits are
                // right-aligned. For 12 bits, 0xABCD shifts by 4 to 0x0ABC, which the next loop
                // writes back as 0A BC.
                l >>>= 8 - (this.bitLength & 7);

                for(i = this.byteLength; --i >= 0; l >>>= 8) {
                    truncatedBytes[i] = (byte)((int)(255L & l));
                }
            }

            return truncatedBytes;
        }
    }
}
