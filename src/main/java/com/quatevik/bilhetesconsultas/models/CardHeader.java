/*
 * Wraps a fixed title string as an Item; the title cannot change.
 */
package com.quatevik.bilhetesconsultas.models;

public class CardHeader extends Item {
    private String title;

    public CardHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
