/*
 * Common SelectableItem subtype that Competicao and DateHeader both extend.
 */
package com.quatevik.bilhetesconsultas.models;

public class GenericBetItem extends SelectableItem {
}
