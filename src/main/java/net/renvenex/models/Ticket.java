/*
 * A placed bet ticket with its code, name, user, date, stake value, prize, status, selections,
 * extra code and commission. Its getters fill gaps in the data: a null commission reads as 0, a
 * missing selection count falls back to the list size, and a zero win count is recounted from
 * selection statuses.
 */
package net.renvenex.models;

import java.util.ArrayList;
import java.util.Date;

public class Ticket {

    /**
     * Ticket status codes; STATUS_WON is also compared against each Selection status in
     * getSelectionsWins.
     */
    public static final int STATUS_OPEN = 0;
    public static final int STATUS_WON = 1;
    public static final int STATUS_LOSE = 2;
    public static final int STATUS_PRE = 3;
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_POSTPONED = 5;

    private String code, name;
    private Date date;
    private float value, prize;
    private int status;
    private ArrayList<Selection> selections;
    private String id, username, extra_code;
    /**
     * Boxed, so an absent count stays null and getSelectionsQuantity can tell that a fallback is
     * needed.
     */
    private Integer selections_quantity;
    private int selections_wins;

    private Float commission;

    public Ticket(String code, String name, String username, Date date, float value, float prize, int status, ArrayList<Selection> selections, String extra_code, float commission) {
        this.code = code;
        this.name = name;
        this.username = username;
        this.date = date;
        this.value = value;
        this.prize = prize;
        this.status = status;
        this.selections = selections;
        this.extra_code = extra_code;
        this.commission = commission;
    }

    public String getCode() {
        return code;
    }

    public float getCommission() {
        // Only a null commission reads as 0; the constructor always supplies a value.
        return commission != null ? commission : 0f;
    }

    public Date getDate() {
        return date;
    }

    public String getExtra_code() {
        return extra_code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrize() {
        return prize;
    }

    public ArrayList<Selection> getSelections() {
        return selections;
    }

    public Integer getSelectionsQuantity() {
        // Checks in order: an explicit count, then the list size, then 0. For example, no count
        // and 3 selections gives 3.
        return selections_quantity != null ? selections_quantity : (selections != null ? selections.size() : 0);
    }

    public int getSelectionsWins() {
        // A stored 0 is treated the same as a missing count, so 0 always triggers a recount. For
        // example, 4 selections with 2 marked STATUS_WON give 2.
        if (selections_wins > 0) return selections_wins;

        int count = 0;
        if (selections != null) {
            for (Selection selection : selections) {
                if (selection.getStatus() == STATUS_WON) count++;
            }
        }

        return count;
    }

    public int getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public float getValue() {
        return value;
    }

}
