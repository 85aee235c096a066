/*
 * Turns an attestation failure into a fixed marker string that stands in for the click URL, and
 * reports the error only when the logging flag is on.
 */
package okhttp3;

import com.google.android.gms.ads.internal.zzv;

public final class ClickUrlErrorHandler implements Function {
    @Override
    public final Object apply(Object obj) {
        Throwable error = (Throwable) obj;
        TaskRunner runner = TaskRunners.shared;
        if (((Boolean) FlagConfigs.logAttestationErrors.get()).booleanValue()) {
            zzv.zzp().x(error, "prepareClickUrl.attestation1");
        }
        return "failure_click_attok";
    }
}
