package okhttp3;

import androidx.annotation.GuardedBy;

import java.util.concurrent.TimeUnit;

/** An exponential backoff algorithm with jitter. */
class dB {

  private static final long d = TimeUnit.HOURS.toMillis(24);

  private static final long e = TimeUnit.MINUTES.toMillis(30);

  private final com.google.firebase.installations.i a = com.google.firebase.installations.i.c();

  @GuardedBy("this")
  private int c;

  @GuardedBy("this")
  private long b;

  /** Resets failure state, allowing attempts for all requests. */
  private synchronized void e() {
    // Only the counter is cleared; a leftover b is ignored because b() checks c == 0 first.
    c = 0;
  }

  /** Returns true if attempts are allowed for any requests. */
  public synchronized boolean b() {
    // Attempts are allowed while no failure is counted, or once a.a() has passed the time stored
    // in b by f().
    return c == 0 || a.a() > b;
  }

  /**
   * Updates the policy based on a response code. If the response code indicates failure, will
   * track that failure and schedule the next attempt.
   */
  public synchronized void f(int responseCode) {
    // For successful requests or errors that will not resolve on retry, reset the failure state.
    if (d(responseCode)) {
      e();
      return;
    }

    // Increment the failure count and calculate the time to next allow a request.
    c++;

    long next = a(responseCode);
    b = a.a() + next;
  }

  /**
   * Computes backoff duration for retryable requests. Non-retryable requests are paused for 24
   * hours.
   */
  private synchronized long a(int responseCode) {
    // For non-rate limiting error, apply a long backoff (24 hrs)
    if (!c(responseCode)) {
      // 24 hours, 86,400,000 ms.
      return d;
    }

    // 2^c plus a.e(); the 2^c term alone passes the 1,800,000 ms cap at c = 21 (2,097,152).
    double backoff = Math.pow(2.0, (double) c) + a.e();
    return (long) Math.min(backoff, e);
  }

  /**
   * For responses with successful response codes or those that cannot be resolved (invalid
   * authentication, etc.) return true.
   */
  private static boolean d(int responseCode) {
    // Codes such as 400 or 403 are counted as failures, not resets.
    return (responseCode >= 200 && responseCode < 300)
        || responseCode == 401
        || responseCode == 404;
  }

  private static boolean c(int responseCode) {
    return responseCode == 429 || (responseCode >= 500 && responseCode < 600);
  }
}
