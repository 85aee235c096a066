/*
 * Empty type with no fields; its instances carry no data.
 */
package com.quatevik.bilhetesconsultas.models;

public class PalpiteFooter {
    public PalpiteFooter() {
    }
}
