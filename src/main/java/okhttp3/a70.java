/*
 * Immutable holder pairing an InputStream with three booleans and a long. The static factory b is
 * the only way to build one. The getters map to fields under different letters: a returns d, c
 * returns a, d returns b, e returns e, and f returns c.
 */
package okhttp3;

import java.io.InputStream;

public final class a70 {
    private final InputStream a;
    private final boolean b;
    private final boolean c;
    private final long d;
    private final boolean e;

    private a70(InputStream a, boolean b, boolean c, long d, boolean e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public static a70 b(InputStream a, boolean b, boolean c, long d, boolean e) {
        return new a70(a, b, c, d, e);
    }

    public final long a() {
        return this.d;
    }

    public final InputStream c() {
        return this.a;
    }

    public final boolean d() {
        return this.b;
    }

    public final boolean e() {
        return this.e;
    }

    public final boolean f() {
        return this.c;
    }
}
