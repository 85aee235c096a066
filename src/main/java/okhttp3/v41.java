/*
 * Provider that builds a new u41 from seven other providers each time zzb is called. The
 * constructor only stores the providers, so nothing is resolved until zzb runs. Each call resolves
 * them afresh, in parameter order, and casts each result to the type that u41 expects.
 */
package okhttp3;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

public final class v41 implements XC1 {
   private final qD1 a;
   private final qD1 b;
   private final qD1 c;
   private final qD1 d;
   private final qD1 e;
   private final qD1 f;
   private final qD1 g;

   public v41(qD1 clockProvider, qD1 contextProvider, qD1 nameProvider, qD1 configProvider, qD1 factoryProvider, qD1 versionProvider, qD1 sessionProvider) {
      this.a = clockProvider;
      this.b = contextProvider;
      this.c = nameProvider;
      this.d = configProvider;
      this.e = factoryProvider;
      this.f = versionProvider;
      this.g = sessionProvider;
   }

   @Override
   public final Object zzb() {
      Kq0 clock = (Kq0)this.a.zzb();
      Context context = (Context)this.b.zzb();
      String name = (String)this.c.zzb();
      o41 config = (o41)this.d.zzb();
      m41 factory = (m41)this.e.zzb();
      // The version comes from a() after casting the provider to jr0, not from zzb like the
      // others.
      VersionInfoParcel version = ((jr0)this.f).a();
      qM0 session = (qM0)this.g.zzb();
      return new u41(clock, context, name, config, factory, version, session);
   }
}
