/*
 * Interface that answers a boolean query for a Class and returns a ZI0 for a Class.
 */
package okhttp3;

interface DJ0 {
    boolean a(Class<?> type);

    ZI0 b(Class<?> type);
}
