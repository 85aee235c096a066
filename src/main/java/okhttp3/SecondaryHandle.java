package okhttp3;

/** Second handle of HandlePair; its users call no members. */
public interface SecondaryHandle {
}
