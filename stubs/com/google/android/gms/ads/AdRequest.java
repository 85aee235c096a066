// Stand-in for Google Mobile Ads' AdRequest: an empty request; the stand-ins answer every load with no fill.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String NO_FILL_MESSAGE = "No fill.";
    public static final String DOMAIN = "com.google.android.gms.ads";

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
