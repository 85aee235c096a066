package okhttp3;

/** Listener queued by CallbackQueue and called with the completed Event2. */
public interface TaskCompletionListener {
    void onComplete(Event2 task);
}
