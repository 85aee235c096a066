package okhttp3;

/**
 * Final class declaring no fields or methods at all.
 */
public final class PlaceholderTwo {

}
