/*
 * Static helpers that check device and EGL support for extensions and throw wE0 when a condition
 * fails.
 */
package okhttp3;

import android.content.Context;
import android.opengl.EGL14;

public final class aF0 {
    public static void a(boolean condition, String message) throws wE0 {
        if(!condition) {
            throw new wE0(message);
        }
    }

    public static boolean b(Context context) {
        // API level 24 is the minimum. Below 26, the device is also rejected when LV0.c or LV0.d
        // matches one of the listed strings, and it must report the high-performance VR feature.
        // So API 25 on a matching device returns false without querying EGL.
        if(LV0.a >= 24 && (LV0.a >= 26 || !"samsung".equals(LV0.c) && !"XT1650".equals(LV0.d)) && (LV0.a >= 26 || context.getPackageManager().hasSystemFeature("android.hardware.vr.high_performance"))) {
            return aF0.d("EGL_EXT_protected_content");
        }
        return false;
    }

    public static boolean c() {
        return aF0.d("EGL_KHR_surfaceless_context");
    }

    private static boolean d(String extension) {
        // The extension list is read from the display returned by eglGetDisplay(0). The name is
        // matched as a plain substring, and a null list counts as unsupported.
        String extensions = EGL14.eglQueryString(EGL14.eglGetDisplay(0), 0x3055);
        return extensions != null && extensions.contains(extension);
    }
}
