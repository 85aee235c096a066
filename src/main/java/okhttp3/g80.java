package okhttp3;

/** Error value that ActionAdapter passes to L80.F; its users call no members. */
public interface g80 {
}
