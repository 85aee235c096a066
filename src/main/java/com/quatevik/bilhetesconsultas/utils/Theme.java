/*
 * Resolves named colours from a theme map and paints views that declare colour roles in their
 * content description. getColor looks a name up in colors, following "$" references, and for names
 * absent from colors follows the fallback table of role-to-role defaults until a literal colour
 * string can be parsed. applyColors walks a view tree and collects the views whose description
 * contains "color=". applyColor then reads the "bg:", "txt:" and "tint:" entries in each
 * description, each naming a colour to resolve. Styles and Configs are created lazily on first
 * access.
 */
package com.quatevik.bilhetesconsultas.utils;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevik.bilhetesconsultas.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Theme {
    private HashMap<String, String> colors;
    /**
     * Maps a role to another role used when the role has no entry in colors, and chains are
     * followed, e.g. menu_icon to menu_text to secondary_text. The double-brace initializer
     * creates an anonymous HashMap subclass.
     */
    public HashMap<String, String> fallback = new HashMap<String, String>() {{
        put("toolbar_background", "primary");
        put("status_bar", "primary");
        put("colorPrimary", "primary");
        put("button_selected", "accent");
        put("menu", "secondary");
        put("menu_text", "secondary_text");
        put("menu_text_weak", "secondary_text_weak");
        put("menu_icon", "menu_text");
        put("bet_bar", "secondary");
        put("action", "primary");
        put("navigation_drawer_header", "primary");
        put("navigation_drawer_background", "menu");
        put("drawer_header_active_text", "primary_text");
        put("drawer_header_inactive_text", "primary_text_weak");
        put("bet_bar_text", "secondary_text");
        put("bet_bar_text_weak", "secondary_text_weak");
        put("color_odd_selecionado_background", "button_selected");
        put("color_odd_selecionado_text", "button_selected_text");
        put("cardActiveText", "card_text");
        put("cardInactiveText", "card_text_weak");
        put("lv_apostas_item_bet_background", "card");
        put("textColorPrimary", "primary_text");
        put("activeText", "text");
        put("inactive_text", "text_weak");
        put("drawer_menu_title", "text_weak");
        put("lv_apostas_item_hour_text", "action");
        put("lv_apostas_item_competicao_background", "primary");
        put("lv_apostas_item_competicao_text", "primary_text");
        put("apostar_value_background", "input");

        put("card", "background");
        put("card_text", "text");
        put("card_text_weak", "text_weak");
        put("colorAccent", "accent");
        put("lv_apostas_item_date_background", "secondary");
        put("lv_apostas_item_competicao_com_data_text", "secondary_text");
    }};

    private String base;
    private Styles styles;
    private Configs configs;

    /**
     * Returns null when the name is in neither map, when a value fails Color.parseColor, or when
     * colors is null, because the exception is swallowed. An entry in colors wins over fallback,
     * and a "$name" value resolves name again, so a chain must end at a literal colour such as
     * "#1A2B3C". A cyclic chain recurses until the stack overflows, which is an Error that this
     * catch does not cover.
     */
    public Integer getColor(final String color) {
        try {
            if (colors.containsKey(color)) {
                return colors.get(color).startsWith("$") ? getColor(colors.get(color).substring(1)) : Color.parseColor(colors.get(color));
            } else if (fallback.containsKey(color)) {
                return getColor(fallback.get(color));
            }
        } catch (final Exception ignore) {

        }
        return null;
    }

    /**
     * Takes the text after "element:" up to the next "|"; for "color=|bg:card|txt:card_text", "bg"
     * gives "card" and "txt" gives "card_text". The caller checks that "element:" occurs. The
     * extracted text is treated as a colour name rather than a literal, since it goes through
     * getColor.
     */
    private Integer getColor(final String contentDescription, final String element) {
        String color = contentDescription.substring(contentDescription.indexOf(element + ":") + element.length() + 1);
        int firstPipe = color.indexOf("|");
        // Requiring firstPipe > 0 leaves the text uncut when a pipe directly follows the colon.
        if (firstPipe > 0) {
            color = color.substring(0, firstPipe);
        }
        Log.w("CasaDasApostas", "Color " + element + ": " + color);
        return getColor(color);
    }

    private void applyColor(final View view) {
        final String description = view.getContentDescription().toString();
        Log.w("CasaDasApostas", "Color description: " + description);
        if (description.contains("bg:")) {
            final Integer color = getColor(description, "bg");
            if (color != null) {
                // An EditText gets the edittext drawable instead of the colour; the colour only
                // has to resolve for the drawable to be applied.
                if (view instanceof EditText) {
                    view.setBackgroundResource(R.drawable.edittext);
                } else {
                    view.setBackgroundColor(color);
                }
            }
        }

        // Text colour applies only to TextView instances; other views skip the entry.
        if (description.contains("txt:") && view instanceof TextView) {
            final Integer color = getColor(description, "txt");
            if (color != null) {
                ((TextView)view).setTextColor(color);
            }
        }

        // Precondition: "tint:" entries belong only on ImageViews, because the cast below throws
        // ClassCastException for any other view.
        if (description.contains("tint:")) {
            final Integer color = getColor(description, "tint");
            if (color != null) {
                ((ImageView)view).setColorFilter(color);
            }
        }
    }

    /**
     * Searches depth-first, adding a parent before its children, with a case-insensitive substring
     * match on the content description. Views without a description are not added, but their
     * children are still searched.
     */
    private void findViewsWithText(final View root, final ArrayList<View> outViews, final String searchText) {
        final String lowercaseSearchText = searchText.toLowerCase();

        final CharSequence contentDescription = root.getContentDescription();
        if (contentDescription != null && contentDescription.toString().toLowerCase().contains(lowercaseSearchText)) {
            outViews.add(root);
        }

        if (root instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                findViewsWithText(viewGroup.getChildAt(i), outViews, searchText);
            }
        }
    }

    public void applyColors(final View activityContent) {
        // With no theme colours nothing is painted, and the layout keeps its own colours.
        if (colors != null && colors.size() > 0) {
            final ArrayList<View> result = new ArrayList<>();
            findViewsWithText(activityContent, result, "color=");
            for (final View view : result) {
                applyColor(view);
            }
        }
    }

    /**
     * Creates an empty Configs on first request and returns the same instance afterwards, as
     * getStyles does for Styles.
     */
    public Configs getConfigs() {
        if (configs == null) configs = new Configs();
        return configs;
    }

    public Styles getStyles() {
        if (styles == null) styles = new Styles();
        return styles;
    }
}
