/*
 * Shows one banner image full screen, with a close button that appears only after a countdown. The
 * banner sits in a static field. preload stores it and starts loading its bitmap, isLoaded reports
 * when that bitmap is present, and show starts this activity for a result. onCreate reads the same
 * field, draws the bitmap, calls setLastExibition, starts the close timer and requests the
 * showBanner URL. Tapping the image requests the clickBanner URL, closes the activity and then
 * opens the banner's URL. Closing by either path runs the banner's on-finish callback.
 */
package com.quatevik.bilhetesconsultas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.quatevik.bilhetesconsultas.models.Banner;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.MyTarget;

import okhttp3.G1;

public class FullscreenActivity extends BaseActivity {
    /**
     * Request code that show passes to startActivityForResult.
     */
    public static int RESULT = 833;
    
    /**
     * Shared by the static methods and every instance, so a new preload changes what the next show
     * displays.
     */
    private static Banner banner;

    private View btnClose;
    private TextView tvCountDOwn;
    private CountDownTimer countDownTimer;

    /**
     * True only once the bitmap has arrived, so a caller can wait until the image is ready before
     * calling show.
     */
    public static boolean isLoaded() {
        return banner != null && banner.image != null;
    }

    public static void preload(Context context, Banner banner) {
        // The field is replaced even when banner is null or already has an image. Only a non-null
        // banner without an image starts a download.
        FullscreenActivity.banner = banner;
        if (banner != null && banner.image == null) {
            // The callbacks write to this captured banner rather than the static field, so a later
            // preload never receives an earlier download's bitmap.
            final Banner banner2 = banner;
            Glide.with(context).asBitmap()
                    .load(banner.getImageUrl())
                    .into(new MyTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable)
                        {
                            banner2.image = null;
                            Log.e("CasaDasApostas", "Falha ao carregar imagem interstitial");
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable  Transition<? super Bitmap> transition) {
                            banner2.image = resource;
                            Log.e("CasaDasApostas", "Imagem custom interstitial carregada!");
                        }
                    });
        }
    }

    private void finishAndCallback() {
        finish();
        if(banner.getOnFinish() != null){
            banner.getOnFinish().execute();
        }
    }

    private void hide() {
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    public void nada(View view) {
    }

    public void onCloseClick(View view) {
        finishAndCallback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs preload to have set the banner first; this local copy is the one the click handler
        // reads.
        final Banner banner2 = banner;

        setContentView(R.layout.activity_fullscreen);
        btnClose = findViewById(R.id.btn_close);
        tvCountDOwn = findViewById(R.id.tv_count_down);
        final ImageView imageView = findViewById(R.id.iv_theme);
        imageView.setImageBitmap(banner2.image);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Banner banner = banner2;

                G1.a(API.URL_API_NEW + "setup/clickBanner/" + banner.getId()).t().q(null);
                finishAndCallback();
                // The browser opens 500 ms after the activity has finished and the callback has
                // run.
                imageView.postDelayed(new Runnable() {

                    @Override
                    public void run()
                    {
                        FullscreenActivity.this.utils.openBrowser(banner2.getUrl());
                    }
                }, 500L);
            }
        });
        banner2.setLastExibition(utils);
        startCloseTimer();
        G1.a(
                new StringBuilder()
                        .append(API.URL_API_NEW)
                        .append("setup/showBanner/")
                .append(banner2.getId())
                        .toString())
                .t()
                .q(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        hide();
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer update this activity's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void startCloseTimer() {
        // A duration of 0 shows the close button at once. Any other value is read as seconds and
        // hides the button until the countdown ends.
        if(banner.getDuration() == 0){
            tvCountDOwn.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
        }else {
            tvCountDOwn.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
            countDownTimer = new CountDownTimer(banner.getDuration()*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time up: for example, 4,300 ms left shows 4+1 = 5s, so
                    // the label never reads 0s while counting.
                    tvCountDOwn.setText((millisUntilFinished/1000)+1 + "s");
                }

                @Override
                public void onFinish() {
                    tvCountDOwn.setVisibility(View.GONE);
                    btnClose.setVisibility(View.VISIBLE);
                }
            };
            countDownTimer.start();
        }
    }

    public static void show(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FullscreenActivity.class), RESULT);
    }
}
