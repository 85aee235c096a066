/*
 * Shows a warning row made of an icon and a text inflated from item_warning, configured from XML
 * attributes or from setters. init reads text, textColor, iconTint, iconSrc and iconVisibility
 * from the styled attributes into fields. The overridden invalidate copies those fields onto the
 * child views. Each setter stores its value and then calls invalidate and requestLayout, so the
 * change shows at once; the fields, not the child views, hold the state.
 */
package com.quatevik.bilhetesconsultas.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.widget.ImageViewCompat;

import com.quatevik.bilhetesconsultas.R;

public class WarningView extends LinearLayout {
    private ImageView ivIcon;
    private TextView tvText;

    private Drawable iconSrc;
    private ColorStateList iconTint;
    /**
     * When the view is built without attributes this stays 0, which equals View.VISIBLE.
     */
    private int iconVisibility;
    private String text;
    private ColorStateList textColor;

    public Drawable getIconSrc() {
        return iconSrc;
    }

    public ColorStateList getIconTint() {
        return iconTint;
    }

    public int getIconVisibility() {
        return iconVisibility;
    }

    public String getText() {
        return text;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public void setIconSrc(@DrawableRes int iconSrc) {
        setIconSrc(getContext().getResources().getDrawable(iconSrc));
    }

    public void setIconSrc(Drawable iconSrc) {
        this.iconSrc = iconSrc;
        invalidate();
        requestLayout();
    }

    public void setIconTint(ColorStateList iconTint) {
        this.iconTint = iconTint;
        invalidate();
        requestLayout();
    }

    public void setIconVisibility(int iconVisibility) {
        this.iconVisibility = iconVisibility;
        invalidate();
        requestLayout();
    }

    /**
     * Returns the view so calls can be chained, unlike the other setters.
     */
    public WarningView setText(String text) {
        this.text = text;
        invalidate();
        requestLayout();
        return this;
    }

    public void setText(@StringRes int text) {
        setText(getContext().getResources().getString(text));
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
        invalidate();
        requestLayout();
    }

    /**
     * One ColorStateList replaces both colors, undoing any earlier separate setTextColor or
     * setIconTint call.
     */
    public void setTint(ColorStateList tint) {
        // Tint text and icon tint
        this.textColor = tint;
        this.iconTint = tint;
        invalidate();
        requestLayout();
    }

    public WarningView(Context context) {
        super(context);
        init(context, null);
    }

    public WarningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflation must come before the lookups, because iv_icon and text are children of the
        // item_warning layout attached to this view.
        inflate(context, R.layout.item_warning, this);

        ivIcon = (ImageView)findViewById(R.id.iv_icon);
        tvText = (TextView)findViewById(R.id.text);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WarningView, 0, 0);
            try {
                // Get the text
                text = a.getString(R.styleable.WarningView_text);

                // Colors are read only when present; otherwise the fields stay null and invalidate
                // keeps the child views' own colors.
                if (a.hasValue(R.styleable.WarningView_textColor))
                    textColor = a.getColorStateList(R.styleable.WarningView_textColor);
                if (a.hasValue(R.styleable.WarningView_iconTint))
                    iconTint = a.getColorStateList(R.styleable.WarningView_iconTint);

                // Get the iconImage attribute:
                iconSrc = a.getDrawable(R.styleable.WarningView_iconSrc);

                iconVisibility = a.getInt(R.styleable.WarningView_iconVisibility, View.VISIBLE);
                Log.w("WarningView", "Sucesso: " + iconVisibility);
            } catch (Exception e) {
                Log.e("WarningView", "Erro: ", e);
            } finally {
                // The TypedArray is recycled in finally so it is released even when reading an
                // attribute throws.
                a.recycle();
            }
        }

        // Pushes the attribute values onto the child views once they have been read.
        invalidate();
    }

    @Override
    public void invalidate() {
        // Text is always applied, so a null text clears the label. Color, tint and icon are
        // applied only when non-null, so setting them to null keeps what the views last showed.
        tvText.setText(text);
        if (textColor != null)
            tvText.setTextColor(textColor);

        Log.w("WarningView", "Setando IVIcon: " + iconVisibility);
        ivIcon.setVisibility(iconVisibility);
        if (iconTint != null)
            ImageViewCompat.setImageTintList(ivIcon, iconTint);
        if (iconSrc != null)
            ivIcon.setImageDrawable(iconSrc);

        super.invalidate();
    }
}
