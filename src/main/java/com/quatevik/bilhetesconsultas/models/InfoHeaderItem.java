package com.quatevik.bilhetesconsultas.models;

/**
 * A row shown above a ticket's games, such as a warning or a logo. It shows until it is hidden.
 */
public class InfoHeaderItem extends Item {
    private boolean visible = true;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
