/*
 * Static entry points for building a Client: getDefault delegates to create with the default
 * options, and create builds a new ClientImpl on every call, with no caching.
 */
package okhttp3;

import android.content.Context;

import androidx.annotation.NonNull;

public class ClientFactory {

    @NonNull
    public static Client getDefault(@NonNull Context context) {
        return create(context, Options.DEFAULT);
    }

    @NonNull
    public static Client create(@NonNull Context context,
                           @NonNull Options options) {
        return new ClientImpl(
                context,
                options);
    }
}
