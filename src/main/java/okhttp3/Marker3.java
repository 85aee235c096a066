/*
 * Empty final class with no fields, methods or behaviour.
 */
package okhttp3;

public final class Marker3 {}
