/*
 * Runnable that keeps an owner, a Pair and two request values, and passes all of them on when run.
 */
package okhttp3;

import android.util.Pair;

public final class DJ1 implements Runnable {
    public final PJ1 owner;
    public final Pair pair;
    public final hV1 request;
    public final sV1 state;

    public DJ1(PJ1 owner, Pair pair, hV1 request, sV1 state) {
        super();
        this.owner = owner;
        this.pair = pair;
        this.request = request;
        this.state = state;
    }

    @Override
    public final void run() {
        Pair pair = this.pair;
        // The pair must hold an Integer first and a wV1 second, or the casts throw
        // ClassCastException here; both go to z with the request and state, on the object mK1.e
        // returns for the owner's b.
        mK1.e(this.owner.b).z((Integer) pair.first,
                              (wV1) pair.second,
                              this.request,
                              this.state);
    }
}
