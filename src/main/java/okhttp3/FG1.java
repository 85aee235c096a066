package okhttp3;

/** Copies a range of a byte array (implemented by aH1). */
public interface FG1 {
    byte[] f(byte[] source, int offset, int length);
}
