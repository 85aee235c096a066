package okhttp3;

/** Base type of ConfigBuilder2; its users call no members of it. */
public interface ComponentBuilder {
}
