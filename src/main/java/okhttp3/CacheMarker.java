/*
 * Empty marker interface that declares no methods, so implementing it only tags a type.
 */
package okhttp3;

public interface CacheMarker {
}
