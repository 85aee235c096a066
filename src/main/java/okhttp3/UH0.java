package okhttp3;

/** Event callback that is handed a listener object (implemented by FM1, aG1, dG1). */
public interface UH0 {
    void zza(Object listener);
}
