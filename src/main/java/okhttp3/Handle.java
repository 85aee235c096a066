package okhttp3;

/** What Provider2.createHandle returns; its users call no members. */
public interface Handle {
}
