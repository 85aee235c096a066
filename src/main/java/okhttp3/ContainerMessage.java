package okhttp3;

/** Bound of GeneratedExtension's containing type; its users call no members. */
public interface ContainerMessage {
}
