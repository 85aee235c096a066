/*
 * Final subclass of NoOpBase that adds nothing to what it inherits.
 */
package okhttp3;

public final class NoOpSubclass extends NoOpBase {}
