/*
 * Requests the app set ID through a Google Play services API client registered under the name
 * "AppSet.API". The static block builds one shared client key, client builder and API descriptor,
 * and every instance passes that descriptor to its base class. getAppSetIdInfo runs a remote call
 * only when the availability check on the stored context returns 0; otherwise it returns a failed
 * task.
 */
package okhttp3;

import android.content.Context;

import com.google.android.gms.common.api.Status;

public final class AppSetClient extends ApiClientBase<ApiDescriptor.Options.None> implements AppSetIdSource {

    private static final ApiDescriptor.ClientKey<AppSetServiceClient> CLIENT_KEY;
    private static final ApiDescriptor.ClientBuilder<AppSetServiceClient, ApiDescriptor.Options.None> CLIENT_BUILDER;
    private static final ApiDescriptor<ApiDescriptor.Options.None> API;
    private final Context context;
    private final com.google.android.gms.common.b availability;

    static {
        ApiDescriptor.ClientKey<AppSetServiceClient> clientKey = new ApiDescriptor.ClientKey<>();
        CLIENT_KEY = clientKey;
        AppSetClientBuilder clientBuilder = new AppSetClientBuilder();
        CLIENT_BUILDER = clientBuilder;
        API = new ApiDescriptor<>("AppSet.API", clientBuilder, clientKey);
    }

    AppSetClient(Context context, com.google.android.gms.common.b availability) {
        super(context, API, ApiDescriptor.Options.NONE, ApiClientBase.Settings.DEFAULT);
        this.context = context;
        this.availability = availability;
    }

    @Override
    public final Event2<AppSetIdResult> getAppSetIdInfo() {
        if (this.availability.h(this.context, 212800000) == 0) {
            // The call carries AppSetFeatures.FEATURES, runs an AppSetIdRequest bound to this
            // client and does not auto-resolve.
            return executeCall(TaskCall.builder().setFeatures(AppSetFeatures.FEATURES).setRun(new AppSetIdRequest(this)).setAutoResolve(false).setMethodKey(27601).build());
        } else {
            // The failure is created up front, so callers get a failed task rather than an
            // exception thrown here.
            return TaskResults.forException(new StatusException(new Status(17)));
        }
    }
}
