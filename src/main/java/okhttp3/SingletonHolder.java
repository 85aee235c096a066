/*
 * Eager singleton: one instance is created at class initialization, and the private constructor
 * blocks any others.
 */
package okhttp3;

final class SingletonHolder {
  static final SingletonHolder INSTANCE = new SingletonHolder();

  static SingletonHolder getInstance() {
    return INSTANCE;
  }

  private SingletonHolder() {}
}
