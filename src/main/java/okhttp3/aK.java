/*
 * Generic one-method function from an input of type T to a result of type U.
 */
package okhttp3;

public interface aK<T, U> {
    U apply(T input);
}
