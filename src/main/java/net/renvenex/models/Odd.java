/*
 * One selectable outcome in a market, with its price, an optional abbreviation and link, and a
 * back-reference to its Market that Market.linkChildren sets.
 */
package net.renvenex.models;

public class Odd {

    private String id, name, abbr, link;
    private float price;
    private Market market;

    public Odd(String id, String name, float price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public Odd(String id, String name, float price, String abbr) {
        this(id, name, price);
        this.abbr = abbr;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public Market getMarket() {
        return market;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }


    /**
     * Returns this so the link can be chained onto construction, as in new Odd(id, name,
     * 1.5f).setLink(link).
     */
    public Odd setLink(String link) {
        this.link = link;

        return this;
    }

    public void setMarket(Market market) {
        this.market = market;
    }

}
