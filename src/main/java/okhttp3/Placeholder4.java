/*
 * Empty final class; it declares no fields, constructors or methods.
 */
package okhttp3;

public final class Placeholder4 {
}
