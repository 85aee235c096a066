package okhttp3;

/** Payload held by ResultHolder; its users call no members. */
public interface ResultPayload {
}
