/*
 * Handles an ad action event by reading its "action" parameter and pausing or resuming the target.
 * Any other or missing action is ignored.
 */
package okhttp3;

import com.google.android.gms.ads.internal.zzn;

import java.util.Map;

final class PauseResumeHandler implements AdActionHandler {
    PauseResumeHandler() {
    }

    @Override
    public final void onEvent(Object target, Map params) {
        // The target must be a PausableView, or this cast throws ClassCastException.
        zzn pausable = (PausableView)target;
        String action = (String)params.get("action");
        if ("pause".equals(action)) {
            pausable.zzde();
        } else if ("resume".equals(action)) {
            pausable.zzdf();
        }

    }
}
