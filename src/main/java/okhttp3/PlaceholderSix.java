package okhttp3;

/**
 * Final class with an empty body and no declared members.
 */
public final class PlaceholderSix {

}
