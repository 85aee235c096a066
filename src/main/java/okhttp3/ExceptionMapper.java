/*
 * Reports the exception under the label PreloadedLoader.getTypeTwoAdResponseString, then turns it
 * into a failed result carrying an ErrorInfo2.
 */
package okhttp3;

import com.google.android.gms.ads.internal.zzv;

import java.util.concurrent.TimeoutException;

public final class ExceptionMapper implements AsyncTransform {

    @Override
    public final ListenableResult apply(Object obj) {
        Exception exception = (Exception) obj;
        zzv.zzp().reportException(exception, "PreloadedLoader.getTypeTwoAdResponseString");
        // TimeoutException maps to code 1 with "Timed out waiting for ad response.", an ErrorInfo2
        // passes through unchanged, and anything else becomes code 1 with its message, or "Fetch
        // failed." when that is null.
        return FutureUtils.immediateFailed(exception instanceof TimeoutException ? new ErrorInfo2(1, "Timed out waiting for ad response.") : exception instanceof ErrorInfo2 ? (ErrorInfo2) exception : new ErrorInfo2(1, exception.getMessage() == null ? "Fetch failed." : exception.getMessage()));
    }
}
