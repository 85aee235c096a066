/*
 * Records the task's outcome in the owner's state: true on success, false on failure.
 */
package okhttp3;

import com.google.android.gms.internal.ads.zzbvk;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

final class TaskCompletionCallback implements ErrorHandler {
  final ResultHolder owner;

  TaskCompletionCallback(ResultHolder task1) {
    this.owner = task1;
  }

  @Override
  public final void onSuccess(@NullableDecl Object vh) {
    // A non-null result of any other type fails here with ClassCastException, before the state is
    // updated; null passes the cast.
    zzbvk response = (zzbvk) vh;

    ResultHolder.getState(owner).setSuccess(true);
  }

  @Override
  public final void onFailure(Throwable th) {
    ResultHolder.getState(owner).setSuccess(false);
  }
}
