package okhttp3;

/** What ClassFactoryPolicy.createFactory returns; its users call no members. */
public interface ClassResult {
}
