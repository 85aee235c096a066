/*
 * Describes one message type whose default instance is created and registered with My1 when the
 * class loads. Y dispatches on the ordinal of the requested kind, either returning a constant,
 * building a new instance or builder, or handing back shared objects.
 */
package okhttp3;

public final class v10 extends My1 implements Gz1 {
   private static final v10 zza;
   private int zzc;
   private long zzd;
   private static volatile Mz1 zzb;

   private v10() {
      // New instances start with zzd at -1 rather than zero.
      this.zzd = -1L;
   }

   static v10 d0() {
      return zza;
   }

   @Override
   protected final Object Y(Ly1 methodKind, Object argument, Object extra) {
      switch (methodKind.ordinal()) {
      case 0:
         return (byte) 1;
      case 2:
         Object[] fieldInfo = new Object[]{"", ""};
         return My1.B(zza, "", fieldInfo);
      case 3:
         return new v10();
      case 4:
         return new u10(null);
      case 5:
         return zza;
      case 6:
         // Double-checked locking: the volatile zzb is read once without the lock and again inside
         // it, so only one Hy1 around zza is ever stored.
         Mz1 result = zzb;
         if (result == null) {
            synchronized (v10.class) {
               result = zzb;
               if (result == null) {
                  result = new Hy1(zza);
                  zzb = result;
               }
            }
         }

         return result;
      default:
         throw null;
      }
   }

   static {
      // zza must exist before My1.G registers it, so these two steps keep this order.
      zza = new v10();
      My1.G(v10.class, zza);
   }
}
