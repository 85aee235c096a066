/*
 * Public empty final class that declares no members.
 */
package okhttp3;

public final class EmptyMarkerP {}
