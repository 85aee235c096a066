/*
 * Status label with a count, exposed through IdName with fixed ids.
 */
package com.quatevik.bilhetesconsultas.models;

public class StatusItem implements IdName {

    private String status;
    private int quantity;

    public StatusItem(int quantity, String status) {
        this.quantity = quantity;
        this.status = status;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getName() {
        // A quantity of 0 or more is appended, so "Open" with 3 gives "Open (3)". A negative
        // quantity shows the label alone.
        if (quantity >= 0) {
            return status + " (" + quantity + ")";
        }

        return status;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String getStringId() {
        return "0";
    }

    /**
     * Returns the label, so widgets that display items through toString show it.
     */
    @Override
    public String toString() {
        return getName();
    }

}
