/*
 * Builds the rows of a list from a mixed list of objects, picking a layout by each item's runtime
 * type: match tip cards, a video-unlock button, a header, a video thumbnail, a warning card, a
 * footer logo, or a ready-made View. getView inflates a fresh row on every call and fills it from
 * the model. Tip cards hand each odd's result badge to setStatusImage and the expandable analysis
 * text to showHideDescription. The open or closed state of that text is stored on the Palpite
 * model, so it survives rows being rebuilt. Card padding and the card-style setting are read once
 * in the constructor and applied to card rows; the two slide helpers are standalone horizontal
 * animations.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Logo;
import com.quatevik.bilhetesconsultas.models.Palpite;
import com.quatevik.bilhetesconsultas.models.PalpiteCardWarning;
import com.quatevik.bilhetesconsultas.models.PalpiteFooter;
import com.quatevik.bilhetesconsultas.models.PalpiteHeader;
import com.quatevik.bilhetesconsultas.models.PalpiteOdd;
import com.quatevik.bilhetesconsultas.models.PalpitePlayVideo;
import com.quatevik.bilhetesconsultas.models.YoutubeItem;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;
import com.quatevik.bilhetesconsultas.views.WarningView;

import java.util.ArrayList;

import okhttp3.t;

public class PalpiteAdapter extends BaseAdapter {

    /**
     * Size passed to getHomeTeamLogo and getAwayTeamLogo when asking each Palpite for a crest URL.
     */
    private static final int IMAGE_SIZE = 128;

    private Activity context;
    /**
     * The caller's list is kept as is, not copied, so getCount and getItem follow any later change
     * the caller makes to it.
     */
    private ArrayList<Object> palpites;
    /**
     * Fallback crest shown when a team has no logo URL, so the image never keeps the layout's
     * empty default.
     */
    private Bitmap escudoDefault;

    private Animation animShow;
    private Animation animHide;
    private int pxVertical = 0;
    private int pxHorizontal = 0;

    private Utils utils;
    private t query;
    private View firstArrowRight;
    /**
     * True unless the stored "card_expanded_style" flag is true; only then do card rows get the
     * extra padding below.
     */
    private boolean normal_card = true;

    public PalpiteAdapter(Activity context, ArrayList<Object> palpites) {
        this.utils = new Utils(context);
        this.query = new t(context);
        this.context = context;
        this.palpites = palpites;
        escudoDefault = new t(context).f(R.drawable.escudo_default);
        // The stored flag defaults to false, so a fresh install gets normal_card = true and padded
        // cards.
        normal_card = !utils.getData("card_expanded_style", false);

        // Dimensions come back as float pixels and are rounded for setPadding, e.g. 11.5px becomes
        // 12.
        pxVertical = Math.round(context.getResources().getDimension(R.dimen.card_padding_vertical));
        pxHorizontal = Math.round(context.getResources().getDimension(R.dimen.card_padding_horizontal));

        animShow = AnimationUtils.loadAnimation(context, R.anim.show_view);
        animHide = AnimationUtils.loadAnimation(context, R.anim.hide_view);
    }

    @Override
    public int getCount() {
        return palpites.size();
    }

    @Override
    public Object getItem(int position) {
        return palpites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are inserted or removed before
        // a row.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call inflates a new row, so no state from an earlier
        // item can leak into this one.
        final Object object = getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (object instanceof Palpite) {
            final Palpite palpite = (Palpite) object;
            ArrayList<PalpiteOdd> odds = palpite.getOdds();

            View view = inflater.inflate(R.layout.item_palpite, parent, false);
            // Only card-type rows (tip, video, warning) get this padding; the header, video
            // thumbnail and footer rows do not.
            if (normal_card) view.setPadding(pxHorizontal, pxVertical, pxHorizontal, pxVertical);

            final LinearLayout llTip = (LinearLayout) view.findViewById(R.id.llTip);
            final LinearLayout llTip2 = (LinearLayout) view.findViewById(R.id.llTip2);
            TextView tvCompetition = (TextView) view.findViewById(R.id.tvCompetition);
            TextView tvHomeTeam = (TextView) view.findViewById(R.id.tvHomeTeam);
            TextView tvAwayTeam = (TextView) view.findViewById(R.id.tvAwayTeam);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            TextView tvHour = (TextView) view.findViewById(R.id.tvHour);
            TextView tvScoreFt = (TextView) view.findViewById(R.id.tvScoreFt);
            TextView tvMarket = (TextView) view.findViewById(R.id.tvMarket);
            TextView tvTip = (TextView) view.findViewById(R.id.tvTip);
            TextView tvOdd = (TextView) view.findViewById(R.id.tvOdd);
            TextView tvMarket2 = (TextView) view.findViewById(R.id.tvMarket2);
            TextView tvTip2 = (TextView) view.findViewById(R.id.tvTip2);
            TextView tvOdd2 = (TextView) view.findViewById(R.id.tvOdd2);
            ImageView ivLogoHomeTeam = (ImageView) view.findViewById(R.id.ivLogoHomeTeam);
            ImageView ivLogoAwayTeam = (ImageView) view.findViewById(R.id.ivLogoAwayTeam);
            ImageView ivRight = (ImageView) view.findViewById(R.id.ivRight);
            ImageView ivStatus = (ImageView) view.findViewById(R.id.iv_status);
            ImageView ivStatus2 = (ImageView) view.findViewById(R.id.iv_status2);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
            TextView tvStatus2 = (TextView) view.findViewById(R.id.tv_status2);
            final TextView tv_show_more = (TextView) view.findViewById(R.id.tv_show_more);
            final TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
            final ImageView iv_arrow_show_more = (ImageView) view.findViewById(R.id.iv_arrow_show_more);

            // Only the first tip row built by this adapter instance is remembered; later rows
            // never replace it.
            if (firstArrowRight == null) {
                firstArrowRight = ivRight;
            }

            tvHomeTeam.setText(palpite.getHomeTeam());
            tvAwayTeam.setText(palpite.getAwayTeam());
            tvDate.setText(Utils.dateToString(palpite.getDate(), "dd/MMMM"));
            tvHour.setText(Utils.dateToString(palpite.getDate(), "HH:mm"));

            // A finished match shows "FIM" in the date slot and the final score in the hour slot.
            // The first-half score line appears only when one exists; for unfinished matches its
            // visibility is left as the layout sets it.
            if (palpite.getScore() != null && palpite.isFinished()) {
                tvDate.setText("FIM");
                tvHour.setText(palpite.getScore());

                if (palpite.getScoreFt() != null) {
                    tvScoreFt.setVisibility(View.VISIBLE);
                    tvScoreFt.setText("1T: " + palpite.getScoreFt());
                } else {
                    tvScoreFt.setVisibility(View.GONE);
                }
            }

            // 5 = postponed, 4 = canceled
            if (palpite.getStatus() == 5) {
                tvDate.setText("ADIADO");
                tvDate.setTextColor(Utils.getColor(context, R.attr.resultadoAberto));
            } else if (palpite.getStatus() == 4) {
                tvDate.setText("CANCELADO");
                tvDate.setTextColor(Utils.getColor(context, R.attr.resultadoAberto));
            } else {
                tvDate.setTextColor(Utils.getColor(context, R.attr.placarInfo));
            }

            // Every Palpite must carry at least one odd: an empty list throws
            // IndexOutOfBoundsException here.
            String market = odds.get(0).getMarket();
            if (market != null && !market.isEmpty()) {
                tvMarket.setText(market);
                tvMarket.setVisibility(View.VISIBLE);
            } else {
                tvMarket.setVisibility(View.GONE);
            }

            PalpiteOdd palpiteOdd = odds.get(0);
            // The trailing " - " separates the tip name from the formatted odd value in tvOdd,
            // e.g. "Casa - " followed by "1.85".
            tvTip.setText(palpiteOdd.getName() + " - ");
            tvOdd.setText(palpiteOdd.getValueFormatted());
            llTip.setVisibility(View.VISIBLE);

            setStatusImage(ivStatus, tvStatus, palpiteOdd);

            // Only the first two odds are ever shown; a third or later entry is ignored.
            if (odds.size() > 1) {
                final PalpiteOdd palpiteOdd2 = odds.get(1);

                String market_2 = palpiteOdd2.getMarket();
                if (market_2 != null && !market_2.isEmpty()) {
                    tvMarket2.setText(market_2);
                    tvMarket2.setVisibility(View.VISIBLE);
                } else {
                    tvMarket2.setVisibility(View.GONE);
                }

                tvTip2.setText(palpiteOdd2.getName() + " - ");
                tvOdd2.setText(palpiteOdd2.getValueFormatted());

                setStatusImage(ivStatus2, tvStatus2, palpiteOdd2);

                llTip2.setVisibility(View.VISIBLE);
            } else {
                // With a single odd, both the right arrow and the second tip row are hidden.
                ivRight.setVisibility(View.GONE);
                llTip2.setVisibility(View.GONE);
            }

            // The whole competition container is hidden, not just the text, so no empty strip is
            // left. getCompetition() must not be null or isEmpty() throws.
            if (palpite.getCompetition().isEmpty()) {
                ((View) tvCompetition.getParent()).setVisibility(View.GONE);
            } else {
                ((View) tvCompetition.getParent()).setVisibility(View.VISIBLE);
                tvCompetition.setText(palpite.getCompetition());
            }

            // A null URL falls back to the default crest at once; a non-null URL shows that same
            // crest as a placeholder while Glide loads.
            String homeTeamLogoUrl = palpite.getHomeTeamLogo(IMAGE_SIZE);
            if (homeTeamLogoUrl != null) {
                Glide.with(context).load(homeTeamLogoUrl).placeholder(R.drawable.escudo_default).into(ivLogoHomeTeam);

            } else {
                ivLogoHomeTeam.setImageBitmap(escudoDefault);
            }

            String awayTeamLogoUrl = palpite.getAwayTeamLogo(IMAGE_SIZE);
            if (awayTeamLogoUrl != null) {
                Glide.with(context).load(awayTeamLogoUrl).placeholder(R.drawable.escudo_default).into(ivLogoAwayTeam);

            } else {
                ivLogoAwayTeam.setImageBitmap(escudoDefault);
            }

            if (palpite.getDescription() != null && !palpite.getDescription().isEmpty()) {

                // Applies the stored open or closed state without animation, so a rebuilt row
                // opens in the state the user left it in.
                showHideDescription(tv_show_more, iv_arrow_show_more, tv_description, palpite, false);

                tv_description.setText(palpite.getDescription());
                ((View) tv_show_more.getParent()).setVisibility(View.VISIBLE);
                ((View) tv_show_more.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped on the model before redrawing, so
                        // showHideDescription reads the new state and animates towards it.
                        palpite.setShowDescription(!palpite.isShowDescription());
                        showHideDescription(tv_show_more, iv_arrow_show_more, tv_description, palpite, true);
                    }
                });
            } else {
                ((View) tv_show_more.getParent()).setVisibility(View.GONE);
                // Without a description, both the toggle and the text are hidden so the card has
                // no empty analysis area.
                tv_description.setVisibility(View.GONE);
            }
            return view;

        } else if (object instanceof PalpitePlayVideo) {
            final PalpitePlayVideo palpitePlayVideo = (PalpitePlayVideo) object;
            View view = inflater.inflate(R.layout.item_palpite_play_video, parent, false);
            if (normal_card) view.setPadding(pxHorizontal, pxVertical, pxHorizontal, pxVertical);
            final TextView tv_video_text = (TextView) view.findViewById(R.id.tv_video_text);
            final TextView tv_btn_text = (TextView) view.findViewById(R.id.tv_btn_text);
            final TextView tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            final ImageView iv_btn_icon = (ImageView) view.findViewById(R.id.iv_btn_icon);

            // The "" + turns the int count into text; passing an int alone would make setText look
            // it up as a string resource id.
            tv_quantity.setText("" + palpitePlayVideo.getRemainTips());

            // The unlocked case is checked first, so with no tips left the button shows the
            // unlocked, disabled look even if the state is LOADING or FAILED. Any other state
            // keeps the layout's default button text.
            if (palpitePlayVideo.getRemainTips() <= 0) {
                tv_video_text.setText(R.string.tips_all_tips_unlocked);
                tv_btn_text.setText(R.string.button_tips_unlocked);
                iv_btn_icon.setImageResource(R.drawable.baseline_lock_open_white_48);
                ((View) tv_quantity.getParent()).setVisibility(View.GONE);
                final LinearLayout button_container = (LinearLayout) view.findViewById(R.id.button_container);
                button_container.setBackgroundColor(Utils.getColor(context, R.attr.btnDisabled));
                tv_btn_text.setTextColor(Utils.getColor(context, R.attr.btnDisabledText));
                iv_btn_icon.setColorFilter(Utils.getColor(context, R.attr.btnDisabledText));
            } else if (palpitePlayVideo.getState() == PalpitePlayVideo.State.LOADING) {
                tv_btn_text.setText(R.string.button_video_loading);
            } else if (palpitePlayVideo.getState() == PalpitePlayVideo.State.FAILED) {
                tv_btn_text.setText(R.string.button_video_retry);
            }
            return view;
        } else if (object instanceof PalpiteHeader) {
            View view = inflater.inflate(R.layout.item_palpite_header, parent, false);
            PalpiteHeader palpiteHeader = (PalpiteHeader) object;
            final TextView tv_tip_header_title = (TextView) view.findViewById(R.id.tv_tip_header_title);

            // The warning text is set only when present; otherwise the WarningView keeps whatever
            // its layout defines.
            if (palpiteHeader.getWarning() != null && !palpiteHeader.getWarning().isEmpty()) {
                WarningView warning = (WarningView) view.findViewById(R.id.warning);
                warning.setText(palpiteHeader.getWarning());
            }

            // The count is joined into the title, e.g. a quantity of 3 gives "3 Palpites Grátis".
            tv_tip_header_title.setText(palpiteHeader.getQuantity() + " Palpites Grátis");
            return view;
        } else if (object instanceof YoutubeItem) {
            View view = inflater.inflate(R.layout.item_youtube, parent, false);
            // The thumbnail address is fixed here, so every YoutubeItem row shows the same image
            // whatever the item holds.
            Glide.with(context).load("https://img.youtube.com/vi/8YTL5vqdMfE/mqdefault.jpg").into((ImageView) view.findViewById(R.id.thumb));
            return view;
        } else if (object instanceof PalpiteCardWarning) {
            View view = inflater.inflate(R.layout.item_palpite_card_warning, parent, false);
            if (normal_card) view.setPadding(pxHorizontal, pxVertical, pxHorizontal, pxVertical);
            PalpiteCardWarning palpiteCardWarning = (PalpiteCardWarning) object;
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
            iv_icon.setImageResource(palpiteCardWarning.getDrawableResId());
            tv_message.setText(palpiteCardWarning.getMessageResId());
            return view;
        } else if (object instanceof PalpiteFooter) {
            // The logo URL comes from the "general" settings group, with the bundled footer URL
            // string as the default when no value is set.
            Logo ticket_bottom_logo = new Logo(
                    Settings.getString("general", "ticket_bottom_logo", context.getString(R.string.footer_logo_url)),
                    40, Utils.getColor(context, R.attr.activeText), 46);

            ImageView ivFooter = new ImageView(context);
            int margin = utils.dpToPx(16);
            // Top padding is half the 16dp margin; the bottom gets the other half unless the
            // footer is the first row, where it gets none.
            ivFooter.setPadding(margin, (margin / 2), margin, ((position == 0) ? 0 : margin / 2));
            // The row height is the logo's height in dp when positive, else 60dp; for example, a
            // height of 40 gives dpToPx(40).
            ivFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, utils.dpToPx(ticket_bottom_logo.getHeight() > 0 ? ticket_bottom_logo.getHeight() : 60)));
            // Alpha and tint are applied only when set (alpha above 0, filter not 0), so the
            // ImageView defaults stay otherwise.
            if (ticket_bottom_logo.getAlpha() > 0)
                ivFooter.setImageAlpha(ticket_bottom_logo.getAlpha());
            if (ticket_bottom_logo.getColorFilter() != 0)
                ivFooter.setColorFilter(ticket_bottom_logo.getColorFilter());
            // A hidden logo still returns the ImageView, only marked GONE, so the adapter always
            // hands the list a View for this row.
            if (ticket_bottom_logo.isVisible()) {
                Glide.with(context).load(ticket_bottom_logo.getUrl()).placeholder(R.drawable.escudo_default).into(ivFooter);
            } else {
                ivFooter.setVisibility(View.GONE);
            }

            return ivFooter;
        } else if (object instanceof View) {
            return (View) object;
        } else {
            // Any other item type gives null.
            return null;
        }
    }

    /**
     * Shows the icon and tints it by the odd's result. The matching label is filled and coloured
     * but stays GONE. An unknown status hides both, so the row shows no badge for an open odd.
     */
    private void setStatusImage(ImageView statusImage, TextView statusText, PalpiteOdd odd) {
        statusImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);

        if (odd.getStatus() == PalpiteOdd.STATUS_WON) {
            statusImage.setImageResource(R.drawable.icon_ok_yes_success);
            int color = context.getResources().getColor(R.color.green);
            statusImage.setColorFilter(color);
            statusText.setText(R.string.tips_won);
            statusText.setTextColor(color);
        } else if (odd.getStatus() == PalpiteOdd.STATUS_LOSE) {
            statusImage.setImageResource(R.drawable.cancel_icon_2);
            int color = context.getResources().getColor(R.color.resultadoPerdeu);
            statusImage.setColorFilter(color);
            statusText.setText(R.string.tips_lose);
            statusText.setTextColor(color);
        } else if (odd.getStatus() == PalpiteOdd.STATUS_CANCELED) {
            // Canceled and postponed share the warning icon and colour; they differ only in the
            // label text.
            statusImage.setImageResource(R.drawable.ic_warning);
            int color = context.getResources().getColor(R.color.resultadoAberto);
            statusImage.setColorFilter(color);
            statusText.setText(R.string.tips_canceled);
            statusText.setTextColor(color);
        } else if (odd.getStatus() == PalpiteOdd.STATUS_POSTPONED) {
            statusImage.setImageResource(R.drawable.ic_warning);
            int color = context.getResources().getColor(R.color.resultadoAberto);
            statusImage.setColorFilter(color);
            statusText.setText(R.string.tips_postponed);
            statusText.setTextColor(color);
        } else {
            statusImage.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * With smooth false, visibility is set at once; with true, Utils slide animations run instead.
     * In both cases the label and arrow follow the new state.
     */
    private void showHideDescription(TextView tv_show_more, ImageView iv_arrow_show_more, View tv_description, Palpite palpite, boolean smooth) {
        if (palpite.isShowDescription()) {
            if (smooth) Utils.slideDownAnim(tv_description);
            else tv_description.setVisibility(View.VISIBLE);
            tv_show_more.setText(R.string.tips_close_analysis);
            iv_arrow_show_more.setImageResource(R.drawable.arrow_up);
        } else {
            if (smooth) Utils.slideUpAnim(tv_description);
            else tv_description.setVisibility(View.GONE);
            tv_show_more.setText(R.string.tips_show_analysis);
            iv_arrow_show_more.setImageResource(R.drawable.arrow_down);
        }
    }

    public void slidefromLeftToRight(View v, boolean show) {
        // Showing slides in from one width to the left, for example from -200 to 0 for a 200px
        // view. Hiding slides from 0 to +200, off to the right.
        TranslateAnimation animate = new TranslateAnimation(show ? -v.getWidth() : 0, show ? 0 : v.getWidth(), 0, 0);
        animate.setDuration(300);

        // Keeps the view at its end position after the 300ms run instead of snapping back to where
        // it started.
        animate.setFillAfter(true);

        v.startAnimation(animate);

        // Visibility is set right after the animation starts, not when it ends.
        v.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void slidefromRightToLeft(View v, boolean show) {
        // Mirror of slidefromLeftToRight: showing enters from +width, and hiding leaves towards
        // -width.
        TranslateAnimation animate = new TranslateAnimation(show ? v.getWidth() : 0, show ? 0 : -v.getWidth(), 0, 0);
        animate.setDuration(300);

        animate.setFillAfter(true);

        v.startAnimation(animate);

        v.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
