/*
 * Adapts a listener and a data source to the AdRendererBase contract. Impression, click,
 * eligibility and release calls go to the listener, and the ad's content and extras are read from
 * the data source. The ad unit id, which may be null, is the only value this class holds itself.
 * Nothing is cached, so each getter returns whatever the data source reports at the time of the
 * call.
 */
package okhttp3;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.client.zzeb;

import java.util.List;

public final class DelegatingAdListener extends AdRendererBase {
    @Nullable
    private final String adUnitId;
    /**
     * Receives the interaction callbacks and is also the object wrapped as the logo holder by
     * getLogo.
     */
    private final AdListener2 listener;
    private final AdDataSource dataSource;

    public DelegatingAdListener(@Nullable String adUnitId, AdListener2 listener, AdDataSource dataSource) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public final void recordImpression(Bundle bundle) {
        this.listener.onImpression(bundle);
    }

    @Override
    public final boolean canHandle(Bundle bundle) {
        // Eligibility is decided entirely by the listener; this class adds no checks of its own.
        return this.listener.isEligible(bundle);
    }

    @Override
    public final void handleClick(Bundle bundle) {
        this.listener.onClick(bundle);
    }

    @Override
    public final Bundle get() {
        return this.dataSource.getExtras();
    }

    @Override
    public final zzeb getVideoController() {
        return this.dataSource.getVideoController();
    }

    @Override
    public final NativeImage getImage() {
        return this.dataSource.getImage();
    }

    @Override
    public final AdInfo getAdInfo() {
        return this.dataSource.getAdInfo();
    }

    @Override
    public final ImageHolder getIcon() {
        return this.dataSource.getIcon();
    }

    @Override
    public final ImageHolder getLogo() {
        // Unlike the other content getters, this result does not come from the data source: the
        // listener itself is wrapped through ObjectWrapperUtil.
        return ObjectWrapperUtil.wrap(this.listener);
    }

    @Override
    public final String getHeadline() {
        return this.dataSource.getHeadline();
    }

    @Override
    public final String getBody() {
        return this.dataSource.getBody();
    }

    @Override
    public final String getCallToAction() {
        return this.dataSource.getCallToAction();
    }

    @Override
    public final String getAdvertiser() {
        return this.dataSource.getAdvertiser();
    }

    @Override
    public final String getAdUnitId() {
        // Returned exactly as given to the constructor, so callers must handle null.
        return this.adUnitId;
    }

    @Override
    public final List getImages() {
        return this.dataSource.getImages();
    }

    @Override
    public final void release() {
        this.listener.release();
    }
}
