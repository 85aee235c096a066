package okhttp3;

/**
 * Empty final class; MessageBuilder's package-private constructor takes one as its argument.
 */
public final class EmptyHolder {

}
