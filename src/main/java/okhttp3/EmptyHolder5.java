/*
 * Declares an empty final class with no fields or methods.
 */
package okhttp3;

public final class EmptyHolder5 {
}
