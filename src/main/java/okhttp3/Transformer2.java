/*
 * Single-method contract that maps one untyped object to another.
 */
package okhttp3;

interface Transformer2 {
    Object transform(Object obj);
}
