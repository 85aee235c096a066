/*
 * Carries the reply to a pre-ticket: a code, whether the ticket may be opened, a value and a
 * prize, and a message.
 */
package net.renvenex.models;

public class PreTicketResponse {

    private String code, message;
    /**
     * Boxed Floats, so an absent value or prize stays null instead of reading as 0; unboxing a
     * null throws, so check before doing arithmetic.
     */
    private Float value, prize;
    private boolean can_open;

    public PreTicketResponse(String code, boolean can_open, Float value, Float prize, String message) {
        this.code = code;
        this.can_open = can_open;
        this.value = value;
        this.prize = prize;
        this.message = message;
    }

    public boolean canOpen() {
        return can_open;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Float getPrize() {
        return prize;
    }

    public Float getValue() {
        return value;
    }

}
