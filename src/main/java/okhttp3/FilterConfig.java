package okhttp3;

/** Filter passed to ConfigBuilder2.withFilter; its users call no members. */
public interface FilterConfig {
}
