package okhttp3;

/**
 * Declares no members; only the type itself exists in the package.
 */
final class PlaceholderOne {

}
