package okhttp3;

/** Base class of NoOpSubclass, which uses none of its members. */
public class NoOpBase {
}
