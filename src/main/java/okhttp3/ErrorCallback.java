/*
 * Binder-style interface with an onError callback that carries a string and an onDone callback
 * that takes no arguments.
 */
package okhttp3;

import android.os.IInterface;

public interface ErrorCallback extends IInterface {
    void onError(String str);
    void onDone();
}
