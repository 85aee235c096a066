package okhttp3;

/** Config held by kS1; its users call no members. */
public interface PS1 {
}
