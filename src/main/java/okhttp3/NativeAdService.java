/*
 * Declares the binder interface that drives and reads a native ad. It covers lifecycle calls
 * (initialize, load, show, pause, resume, destroy), listener registration and click recording. It
 * also has getters for the ad's text fields, images, icon, media content, star rating, extras,
 * video controller and response info. Bundles carry the parameters for several calls.
 */
package okhttp3;

import android.os.Bundle;
import android.os.IInterface;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.client.zzdd;
import com.google.android.gms.ads.internal.client.zzdh;
import com.google.android.gms.ads.internal.client.zzdr;
import com.google.android.gms.ads.internal.client.zzdy;
import com.google.android.gms.ads.internal.client.zzeb;

import java.util.List;

public interface NativeAdService extends IInterface {
    void initialize(Bundle bundle);

    void setFullScreenListener(zzdr listener);

    /**
     * The listener is marked nullable, so callers may pass null here.
     */
    void setAdListener(@Nullable zzdh listener);

    boolean isReady(Bundle bundle);

    void showAd(Bundle bundle);

    void setAdRequestListener(zzdd listener);

    void destroy();

    void setNativeAdListener(NativeAdEventListener listener);

    void loadAd(Bundle bundle);

    boolean isLoading();

    void pause();

    void resume();

    boolean isBannerAd();

    double getStarRating();

    Bundle getExtras();

    zzdy getVideoController();

    zzeb getResponseInfo();

    NativeImage getImage();

    NativeIcon getIcon();

    AdInfo getMediaContent();

    ImageHolder getHeaderImage();

    ImageHolder getFooterImage();

    String getHeadline();

    String getBody();

    String getCallToAction();

    String getAdvertiser();

    String getStore();

    String getPrice();

    String getMediationAdapterClassName();

    /**
     * Both image getters return raw Lists, so element types are not fixed by this interface.
     */
    List getImages();

    List getAvailableImages();

    void recordClick();
}
