package okhttp3;

/** What DJ0.b returns; its users call no members. */
public interface ZI0 {
}
