/*
 * Record type holding two strings, a ko1 and a presence bit field, with an empty builder a; o
 * creates instances, builders and a lazily built parser, and returns the shared default instance.
 */
package okhttp3;

public final class ro1 extends RI1<ro1, ro1.a> implements bL1 {
    private static final ro1 zzc;
    private static volatile KL1<ro1> zzd;
    private int zze;
    private ko1 zzh;
    private String zzf = "";
    private String zzg = "";

    public static final class a extends RI1.a<ro1, ro1.a> implements bL1 {
        private a() {
            super(ro1.K());
        }
    }

    private ro1() {
    }

    /**
     * The builder constructor reads this, so it depends on the static block having set zzc.
     */
    static ro1 K() {
        return zzc;
    }

    @Override
    protected final Object o(int method, Object arg0, Object arg1) {
        // Ids are mapped through hq1.a first, so case numbers follow that table.
        switch (hq1.a[method - 1]) {
            case 1:
                return new ro1();
            case 2:
                return new a();
            case 3:
                Object[] objects = {"", "", "", ""};
                return RI1.r(zzc, "", objects);
            case 4:
                return zzc;
            case 5:
                // Rereads the volatile field under the class lock so concurrent callers share a
                // single parser.
                KL1<ro1> parser = zzd;
                if (parser == null) {
                    synchronized (ro1.class) {
                        parser = zzd;
                        if (parser == null) {
                            parser = new RI1.c<>(zzc);
                            zzd = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            default:
                throw null;
        }
    }

    static {
        // Built and passed to RI1.w once, when the class initialises.
        ro1 defaultInstance = new ro1();
        zzc = defaultInstance;
        RI1.w(ro1.class, defaultInstance);
    }
}
