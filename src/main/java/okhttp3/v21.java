/*
 * Provider that builds u21 on each zzb call from T81.b() and a Context taken from the stored
 * provider, which must be a Vq0.
 */
package okhttp3;

import android.content.Context;

public final class v21 implements XC1 {
   private final qD1 a;

   public v21(qD1 componentProvider, qD1 contextProvider) {
      this.a = contextProvider;
   }

   @Override
   public final u21 zzb() {
      Sm1 component = T81.b();
      Context context = ((Vq0)this.a).a();
      return new u21(component, context);
   }
}
