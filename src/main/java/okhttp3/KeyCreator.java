package okhttp3;

/** Key creator kept by KeyCreatorRegistry; its users call no members. */
public interface KeyCreator {
}
