/*
 * Groups a named selection with its value and the BetSelecionado list passed in. The getter
 * returns that same list object, so changes to it are shared.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;

public class SelecaoCompleta {
    private ArrayList<BetSelecionado> betsSelecionados;
    private String nome;
    private float valor;

    public SelecaoCompleta(String nome, float valor, ArrayList<BetSelecionado> betsSelecionados) {
        this.nome = nome;
        this.valor = valor;
        this.betsSelecionados = betsSelecionados;
    }

    public ArrayList<BetSelecionado> getBetsSelecionados() {
        return betsSelecionados;
    }

    public String getNome() {
        return nome;
    }

    public float getValor() {
        return valor;
    }

}
