/*
 * A binder interface for a remote ad object: load, readiness and permission checks on ImageHolder
 * requests, accessors for size, info, renderers and text by name, and show, pause and destroy.
 */
package okhttp3;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzeb;

import java.util.List;

public interface RemoteAdService extends IInterface {

    boolean isAdReady(ImageHolder holder);

    void loadAd(ImageHolder holder);

    boolean isAdAllowed(ImageHolder holder);

    void setAdUnit(String adUnit);

    zzeb getAdSize();

    NativeIcon getAdInfo();

    AdInfo getRenderer(String name);

    ImageHolder getAdRequest();

    String getMediationAdapterClassName();

    String getText(String name);

    List getEntries();

    void showAd();

    void pause();

    void destroy();

    boolean isReadyToShow();

    boolean isHouseAd();
}
