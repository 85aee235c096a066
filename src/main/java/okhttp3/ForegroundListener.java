package okhttp3;

/** Told by ForegroundDetector when the app goes to or leaves the foreground. */
public interface ForegroundListener {
    void onForegroundChanged(boolean inForeground);
}
