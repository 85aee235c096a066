/*
 * A notice for the info header with its text, a permanent flag, an optional color and an icon
 * resource. The two-argument constructor leaves color null and icon 0.
 */
package com.quatevik.bilhetesconsultas.models;

import android.graphics.Color;

public class Aviso extends InfoHeaderItem {
    private String aviso;
    private boolean permanente;
    private Integer color;
    private int icon;

    public Aviso(String aviso, boolean permanente, Integer color, int icon) {
        this(aviso, permanente);
        this.color = color;
        this.icon = icon;
    }

    public Aviso(String aviso, boolean permanente, String color, int icon) {
        this(aviso, permanente);
        this.icon = icon;

        // A null or unparsable color string is ignored, so color stays null and the notice is
        // still built.
        if (color != null) {
            try {
                this.color = Color.parseColor(color);
            } catch (Exception ignored) {
            }
        }
    }

    public Aviso(String aviso, boolean permanente) {
        this.aviso = aviso;
        this.permanente = permanente;
    }

    public String getAviso() {
        return aviso;
    }

    public Integer getColor() {
        return color;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isPermanente() {
        return permanente;
    }
}
