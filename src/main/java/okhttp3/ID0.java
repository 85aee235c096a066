package okhttp3;

/** Listener that MalformedJsonHandler tells the error type. */
public interface ID0 {
    void zza(String errorType);
}
