/*
 * Models a competition that gathers its bets in a runtime list and points to its Sport. The id is
 * kept as a string and parsed only when a number is needed, and lookups fall back to a placeholder
 * competition instead of failing.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;

public class Competicao extends GenericBetItem implements IdName {
	private String id;
	private String name;
	/**
	 * Marked transient, so sport and bets are left out of Java serialization and, by default, out
	 * of Gson output.
	 */
	private transient Sport sport;

	private transient ArrayList<Bet> bets = new ArrayList<>();

	public Competicao(String id, String name) {
		this.id = id;
		this.name = name;
		setSelected(true);
	}

	/**
	 * Linear search on the string id. With a null list or no match it returns a new competition
	 * that is not added to the list and is named "Competição " plus the id; for example, id "42"
	 * gives "Competição 42".
	 */
	public static Competicao getCompeticaoById(ArrayList<Competicao> competitions, String competitionID){
		if(competitions!=null)
			for(Competicao c: competitions){
				if(c.getStringId().equals(competitionID))
					return c;
			}
		return new Competicao(competitionID, "Competição "+competitionID);
	}

	public void addBet(Bet bet) {
		bets.add(bet);
	}

	public ArrayList<Bet> getBets() {
		return bets;
	}

	public int getCount() {
		return bets.size();
	}

	@Override
	public int getId() {
		try {
			return Integer.parseInt(id);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	public Sport getSport() {
		return sport;
	}

	@Override
	public String getStringId() {
		return id;
	}

	/**
	 * True only for ids that parse to a negative number, such as "-3"; non-numeric ids give false.
	 */
	public boolean isDataCompetition() {
		try {
			return Integer.parseInt(id) < 0;
		} catch (Exception e) {
			return false;
		}
	}

	public void setBets(ArrayList<Bet> bets) {
		this.bets = bets;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSport(Sport sport) {
		this.sport = sport;
	}
}
