package okhttp3;

public final class NoOpUtil {
    public static void doNothing() {
    }
}
