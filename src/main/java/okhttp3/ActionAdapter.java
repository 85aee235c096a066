/*
 * Passes the stored g80 to F on each L80 target given to a.
 */
package okhttp3;

public final class ActionAdapter implements b70 {
  public final g80 error;

  public ActionAdapter(g80 error) {
    this.error = error;
  }

  @Override
  public final void a(L80 target) {
    target.F(this.error);
  }
}
