/*
 * Empty marker interface with no members.
 */
package okhttp3;

public interface kT1 {}
