/*
 * Feeds a list of themes to a list view, one row per Theme with its image, name, a "new" badge and
 * a radio button. The chosen theme is tracked in two places: the checked flag on each Theme model
 * and the currentRadio reference to the radio on screen. Tapping a row checks its radio, whose
 * listener calls select to update both. getChecked then reads the choice back from the models.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.ThemeActivity;
import com.quatevik.bilhetesconsultas.models.Theme;
import com.quatevik.bilhetesconsultas.utils.Settings;

import java.util.ArrayList;

import okhttp3.t;

public class ThemeAdapter extends BaseAdapter {
    private t aQuery;
    private ArrayList<Theme> themes;
    private ThemeActivity themeActivity;
    private LayoutInflater inflater;
    /**
     * Radio of the row picked most recently, so that select can uncheck it when another row is
     * picked.
     */
    private RadioButton currentRadio = null;

    public ThemeAdapter(ThemeActivity baseActivity, ArrayList<Theme> themes) {
        this.themeActivity = baseActivity;
        this.themes = themes;
        aQuery = new t(this.themeActivity);
        inflater = (LayoutInflater) this.themeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Unchecking the old radio fires its listener, but that listener acts only when its radio is
     * checked, so it does not call select again. The loop clears only the first other checked
     * theme it finds, then stops.
     */
    private void select(Theme theme, RadioButton radioChecked) {
        if (currentRadio != null)
            currentRadio.setChecked(false);

        this.currentRadio = radioChecked;
        theme.setChecked(true);

        for (Theme t : themes) {
            if (t != theme && t.isChecked()) {
                t.setChecked(false);
                break;
            }
        }
    }

    /**
     * Returns the first theme whose flag is set, or null if none is checked.
     */
    public Theme getChecked() {
        for (Theme t : themes) {
            if (t.isChecked())
                return t;
        }
        return null;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Theme getItem(int i) {
        return themes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each row gets
        // fresh listeners.
        view = inflater.inflate(R.layout.item_theme, viewGroup, false);
        Theme theme = getItem(i);

        ImageView ivTheme = view.findViewById(R.id.iv_theme);
        TextView tvname = view.findViewById(R.id.tv_theme_name);
        final RadioButton radio = view.findViewById(R.id.radio);

        view.findViewById(R.id.is_new).setVisibility(theme.isNew() ? View.VISIBLE : View.GONE);

        tvname.setText(theme.getName());
        // The key is "v200_", then the bet site's system name and "_" in bet mode, then the image
        // key: image key "dark" with system name "x" gives "v200_x_dark". The theme's own URL is
        // passed as the third argument.
        String url = Settings.get("themes", "v200_" + (Settings.isBetMode() ? (((BaseActivity) themeActivity).betSite.getSystemName() + "_") : "") + theme.getImageKey(), theme.getUrl());
        if (url != null && !url.isEmpty()) {
            Glide.with(themeActivity).load(url).into(ivTheme);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radio.setChecked(true);
            }
        });
        // This listener is registered before the delayed restore below, so restoring a checked
        // theme also runs select, and currentRadio then points at this new row's radio.
        radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (radio.isChecked()) {
                    select(theme, radio);
                }
            }
        });
        // Runs after getView has returned and copies the model's flag onto the radio.
        // jumpDrawablesToCurrentState shows the new state without the toggle animation.
        radio.postDelayed(new Runnable() {
            @Override
            public void run() {
                radio.setChecked(theme.isChecked());
                radio.jumpDrawablesToCurrentState();
            }
        }, 10);
        return view;
    }
}
