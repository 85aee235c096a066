/*
 * Pairs a pin code with an optional display name, showing the name when it is non-empty and the
 * pin otherwise.
 */
package com.quatevik.bilhetesconsultas.models;

public class BancaPin implements IdName {

    private String pin;
    private String name;

    public BancaPin(String pin, String name) {
        this.pin = pin;
        this.name = name;
    }

    @Override
    public int getId() {
        // Derived from the pin's string hash, so equal pins give equal ids and the pin must not be
        // null.
        return pin.hashCode();
    }

    @Override
    public String getName() {
        if (name != null && !name.isEmpty())
            return name;
        return pin;
    }

    public String getPin() {
        return pin;
    }

    @Override
    public String getStringId() {
        return pin;
    }

    @Override
    public String toString() {
        return getName();
    }
}
