package okhttp3;

/**
 * Single-method callback interface whose onReady takes no arguments.
 */
public interface ReadyListener {
    void onReady();
}
