/*
 * Holds an optional Bundle, reports the fixed value 30 from zza, and from zzb returns a w11 built
 * on that Bundle, passed through Hm1.h.
 */
package okhttp3;

import android.os.Bundle;

import androidx.annotation.Nullable;

public final class v11 implements h21 {
   @Nullable
   private final Bundle a;

   v11(@Nullable Bundle bundle) {
      this.a = bundle;
   }

   @Override
   public final int zza() {
      return 30;
   }

   @Override
   public final or zzb() {
      return Hm1.h(new w11(this.a));
   }
}
