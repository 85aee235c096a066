/*
 * Binder-style callback interface for permission results, intents, offline-buffering output,
 * binding, two-string named results and a finish signal; most methods pass an ImageHolder.
 */
package okhttp3;

import android.content.Intent;
import android.os.IInterface;

import com.google.android.gms.ads.internal.offline.buffering.zza;

public interface PermissionCallback extends IInterface {
    void onRequestPermissionsResult(String[] strArr, int[] iArr, ImageHolder imageHolder);
    void onIntent(Intent intent);
    void onOfflineBuffer(ImageHolder imageHolder, zza offlineBufferingOutput);
    void onBind(ImageHolder imageHolder);
    void onNamedResult(ImageHolder imageHolder, String first, String second);
    void onFinish();
}
