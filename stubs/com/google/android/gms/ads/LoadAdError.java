// Stand-in for Google Mobile Ads' LoadAdError: the error every load of these stand-ins reports (no fill).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
