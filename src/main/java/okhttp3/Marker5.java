/*
 * Empty interface that declares no methods.
 */
package okhttp3;

public interface Marker5 {
}
