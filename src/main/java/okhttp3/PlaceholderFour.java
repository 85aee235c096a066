package okhttp3;

/**
 * Empty final class that declares no members of any kind.
 */
public final class PlaceholderFour {

}
