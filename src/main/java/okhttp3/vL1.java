package okhttp3;

/** Event source passed to FM1; its users call no members. */
public interface vL1 {
}
