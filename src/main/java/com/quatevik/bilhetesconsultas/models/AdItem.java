/*
 * An ad entry in an item list: it carries the ad's view, a flag for whether it has loaded, and a
 * link to the next AdItem, so ad slots can be chained.
 */
package com.quatevik.bilhetesconsultas.models;

import android.view.View;

public class AdItem extends Item {

    private boolean loaded = false;
    private AdItem next;
    private View adView;

    public AdItem() {

    }

    public View getAdView() {
        return adView;
    }

    public AdItem getNext() {
        return next;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setNext(AdItem next) {
        this.next = next;
    }
}
