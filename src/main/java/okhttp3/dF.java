package okhttp3;

/**
 * The only member is a static method with an empty body.
 */
public final class dF {

    /** Does nothing. */
    public static void a() {
    }
}
