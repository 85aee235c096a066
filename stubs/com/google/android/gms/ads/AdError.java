// Stand-in for Google Mobile Ads' AdError (the ad service can't be reached here): code, message and domain of a failure.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "{ Code: " + this.code + ", Message: " + this.message + ", Domain: " + this.domain + " }";
    }
}
