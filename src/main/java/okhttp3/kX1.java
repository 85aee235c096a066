/*
 * Bundles a kR0 executor wrapper, an xW and a GX; the static methods read each private field for
 * code in the same package.
 */
package okhttp3;

final class kX1 {
  static kR0 a(kX1 serviceBundle) {
    return serviceBundle.a;
  }
  
  static xW b(kX1 serviceBundle) {
    return serviceBundle.b;
  }
  
  static GX c(kX1 serviceBundle) {
    return serviceBundle.c;
  }
  
  private final kR0 a;
  
  kX1(kR0 executor, xW loader, GX context) {
    this.a = executor;
    this.b = loader;
    this.c = context;
  }
  
  private final xW b;
  
  private final GX c;
}
