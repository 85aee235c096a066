package okhttp3;

/** Interface for transforming byte arrays. */
interface ByteTransform {

  /** Perform a bytes transform on the given range of the input. */
  byte[] transform(byte[] input, int offset, int length);
}
