/*
 * Empty public class with no fields or methods.
 */
package okhttp3;

public final class aB1 {}
