/*
 * Carries one message's sender name, date, body and link, which are set once by the constructor
 * and read only through getters, since the class has no setters.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.Date;

public class Message {

    private String name;
    private Date date;
    private String body;
    private String link;
    private boolean link_internal;

    public Message(String name, Date date, String body, String link) {
        this.name = name;
        this.date = date;
        this.body = body;
        this.link = link;
    }

    public String getBody() {
        return body;
    }

    public Date getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public boolean isLinkInternal() {
        return link_internal;
    }

}
