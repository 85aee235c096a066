package com.quatevik.bilhetesconsultas.models;

/**
 * A competition of the results feed ("ID", "Name", "CID"), used to name a game's competition.
 * country is the feed's country id, 0 or less when it has none.
 */
public class Competition {
    public Long id;
    public String name;
    public Long country;

    public Competition(Long id, String name, Long country) {
        this.id = id;
        this.name = name;
        this.country = country;
    }
}
