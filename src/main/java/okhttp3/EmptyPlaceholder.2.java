package okhttp3;

/**
 * Has no fields or methods, so instances hold no state.
 */
public final class EmptyPlaceholder {
}
