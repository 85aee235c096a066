package okhttp3;

/** Event callback that is handed a listener object (implemented by MalformedJsonHandler). */
public interface TC0 {
    void zza(Object listener);
}
