/*
 * BaseTask subclass that adds nothing, handing its runner and util straight to the base
 * constructor.
 */
package okhttp3;

import com.google.android.gms.ads.internal.util.zzg;

public final class ExtendedTask extends BaseTask {
    ExtendedTask(TaskRunner runner, zzg util) {
        super(runner, util);
    }
}
