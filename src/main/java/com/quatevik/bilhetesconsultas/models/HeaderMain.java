/*
 * Summary header for a list of Aposta entries. It holds the counts and money totals passed to the
 * constructor, plus a client name, user commission and balance total that are set later. The page
 * number and page size are static, so every instance and caller shares one pagination state.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;

public class HeaderMain extends Item {

    /**
     * Static and starting at 1, so it is shared across all headers rather than kept per instance.
     */
    private static int page = 1;
    private static int itemsPerPage;
    private int totalQuantidadeApostado, totalQuantidadeGanho, totalQuantidadeAguardando;
    private float totalValorApostado, totalValorGanho, totalValorAguardando, totalComissao, totalDevolvido;
    /**
     * Not set by the constructor; both stay 0 until their setters run.
     */
    private float totalComissaoUsers = 0, totalSaldos = 0;
    /**
     * Null until setCliente is called.
     */
    private String cliente;
    /**
     * Stores the caller's list as given, and the getter hands out that same reference.
     */
    private ArrayList<Aposta> apostas;

    public HeaderMain(int totalQuantidadeApostado, int totalQuantidadeGanho, int totalQuantidadeAguardando, float totalValorApostado, float totalValorGanho, float totalValorAguardando, float totalComissao, float totalDevolvido, ArrayList<Aposta> apostas) {
        this.totalQuantidadeApostado = totalQuantidadeApostado;
        this.totalQuantidadeGanho = totalQuantidadeGanho;
        this.totalQuantidadeAguardando = totalQuantidadeAguardando;
        this.totalValorApostado = totalValorApostado;
        this.totalValorGanho = totalValorGanho;
        this.totalValorAguardando = totalValorAguardando;
        this.totalComissao = totalComissao;
        this.totalDevolvido = totalDevolvido;
        this.apostas = apostas;
    }

    public static int getItemsPerPage() {
        // A page size below 2, including the unset 0, falls back to 20; for example, 1 gives 20
        // and 30 gives 30.
        return itemsPerPage < 2 ? 20 : itemsPerPage;
    }

    public static int getPage() {
        return page;
    }

    public static void setItemsPerPage(int itemsPerPage) {
        HeaderMain.itemsPerPage = itemsPerPage;
    }

    public static void setPage(int page) {
        HeaderMain.page = page;
    }

    public ArrayList<Aposta> getApostas() {
        return apostas;
    }

    public String getCliente() {
        return cliente;
    }

    public float getLucro() {
        // Winnings minus stakes, so the result goes negative on a loss: 150 won on 200 staked
        // gives -50.
        return getTotalValorGanho() - getTotalValorApostado();
    }

    public float getTotalComissao() {
        return totalComissao;
    }

    public float getTotalComissaoUsers() {
        return totalComissaoUsers;
    }

    public float getTotalDevolvido() {
        return totalDevolvido;
    }

    public int getTotalQuantidadeAguardando() {
        return totalQuantidadeAguardando;
    }

    public int getTotalQuantidadeApostado() {
        return totalQuantidadeApostado;
    }

    public int getTotalQuantidadeGanho() {
        return totalQuantidadeGanho;
    }

    public float getTotalSaldos() {
        return totalSaldos;
    }

    public float getTotalValorAguardando() {
        return totalValorAguardando;
    }

    public float getTotalValorApostado() {
        return totalValorApostado;
    }

    public float getTotalValorGanho() {
        return totalValorGanho;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public HeaderMain setCliente(String cliente) {
        this.cliente = cliente;
        return this;
    }

    public void setTotalComissaoUsers(float totalComissaoUsers) {
        this.totalComissaoUsers = totalComissaoUsers;
    }

    public void setTotalQuantidadeAguardando(int totalQuantidadeAguardando) {
        this.totalQuantidadeAguardando = totalQuantidadeAguardando;
    }

    public void setTotalQuantidadeApostado(int totalQuantidadeApostado) {
        this.totalQuantidadeApostado = totalQuantidadeApostado;
    }

    public void setTotalQuantidadeGanho(int totalQuantidadeGanho) {
        this.totalQuantidadeGanho = totalQuantidadeGanho;
    }

    public void setTotalSaldos(float totalSaldos) {
        this.totalSaldos = totalSaldos;
    }

    public void setTotalValorApostado(float totalValorApostado) {
        this.totalValorApostado = totalValorApostado;
    }

    public void setTotalValorGanho(float totalValorGanho) {
        this.totalValorGanho = totalValorGanho;
    }
}
