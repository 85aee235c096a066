/*
 * Abstract layer between Odd and SelectableItem with no members of its own.
 */
package com.quatevik.bilhetesconsultas.models;

public abstract class OddItem extends SelectableItem {

}
