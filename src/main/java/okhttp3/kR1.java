/*
 * Holds a public constant of 1 and a private one-element array.
 */
package okhttp3;

public final class kR1 {

  public static final int a = 1;

  private static final int[] b = new int[] {1};
}
