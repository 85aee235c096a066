/*
 * Timeline wrapper whose period lookup delegates to the wrapped b and then adjusts the returned
 * Kf0.
 */
package okhttp3;

final class DK1 extends eV1 {
    private final og0 scratch;

    DK1(GK1 owner, Rg0 timeline) {
        super(timeline);
        this.scratch = new og0();
    }

    @Override
    public final Kf0 d(int index, Kf0 period, boolean flag) {
        Kf0 result = this.b.d(index, period, flag);
        // The og0 is reused for every lookup; when b() holds for the period's c, the result is
        // rebuilt through i with zero and l60.e, otherwise only its f flag is set.
        if(this.b.e(result.c, this.scratch, 0L).b()) {
            result.i(period.a, period.b, period.c, period.d, 0L, l60.e, true);
            return result;
        }

        result.f = true;
        return result;
    }
}
