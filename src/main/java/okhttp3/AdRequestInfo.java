/*
 * Wraps a zzbvk together with a version number and exposes read-only getters; each getter reads
 * the wrapped object at call time, and nothing is cached.
 */
package okhttp3;

import android.content.pm.PackageInfo;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.zzbvk;

import java.util.List;

public final class AdRequestInfo {
    private final zzbvk adInfo;
    private final int version;

    public AdRequestInfo(zzbvk adInfo, int version) {
        this.adInfo = adInfo;
        this.version = version;
    }

    public final int getVersion() {
        return this.version;
    }

    @Nullable
    public final PackageInfo getPackageInfo() {
        // May return null, as the annotation warns, so callers must check before use.
        return this.adInfo.z;
    }

    public final String getName() {
        return this.adInfo.x;
    }

    public final String getStoredToken() {
        // The string read from adInfo.b goes through TextHelper.normalize before being returned.
        return TextHelper.normalize(this.adInfo.b.getString(""));
    }

    public final String getLabel() {
        return this.adInfo.B;
    }

    public final List getChildren() {
        return this.adInfo.y;
    }

    final boolean isPrivacyEnabled() {
        return this.adInfo.F;
    }

    final boolean isGbidEnabled() {
        return this.adInfo.b.getBoolean("is_gbid");
    }

    final boolean isLimitedTracking() {
        return this.adInfo.E;
    }
}
