/*
 * Wraps an executor: b packs a string, a type and the JB0 subscribers into an om0 task and runs it
 * on that executor, which a also returns.
 */
package okhttp3;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class kR0 {
  private final Executor a;

  kR0(Executor executor) {
    this.a = executor;
  }

  @AnyThread
  public final Executor a() {
    return a;
  }

  @AnyThread
  public final void b(
      @Nullable final String str, @Nullable final String type, final JB0... subscribers) {
    om0 dispatchTask = new om0(str, type, subscribers);
    a.execute(dispatchTask);
  }
}
