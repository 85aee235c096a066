/*
 * Holds one account-movement record: a type code, the amount added, the balances before and after,
 * an optional ticket, a date and a description. getDescription picks a fixed Portuguese label from
 * the type code when no description text is stored, so callers get text for every known type
 * without mapping codes themselves.
 */
package net.renvenex.models;

import android.text.TextUtils;

import java.util.Date;

public class Balance {

    /**
     * Type codes matched in getDescription; the values skip numbers (no 2, 3, 7 to 9, and so on),
     * so a new code needs a value not already listed here.
     */
    public static final int TYPE_BET = 0;
    public static final int TYPE_WIN = 1;
    public static final int TYPE_CANCELED = 4;
    public static final int TYPE_REOPEN = 5;
    public static final int TYPE_WIN_CANCEL = 6;
    public static final int TYPE_BET_SUPERVISOR = 10;
    public static final int TYPE_CANCELED_SUPERVISOR = 11;
    public static final int TYPE_CANCELED_SITE = 12;
    public static final int TYPE_FOUND = 20;
    public static final int TYPE_BALANCE = 101;
    public static final int TYPE_MIGRATE = 102;

    public static final int TYPE_TRANSFER_REC = 110;
    public static final int TYPE_TRANSFER_SEND = 111;
    private int type;
    private String ticket;
    private Date date;
    /**
     * balance_added is signed; on a TYPE_BALANCE entry a negative amount is labelled as a
     * withdrawal rather than an addition.
     */
    private float balance_added, prev_balance, current_balance;
    private String description;
    private int id;

    public float getBalanceAdded() {
        return balance_added;
    }

    public float getCurrentBalance() {
        return current_balance;
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        // TextUtils.isEmpty counts both null and "" as missing, so a stored empty description also
        // falls through to the label chosen by type.
        if (TextUtils.isEmpty(description)) {
            if (type == TYPE_BET) return "Aposta confirmada";
            else if (type == TYPE_BET_SUPERVISOR) return "Aposta confirmada por supervisor";
            else if (type == TYPE_WIN) return "Prêmio adicionado";
            else if (type == TYPE_FOUND) return "Aposta confirmada por supervisor no site";
            else if (type == TYPE_CANCELED) return "Aposta cancelada";
            else if (type == TYPE_REOPEN) return "Aposta reaberta";
            else if (type == TYPE_WIN_CANCEL) return "Aposta premiada cancelada";
            else if (type == TYPE_CANCELED_SUPERVISOR) return "Aposta cancelada por supervisor";
            else if (type == TYPE_CANCELED_SITE) return "Aposta cancelada por supervisor no site";
            else if (type == TYPE_BALANCE) {
                // Zero counts as an addition: balance_added 0 gives "Saldo adicionado", while -50
                // gives "Saque".
                if (balance_added >= 0) return "Saldo adicionado";
                else return "Saque";
            } else if (type == TYPE_TRANSFER_REC) return "Transferência recebida";
            else if (type == TYPE_TRANSFER_SEND) return "Transferência enviada";
            else if (type == TYPE_MIGRATE) return "Saldo inicial";
        }

        // Reached with a non-empty description, or with a missing one whose type matches none of
        // the codes above; in that case the null or empty value is returned unchanged.
        return description;
    }

    public int getId() {
        return id;
    }

    public float getPrevBalance() {
        return prev_balance;
    }

    public String getTicket() {
        return ticket;
    }

    public int getType() {
        return type;
    }

}
