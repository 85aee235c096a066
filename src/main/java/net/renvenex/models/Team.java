/*
 * Holds a team's id, name and logo, and loads the crest into an ImageView with Glide. getLogo
 * derives a full image address from the logo or, failing that, from the id. setLogo shows a
 * default crest first, then asks Glide for that address and switches back to the default when the
 * loaded image is too small.
 */
package net.renvenex.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quatevik.casadasapostas.R;

public class Team {

    private String id;
    private String name;
    private String logo;

    public Team(String id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        // getLogo writes back into logo, so the first call settles the value and later calls
        // return the same address; the id serves as the crest key when logo is empty.
        if (TextUtils.isEmpty(logo)) logo = id;
        // A value already starting with "http" is kept; anything else is treated as a crest key
        // and placed into a fixed crest address, so key 123 becomes a path ending in
        // /crest/big/123.png.
        if (!TextUtils.isEmpty(logo) && !logo.startsWith("http"))
            logo = "https://ls.sportradar.com/ls/crest/big/" + logo + ".png";
        return logo;
    }

    public String getName() {
        return name;
    }

    public void setLogo(Context context, final ImageView ivLogo) {
        // Set before any request, so the view shows the default crest when there is no logo and
        // while Glide is loading.
        ivLogo.setImageResource((R.drawable.escudo_default));

        if (!TextUtils.isEmpty(getLogo())) {
            Glide.with(context)
                    .load(getLogo())
                    .placeholder(R.drawable.escudo_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's normal handling.
                            return false;
                        }

                        // Tiny images are treated as missing crests and replaced by the default one
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning true tells Glide the result was handled, so the tiny image
                            // is never put into the view; returning false below lets Glide show
                            // the loaded crest.
                            if (resource.getIntrinsicHeight() < 10) {
                                ivLogo.setImageResource((R.drawable.escudo_default));

                                return true;
                            }

                            return false;
                        }
                    })
                    .into(ivLogo);
        }
    }

}
