/*
 * Interface giving a Context and, when one is present, an Activity, which may be null.
 */
package okhttp3;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

public interface rq0 {
    @Nullable
    Activity zzi();

    Context getContext();
}
