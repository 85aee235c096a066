package com.quatevik.bilhetesconsultas.models;

/**
 * A list entry that can be ticked in a selection list and hidden from it.
 */
public class SelectableItem {
    private boolean selected;
    private boolean visible = true;

    /**
     * The label shown in a selection list. Entries that are never listed keep this default.
     */
    public String getName() {
        return toString();
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
