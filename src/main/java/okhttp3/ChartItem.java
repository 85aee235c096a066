package okhttp3;

/**
 * A feed item drawn as bars comparing two sides (a match's statistics).
 */
public class ChartItem {
}
