/*
 * Final class with no members, so it carries no state or behavior.
 */
package okhttp3;

public final class Placeholder3 {
}
