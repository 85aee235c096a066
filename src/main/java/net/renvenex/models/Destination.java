package net.renvenex.models;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * A zone of a standings table, such as promotion or relegation, with the colour that marks its
 * rows.
 */
public class Destination {
    private int id;
    private String name;
    private String color;

    public Destination(int id, String name, String color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }

    /**
     * A null or unparsable colour gives transparent, so the row shows no mark.
     */
    @ColorInt
    public int getColor() {
        if (color != null) {
            try {
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (Exception ignored) {
            }
        }
        return Color.TRANSPARENT;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
