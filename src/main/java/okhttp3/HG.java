package okhttp3;

/** Converts stack traces for FK.fromThrowable. */
public interface HG {
    StackTraceElement[] convert(StackTraceElement[] stackTrace);
}
