package okhttp3;

public final class InterstitialProvider implements XC1 {
    public static InterstitialProvider create() {
        return zF0.a();
    }

    /**
     * Always returns the same constant string and keeps no state.
     */
    @Override
    public final Object zzb() {
        return "interstitial";
    }

}
