/*
 * Immutable bundle of a List, an IW1, an int and a long, read only through static accessors that
 * take the instance. a returns b, b returns c, c returns the list and d returns the IW1.
 */
package okhttp3;

import java.util.List;

final class aI1 {
    private final List a;
    private final IW1 d;
    private final int b;
    private final long c;

    aI1(List a, IW1 d, int b, long c, BI1 access) {
        this.a = a;
        this.d = d;
        this.b = b;
        this.c = c;
    }

    static int a(aI1 batch) {
        return batch.b;
    }

    static long b(aI1 batch) {
        return batch.c;
    }

    static List c(aI1 batch) {
        return batch.a;
    }

    static IW1 d(aI1 batch) {
        return batch.d;
    }
}
