/*
 * Selectable date option for a menu. A null date stands for the all-days choice; otherwise the
 * label comes from Utils.dateToStringMenu.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Date;

public class DateMenu extends SelectableItem {
	private Date date;

	public DateMenu(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	@Override
	public String getName() {
		if (date == null)
			return "Todos os dias";
		return Utils.dateToStringMenu(date);
	}
}
