package okhttp3;

/** A test on an int value (implemented by dB1). */
public interface Sy1 {
    boolean a(int value);
}
