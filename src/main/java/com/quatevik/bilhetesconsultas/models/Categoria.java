/*
 * Names a group of odds as an OddItem, with an optional sync time and synced flag; getName and
 * toString both return nome.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.Date;

public class Categoria extends OddItem {
    public static final int SEM_CATEGORIA = -1;

    private int id;
    private String nome;
    private Date sync_time;

    public boolean isSynced() {
        return synced;
    }

    private boolean synced;

    /**
     * Leaves sync_time null and synced false; getAllOdds builds its headers this way with id 0.
     */
    public Categoria(int id, String nome) {
        this.id = id;
        this.nome = nome;
    }

    public Categoria(int id, String nome, Date sync_time, boolean synced) {
        this.id = id;
        this.nome = nome;
        this.sync_time = sync_time;
        this.synced = synced;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return getNome();
    }

    public String getNome() {
        return nome;
    }

    public Date getSyncTime() {
        return sync_time;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Categoria setSyncTime(Date sync_time) {
        this.sync_time = sync_time;
        return this;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    @Override
    public String toString() {
        return getNome();
    }
}
