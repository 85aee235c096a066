/*
 * Empty final class with no members, state or behaviour.
 */
package okhttp3;

public final class EmptyHolder6 {
}
