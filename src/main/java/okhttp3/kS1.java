/*
 * Holds the single PS1 passed to the constructor in a public field.
 */
package okhttp3;

public final class kS1 {
  public final PS1 a;

  public kS1(PS1 config) {
    this.a = config;
  }
}
