/*
 * Copy of the chosen odd inside a Selection: its id, name and price, with the market's name and id
 * held as plain strings instead of a Market object.
 */
package net.renvenex.models;

public class SelectionOdd {

    private String id, name, market, market_id;
    private float price;

    public SelectionOdd(String id, String name, float price, String market, String market_id) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.market = market;
        this.market_id = market_id;
    }

    public String getId() {
        return id;
    }

    public String getMarket() {
        return market;
    }

    public String getMarketId() {
        return market_id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

}
