/*
 * Holds the ticket text, the extra ticket text, the pre-ticket fields and a flag for opening the
 * pre-ticket.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.HashMap;

/**
 * Declared in this package, the name hides java.lang.System for code here, which must use the full
 * name to reach the standard class.
 */
public class System {

    private String ticket;
    private String ticket_extra;
    private HashMap<String, String> preticket_fields = new HashMap<>();

    /**
     * Boxed so that an unset value stays null, which canOpenPreTicket treats as true.
     */
    private Boolean open_preticket;

    public boolean canOpenPreTicket() {
        if (open_preticket != null) {
            return open_preticket;
        }

        return true;
    }

    public HashMap<String, String> getPreticketFields() {
        return preticket_fields;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTicketExtra() {
        return ticket_extra;
    }

}
