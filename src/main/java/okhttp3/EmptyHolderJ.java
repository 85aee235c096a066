package okhttp3;

/**
 * Empty final class, declaring no fields, methods or constructors at all.
 */
public final class EmptyHolderJ {

}
