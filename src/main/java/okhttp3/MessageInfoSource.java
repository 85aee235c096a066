package okhttp3;

/** Source of message layouts; implemented and combined by CompositeMessageInfoFactory. */
public interface MessageInfoSource {
    boolean isSupported(Class<?> type);
    MessageLayout createMessageInfo(Class<?> type);
}
