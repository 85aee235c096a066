/*
 * Declares a public final class that has no declared members.
 */
package okhttp3;

public final class ReservedPlaceholder3 {
}
