/*
 * Counts supported video configurations through the API 29 helper, using a static flag shared by
 * every caller.
 */
package okhttp3;

import android.media.MediaCodecInfo;

final class CodecCapabilityCache {

    private static Boolean cachedSupport = null;

    public static int querySupportedCount(MediaCodecInfo.VideoCapabilities capabilities, int widthAlignment, int heightAlignment, double frameRate) {
        // Below SDK 29, or once the flag is TRUE, the count is 0; with a null or FALSE flag on SDK
        // 30, the helper is asked.
        if (DeviceUtil.sdkInt >= 29) {
            Boolean cached = cachedSupport;
            if (cached == null || !cached) {
                return CodecCapabilitiesApi29.countSupported(capabilities, widthAlignment, heightAlignment, frameRate);
            }
        }
        return 0;
    }

    static Boolean getCachedSupport() {
        return cachedSupport;
    }

    static void setCachedSupport(Boolean value) {
        cachedSupport = value;
    }
}
