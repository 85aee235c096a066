package okhttp3;

/** What MessageInfoSource.createMessageInfo returns; its users call no members. */
public interface MessageLayout {
}
