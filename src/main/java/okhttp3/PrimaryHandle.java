package okhttp3;

/** First handle of HandlePair; its users call no members. */
public interface PrimaryHandle {
}
