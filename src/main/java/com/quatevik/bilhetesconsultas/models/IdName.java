/*
 * Contract for items exposing a name, an int id and a string id.
 */
package com.quatevik.bilhetesconsultas.models;

public interface IdName {
	int getId();

	String getName();

	String getStringId();
}
