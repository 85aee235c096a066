package okhttp3;

/** Error passed to JsonResponseListener.onError; its users call no members. */
public interface JsonError {
}
