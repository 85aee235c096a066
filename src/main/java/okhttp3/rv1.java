/*
 * Message type holding an int and a cy1 data field, with a static default instance and a lazily
 * built Hy1 parser; e0 hands out a pv1 builder, g0 parses cy1 data with a registry, and Y
 * dispatches on the ordinal of an Ly1.
 */
package okhttp3;

public final class rv1 extends My1 implements Gz1 {
    private static volatile Mz1 zzb;
    private static final rv1 zza = new rv1();
    private int zzc;
    /**
     * Starts as cy1.m rather than null.
     */
    cy1 zzd = cy1.m;

    static {
        My1.G(rv1.class, zza);
    }

    private rv1() {
    }

    public static pv1 e0() {
        return (pv1) zza.q();
    }

    static rv1 f0() {
        return zza;
    }

    public static rv1 g0(cy1 data, wy1 registry) throws ez1 {
        return My1.P(zza, data, registry);
    }

    public static Mz1 i0() {
        return zza.y();
    }

    @Override
    protected final Object Y(Ly1 method, Object arg0, Object arg1) {
        // Ordinals not listed here, including 1, throw NullPointerException through throw null.
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = {"", ""};
                return My1.B(zza, "", objects);
            case 3:
                return new rv1();
            case 4:
                return new pv1(null);
            case 5:
                return zza;
            case 6:
                // Rereads the volatile field under the class lock so concurrent callers share one
                // Hy1.
                Mz1 parser = zzb;
                if (parser == null) {
                    synchronized (rv1.class) {
                        parser = zzb;
                        if (parser == null) {
                            parser = new Hy1(zza);
                            zzb = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    public final int d0() {
        return this.zzc;
    }

    public final cy1 h0() {
        return this.zzd;
    }
}
