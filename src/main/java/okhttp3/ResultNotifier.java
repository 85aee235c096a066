/*
 * Captures one load event's arguments so they can be delivered later, on whichever thread runs it.
 * run forwards them to i on mK1.e(owner.b).
 */
package okhttp3;

import android.util.Pair;

import java.io.IOException;

public final class ResultNotifier implements Runnable {
    public final PJ1 owner;
    public final Pair pair;
    public final hV1 loadInfo;
    public final sV1 mediaData;
    public final IOException error;
    public final boolean canceled;

    public ResultNotifier(PJ1 owner, Pair pair, hV1 loadInfo, sV1 mediaData, IOException error, boolean canceled) {
        this.owner = owner;
        this.pair = pair;
        this.loadInfo = loadInfo;
        this.mediaData = mediaData;
        this.error = error;
        this.canceled = canceled;
    }

    @Override
    public final void run() {
        Pair pair = this.pair;
        // pair.first must be an Integer and pair.second a wV1, or these casts throw
        // ClassCastException here.
        mK1.e(this.owner.b).i((Integer) pair.first, (wV1) pair.second, this.loadInfo, this.mediaData, this.error, this.canceled);
    }
}
