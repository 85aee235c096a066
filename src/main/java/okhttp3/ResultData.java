package okhttp3;

/** Result type of ResultSource; its users call no members. */
public interface ResultData {
}
