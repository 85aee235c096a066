/*
 * Declares three constants for how a cache lookup is treated.
 */
package okhttp3;

enum CachePolicy {
  USE_CACHE,
  SKIP_CACHE_LOOKUP,
  IGNORE_CACHE_EXPIRATION,
}
