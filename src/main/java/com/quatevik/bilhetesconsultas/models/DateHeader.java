/*
 * Bet-list item type whose only data is a single Date.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.Date;

public class DateHeader extends GenericBetItem {
	private Date date;

	public DateHeader(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}
}
