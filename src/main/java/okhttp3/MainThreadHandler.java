/*
 * Handler bound to the supplied looper that also records the main looper when constructed.
 */
package okhttp3;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler extends Handler {
    private final Looper mainLooper;

    public MainThreadHandler(Looper looper) {
        super(looper);
        this.mainLooper = Looper.getMainLooper();
    }
}
