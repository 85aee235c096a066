package okhttp3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

/** An implementation of ChaCha. */
abstract class ChaCha20Base {
  int[] state;
  private final int counter;

  /**
   * Constructs a new instance of the algorithm with the specified key.
   *
   * @throws InvalidKeyException Thrown when the key length is invalid.
   */
  public ChaCha20Base(byte[] key, int counter) throws InvalidKeyException {
    if (key.length != 32) {
      throw new InvalidKeyException("The key length in bytes must be 32.");
    }
    this.state = ChaChaUtil.toIntArray(key);
    this.counter = counter;
  }

  abstract int[] coreBlock(int[] input, int counter);

  final ByteBuffer block(byte[] nonce, int counter) {
    int[] nonceAndCounter = ChaChaUtil.toIntArray(nonce);
    int[] result = coreBlock(nonceAndCounter, counter);

    int[] shuffledState = result.clone();
    ChaChaUtil.shuffleState(shuffledState);
    for (int i = 0; i < 16; i++) {
      result[i] += shuffledState[i];
    }
    ByteBuffer out = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
    out.asIntBuffer().put(result, 0, 16);
    return out;
  }

  /**
   * Encrypts the given plaintext with the given nonce.
   *
   * @return the ciphertext, i.e., a ByteBuffer with encrypted data but without the
   *     initialization vector (nonce).
   */
  public final byte[] process(byte[] nonce, ByteBuffer plaintext) throws GeneralSecurityException {
    ByteBuffer ciphertext = ByteBuffer.allocate(plaintext.remaining());
    if (nonce.length != getNonceSize()) {
      throw new GeneralSecurityException(
          "The nonce length (in bytes) must be " + getNonceSize());
    }
    int totalBytes = plaintext.remaining();
    for (int blockCount = 0; blockCount < totalBytes / 64 + 1; blockCount++) {
      ByteBuffer keyStreamBlock = block(nonce, counter + blockCount);
      if (blockCount == totalBytes / 64) {
        XorUtil.xor(
            ciphertext, plaintext, keyStreamBlock, totalBytes % 64);
      } else {
        XorUtil.xor(ciphertext, plaintext, keyStreamBlock, 64);
      }
    }
    return ciphertext.array();
  }

  abstract int getNonceSize();
}
