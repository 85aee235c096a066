package okhttp3;

/** Copies a range of a byte array; implemented by ArrayCopier. */
public interface RangeCopier {
    byte[] copyOfRange(byte[] original, int from, int length);
}
