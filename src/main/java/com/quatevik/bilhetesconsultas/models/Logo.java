/*
 * Header item that shows a logo image by URL, built from a Banca (its logo URL and id), from
 * explicit display values, or from a URL and id. It is visible only when the parent allows it and
 * the URL is non-empty.
 */
package com.quatevik.bilhetesconsultas.models;

public class Logo extends InfoHeaderItem {
    private String url;
    /**
     * Left at 0 when built from a Banca or from a URL and id.
     */
    private int alpha;
    private int colorFilter;
    private int height;
    private int bancaId;

    public Logo(Banca banca) {
        url = banca.getLogo();
        bancaId = banca.getId();
    }

    public int getAlpha() {
        return alpha;
    }

    public int getColorFilter() {
        return colorFilter;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isVisible() {
        // url must be non-null here.
        return super.isVisible() && !url.isEmpty();
    }

    public Logo(String url, int alpha, int colorFilter, int height) {
        this.url = url;
        this.alpha = alpha;
        this.colorFilter = colorFilter;
        this.height = height;
    }

    public Logo(String url, int bancaId) {
        this.url = url;
        this.bancaId = bancaId;
    }
}
