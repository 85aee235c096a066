package okhttp3;

/**
 * A feed item type that FeedAdapter recognises; nothing in the app creates one.
 */
public class ProgressItem {
}
