/*
 * Binder interface that reports a service's numeric version code and its version name.
 */
package okhttp3;

import android.os.IInterface;

public interface ServiceVersion extends IInterface {
    int getVersionCode();

    String getVersionName();
}
