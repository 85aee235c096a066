/*
 * Declares a single yes-or-no availability query.
 */
package okhttp3;

public interface AvailabilityCheck {

  boolean isAvailable();
}
