/*
 * Empty final class with no fields or methods; it carries no behaviour.
 */
package okhttp3;

public final class rt1 {
}
