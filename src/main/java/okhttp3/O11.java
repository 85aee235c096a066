package okhttp3;

/** Binder passed to v31; its users call no members. */
public interface O11 {
}
