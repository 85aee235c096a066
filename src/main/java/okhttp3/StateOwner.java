package okhttp3;

/** Owner passed to BuilderState; its users call no members. */
public interface StateOwner {
}
