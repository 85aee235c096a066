package okhttp3;

import androidx.annotation.BinderThread;

/**
 * Adapts a Runnable to EN0, so each k2 call runs that Runnable.
 */
final class v31 extends EN0 {
   private final Runnable b;

   v31(O11 binder, Runnable runnable) {
      this.b = runnable;
   }

   @Override
   @BinderThread
   public final void k2() {
      this.b.run();
   }
}
