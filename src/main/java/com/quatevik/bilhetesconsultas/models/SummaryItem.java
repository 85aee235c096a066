/*
 * Totals for one summary row: the number of games, the amount bet, the prizes and the commission.
 */
package com.quatevik.bilhetesconsultas.models;

public class SummaryItem {

    private float apostado;
    private float comissao;
    private int jogos;
    private float premio;
    private String title;

    public SummaryItem(String title, int quanity, float apostado, float premio, float comissao) {
        this.title = title;
        this.jogos = quanity;
        this.apostado = apostado;
        this.premio = premio;
        this.comissao = comissao;
    }

    public float getApostado() {
        return apostado;
    }

    public float getComissao() {
        return comissao;
    }

    public int getJogos() {
        return jogos;
    }

    /**
     * Net result is stakes minus commission minus prizes: 100 bet, 10 commission and 50 in prizes
     * give 40. The result can be negative.
     */
    public float getLiquido() {
        return this.getApostado() - this.getComissao() - this.getPremio();
    }

    public float getPremio() {
        return premio;
    }

    public String getTitle() {
        return title;
    }
}
