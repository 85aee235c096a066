/*
 * Package-private final class with no members, so it holds nothing.
 */
package okhttp3;

final class UtilityHolder {}
