package okhttp3;

/** Owner passed to a50; its users call no members. */
public interface f50 {
}
