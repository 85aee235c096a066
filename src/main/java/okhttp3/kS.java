/*
 * Holds one shared RS instance, created when the class loads and returned by a.
 */
package okhttp3;

final class kS {
  private static final RS a = new RS();

  static RS a() {
    return a;
  }
}
