// Stands for Glide's com.bumptech.glide.Glide (obfuscated name a): with(...) gives the load step of the real
// Glide's request (the app's chains go on with com.bumptech.glide.d).
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

public class a {
    /** with(Activity) */
    public static d<Drawable> t(Activity activity) {
        return new d<>(Glide.with(activity).asDrawable());
    }

    /** with(Context) */
    public static d<Drawable> u(Context context) {
        return new d<>(Glide.with(context).asDrawable());
    }

    /** with(FragmentActivity) */
    public static d<Drawable> v(FragmentActivity activity) {
        return new d<>(Glide.with(activity).asDrawable());
    }
}
