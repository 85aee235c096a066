package okhttp3;

/**
 * A feed item listing a match's highlights (its events).
 */
public class HighlightItem {
}
