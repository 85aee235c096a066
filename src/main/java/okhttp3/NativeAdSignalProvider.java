/*
 * Drives a mediation adapter through signal collection and then builds a native ad from it.
 * collectSignals prepares the adapter and calls load, or loadLegacy for older client jars, passing
 * a SignalListener bound to this provider. generateAd reads the AdListenerHandle stored through
 * the static setListener to build the ad component.
 */
package okhttp3;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;

public final class NativeAdSignalProvider implements SignalAdapter {
    private final Context context;
    private final AdComponentFactory adFactory;
    private final VersionInfoParcel versionInfo;
    /**
     * Written only by setListener and read by generateAd; it stays null until that call.
     */
    private AdListenerHandle listener;

    public NativeAdSignalProvider(Context context, AdComponentFactory factory, VersionInfoParcel versionInfoParcel) {
        this.context = context;
        this.adFactory = factory;
        this.versionInfo = versionInfoParcel;
    }

    static void setListener(NativeAdSignalProvider provider, AdListenerHandle listener) {
        provider.listener = listener;
    }

    @Override
    public final void collectSignals(AdResponse2 c, AdResult n, AdapterHolder holder) throws WrappedCheckedException {
        try {
            ((MediationAdapter) holder.adapter).prepare(n.adapterConfig);
            // A client jar version below the MIN_CLIENT_JAR_VERSION flag takes the legacy path,
            // which passes no bid response; version 5 against a minimum of 6 goes legacy.
            if (this.versionInfo.clientJarVersion < ((Integer) zzbe.zzc().getValue(AdFlags.MIN_CLIENT_JAR_VERSION)).intValue()) {
                ((MediationAdapter) holder.adapter).loadLegacy(n.serverParameters, n.payload.toString(), c.request.config.adUnitId, ObjectWrapperUtil.wrap(this.context), new SignalListener(this, holder, null), (AdapterCallback) holder.callback);
                return;
            }
            ((MediationAdapter) holder.adapter).load(n.serverParameters, n.payload.toString(), c.request.config.adUnitId, ObjectWrapperUtil.wrap(this.context), new SignalListener(this, holder, null), (AdapterCallback) holder.callback, c.request.config.bidResponse);
        } catch (RemoteException e) {
            // RemoteException from the adapter surfaces as WrappedCheckedException, the one
            // checked exception this method declares.
            throw new WrappedCheckedException(e);
        }
    }

    @Override
    public final Object generateAd(AdResponse2 c, AdResult n, AdapterHolder holder) throws ErrorInfo2 {
        // The request's native template list must contain "6"; if it does not, this fails with
        // error code 2.
        if (c.request.config.nativeTemplates.contains(Integer.toString(6))) {
            AdDataSource sg = AdDataSource.fromListener(this.listener);
            AdConfig a = c.request.config;
            // The template id from the listener's data source must also be listed, otherwise this
            // fails with error code 1.
            if (a.nativeTemplates.contains(Integer.toString(sg.getTemplateId()))) {
                AdComponent d = this.adFactory.create(new AdRequestInfo(c, n, holder.id), new NativeAdModule(sg), new ListenerModule(null, null, this.listener));
                ((NativeAdapterCallback) holder.callback).setNativeAdapter(d.getAdapter());
                return d.getAd();
            }
            throw new ErrorInfo2(1, "No corresponding native ad listener");
        }
        throw new ErrorInfo2(2, "Unified must be used for RTB.");
    }
}
