/*
 * Holds a name string, two boolean flags, an int and a presence bit set in zze, with a nested
 * builder a whose methods forward to the rm1 held in its m field. Instances, builders and parsers
 * are produced through the numbered dispatch in o, and one shared default instance built in the
 * static block backs every new builder.
 */
package okhttp3;

public final class rm1 extends RI1<rm1, rm1.a> implements bL1 {
    private static final rm1 zzc;
    private static volatile KL1<rm1> zzd;
    /**
     * Presence bits: setName sets bit 1, and P, Q and R report bits 2, 4 and 8.
     */
    private int zze;
    private String zzf = "";
    private boolean zzg;
    private boolean zzh;
    private int zzi;

    public static final class a extends RI1.a<rm1, rm1.a> implements bL1 {
        /**
         * Calls v() before writing, then stores the name on the held instance and returns this so
         * calls can chain.
         */
        public final a A(String value) {
            v();
            ((rm1) this.m).setName(value);
            return this;
        }

        public final String B() {
            return ((rm1) this.m).M();
        }

        public final boolean C() {
            return ((rm1) this.m).N();
        }

        public final boolean E() {
            return ((rm1) this.m).O();
        }

        public final boolean F() {
            return ((rm1) this.m).P();
        }

        public final boolean H() {
            return ((rm1) this.m).Q();
        }

        public final boolean I() {
            return ((rm1) this.m).R();
        }

        public final int z() {
            return ((rm1) this.m).n();
        }

        private a() {
            super(rm1.L());
        }
    }

    private rm1() {
    }

    static rm1 L() {
        return zzc;
    }

    private void setName(String value) {
        // A null value throws NullPointerException here, before any field changes, so a failed
        // call leaves bit 1 unset.
        value.getClass();
        this.zze |= 1;
        this.zzf = value;
    }

    public final String M() {
        return this.zzf;
    }

    public final boolean N() {
        return this.zzg;
    }

    public final boolean O() {
        return this.zzh;
    }

    public final boolean P() {
        return (this.zze & 2) != 0;
    }

    public final boolean Q() {
        return (this.zze & 4) != 0;
    }

    public final boolean R() {
        return (this.zze & 8) != 0;
    }

    public final int n() {
        return this.zzi;
    }

    @Override
    protected final Object o(int method, Object arg0, Object arg1) {
        // The method id is mapped through Nl1.a before the switch, so case numbers follow that
        // table rather than the raw id.
        switch (Nl1.a[method - 1]) {
            case 1:
                return new rm1();
            case 2:
                return new a();
            case 3:
                Object[] objects = {"", "", "", "", ""};
                return RI1.r(zzc, "", objects);
            case 4:
                return zzc;
            case 5:
                // Double-checked lazy creation: the volatile field is reread under the class lock
                // so racing threads end up sharing one parser.
                KL1<rm1> parser = zzd;
                if (parser == null) {
                    synchronized (rm1.class) {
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
                // Any id the table maps outside cases 1 to 6 throws NullPointerException, since
                // throwing null does so.
                throw null;
        }
    }

    static {
        // zzc must be set here before the builder constructor, which reads it through L(), ever
        // runs.
        rm1 defaultInstance = new rm1();
        zzc = defaultInstance;
        RI1.w(rm1.class, defaultInstance);
    }
}
