/*
 * Describes a site with an id, name, url, logo and odd url, plus a list of promotional markets
 * read by position.
 */
package net.renvenex.models;

import java.util.ArrayList;

public class Site {

    private String name, url, logo, odd_url;
    /**
     * Starts empty, so getMarketById returns null until setPromoMarkets supplies markets.
     */
    private ArrayList<Market> promoMarkets = new ArrayList<>();
    private int id;

    public Site(int id, String name, String url, String logo) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.logo = logo;
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public Market getMarketById(int i) {
        // Looks up by list position, not by market id. An index at or past the end gives null, for
        // example i 2 with two markets. i must be non-negative, because only the upper bound is
        // checked.
        return promoMarkets.size() > i ? promoMarkets.get(i) : null;
    }

    public String getName() {
        return name;
    }

    public String getOddUrl() {
        return odd_url;
    }

    public ArrayList<Market> getPromoMarkets() {
        return promoMarkets;
    }

    public String getUrl() {
        return url;
    }

    public void setPromoMarkets(ArrayList<Market> promoMarkets) {
        this.promoMarkets = promoMarkets;
    }

}
