/*
 * Copies a slice of a byte array that is given as a start index and a length, not an end index.
 */
package okhttp3;

import java.util.Arrays;

final class ArrayCopier implements RangeCopier {

  @Override
  public final byte[] copyOfRange(byte[] original, int from, int length) {
    return Arrays.copyOfRange(original, from, from + length);
  }
}
