package okhttp3;

/** Renderer named by StateMismatchException; its users call no members. */
public interface MediaRenderer {
}
