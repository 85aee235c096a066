package okhttp3;

/** Listener type FM1 casts to; its users call no members. */
public interface CL1 {
}
