/*
 * Factory whose zzb assembles a new yM0 from an environment, a client, CSI parameter defaults, a
 * CSI URL builder and an Android Context.
 */
package okhttp3;

import android.content.Context;

import com.google.android.gms.ads.internal.util.client.zzu;
import com.google.android.gms.ads.nonagon.util.logging.csi.CsiParamDefaults;
import com.google.android.gms.ads.nonagon.util.logging.csi.CsiParamDefaults_Factory;
import com.google.android.gms.ads.nonagon.util.logging.csi.CsiUrlBuilder;
import com.google.android.gms.ads.nonagon.util.logging.csi.CsiUrlBuilder_Factory;

public final class DM0 implements XC1 {
    private final qD1 clientProvider;
    private final qD1 defaultParamsProvider;
    private final qD1 builderProvider;
    private final qD1 contextProvider;

    // The first provider is not stored; the environment is obtained from T81 instead
    public DM0(qD1 environmentProvider,
               qD1 clientProvider,
               qD1 defaultParamsProvider,
               qD1 builderProvider,
               qD1 contextProvider) {
        this.clientProvider = clientProvider;
        this.defaultParamsProvider = defaultParamsProvider;
        this.builderProvider = builderProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Only the client comes through the generic qD1.zzb; the defaults, builder and context
     * providers are cast to CsiParamDefaults_Factory, CsiUrlBuilder_Factory and Vq0 and called
     * directly, so the constructor must receive instances of those types or this throws
     * ClassCastException. Each call builds a fresh yM0.
     */
    @Override
    public final Object zzb() {
        // environment
        Sm1 environment = T81.b();
        // client
        zzu client = (zzu) clientProvider.zzb();
        // defaultParams
        final CsiParamDefaults_Factory defaultParamsFactory = (CsiParamDefaults_Factory) defaultParamsProvider;
        CsiParamDefaults defaultParams = defaultParamsFactory.zzb();
        // builder
        final CsiUrlBuilder_Factory builderFactory = (CsiUrlBuilder_Factory) builderProvider;
        CsiUrlBuilder builder = builderFactory.zzb();
        // context
        final Vq0 contextSource = (Vq0) contextProvider;
        Context context = contextSource.a();

        return new yM0(environment, client, defaultParams, builder, context);
    }
}
