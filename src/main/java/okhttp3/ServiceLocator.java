/*
 * Package-private lookup that returns a TypeService typed to the requested class.
 */
package okhttp3;

interface ServiceLocator {
  <T> TypeService<T> getService(Class<T> type);
}
