/*
 * A final class with no members, usable only as a type or as a marker instance.
 */
package okhttp3;

public final class NullTarget {
}
