/*
 * Checked exception, built with no detail message or with a given one.
 */
package okhttp3;

public final class FormException extends Exception {
  public FormException() {
  }

  public FormException(String message) {
    super(message);
  }
}
