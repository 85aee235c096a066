package okhttp3;

/** Owner passed to PlaceholderTask; its users call no members. */
public interface TaskOwner {
}
