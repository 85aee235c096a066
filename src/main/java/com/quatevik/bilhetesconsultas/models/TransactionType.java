/*
 * Describes a balance transaction type with a name, a description and a negative description, plus
 * flags for showing the balance and the bet. A static list holds five built-in types with ids 1 to
 * 5. getTransactionTypeById searches that list and returns a new placeholder with id 0 for unknown
 * ids.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;

public class TransactionType {

    private int id;
    private String description;
    private String name;
    private String negative_description;

    /**
     * Read through showBalance and showBet. Every built-in type shows the balance but not the bet.
     */
    private boolean show_balance;
    private boolean show_bet;

    public static boolean fromServer = false;

    public TransactionType(int id, String name, String description, String negative_description, boolean show_bet, boolean show_balance) {
        this.id = id;
        this.name = name;

        this.description = description;
        this.negative_description = negative_description;

        this.show_bet = show_bet;
        this.show_balance = show_balance;
    }

    /**
     * The list is public and mutable, so any entries added to it are also found by
     * getTransactionTypeById.
     */
    public static ArrayList<TransactionType> transactionTypes = new ArrayList<TransactionType>() {{
        add(new TransactionType(1, "SALDO", "Saldo adicionado", "Saldo debitado", false, true));
        add(new TransactionType(2, "APOSTA", "Aposta debitada do saldo", "", false, true));
        add(new TransactionType(3, "PREMIO", "Prêmio adicionado ao saldo", "", false, true));
        add(new TransactionType(4, "PREMIO_PENDENTE", "Prêmio aguardando liberação", "", false, true));
        add(new TransactionType(5, "SALDO_DEVOLVIDO", "Saldo devoldido de aposta cancelada", "", false, true));
    }};

    /**
     * Linear search that returns the first match. A miss returns a new object on each call, which
     * is not added to the list and has both show flags false.
     */
    public static TransactionType getTransactionTypeById(int id) {
        for (TransactionType tp : transactionTypes) {
            if (tp.id == id) {
                return tp;
            }
        }

        return new TransactionType(0, "NOT FOUND", "Transação desconhecida", "Transação Desconhecida", false, false);
    }

    public String getDescription() {
        return this.description;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNegativeDescription() {
        // A null value becomes an empty string, so callers can use the result without a null
        // check.
        return this.negative_description == null ? "" : this.negative_description;
    }

    public boolean showBalance() {
        return this.show_balance;
    }

    public boolean showBet() {
        return this.show_bet;
    }
}
