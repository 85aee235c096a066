package okhttp3;

/** What Builder.build() returns; its users call no members. */
public interface Component {
}
