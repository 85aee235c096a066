package okhttp3;

/**
 * Empty final class; nothing is declared inside it.
 */
public final class PlaceholderThree {

}
