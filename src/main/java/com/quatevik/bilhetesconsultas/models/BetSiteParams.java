/*
 * Holds the setup values for a bet site, each starting at the default given in its field, and
 * saves them as JSON. saveToPersistence writes every non-transient field with Gson under the key
 * <site name>__setup through Utils.setData. Because the class has only the implicit no-arg
 * constructor, Gson reading such JSON back keeps these defaults for keys the JSON lacks. The
 * setters do no checks, so a minimoPalpite above maximoPalpite is stored as given.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.bet_sites.BetSite;
import com.quatevik.bilhetesconsultas.utils.Utils;

import com.google.gson.Gson;

public class BetSiteParams {
    private boolean nameOptional = false;

    /**
     * valorMinimo starts at 5 while valorMaximo, premioMaximo and taxaMaxima start at 0; how 0 is
     * read is left to the callers.
     */
    private float valorMinimo = 5;
    private float valorMaximo = 0;
    private float premioMaximo = 0;

    /**
     * Palpite bounds start at 1 and 15.
     */
    private int minimoPalpite = 1;
    private int maximoPalpite = 15;

    private int tempoCancelamento = 0;
    private int comissaoPremio = 0;

    private float taxaMaxima = 0;

    /**
     * pinEnabled starts off, with the name "PIN" already set.
     */
    private boolean pinEnabled = false;
    private String pinName = "PIN";

    private boolean printCompetition = false;

    private float apostaGarantidaParticipacao = 0;

    /**
     * imprimirSegundaVia is the only flag that starts true.
     */
    private boolean imprimirSegundaVia = true;

    public float getApostaGarantidaParticipacao() {
        return apostaGarantidaParticipacao;
    }

    public int getComissaoPremio() {
        return comissaoPremio;
    }

    public int getMaximoPalpite() {
        return maximoPalpite;
    }

    public int getMinimoPalpite() {
        return minimoPalpite;
    }

    public String getPinName() {
        return pinName;
    }

    public float getPremioMaximo() {
        return premioMaximo;
    }

    public float getTaxaMaxima() {
        return taxaMaxima;
    }

    public int getTempoCancelamento() {
        return tempoCancelamento;
    }

    public float getValorMaximo() {
        return valorMaximo;
    }

    public float getValorMinimo() {
        return valorMinimo;
    }

    public boolean isImprimirSegundaVia() {
        return imprimirSegundaVia;
    }

    public boolean isNameOptional() {
        return nameOptional;
    }

    public boolean isPinEnabled() {
        return pinEnabled;
    }

    public boolean isPrintCompetition() {
        return printCompetition;
    }

    /**
     * Overwrites any earlier setup stored for the same site name, so sites sharing a name share
     * one entry.
     */
    public void saveToPersistence(Utils utils, BetSite bet_site) {
        utils.setData(bet_site.getName() + "__setup", new Gson().toJson(this));
    }

    public void setApostaGarantidaParticipacao(float apostaGarantidaParticipacao) {
        this.apostaGarantidaParticipacao = apostaGarantidaParticipacao;
    }

    public void setComissaoPremio(int comissaoPremio) {
        this.comissaoPremio = comissaoPremio;
    }

    public void setImprimirSegundaVia(boolean imprimirSegundaVia) {
        this.imprimirSegundaVia = imprimirSegundaVia;
    }

    public void setMaximoPalpite(int maximoPalpite) {
        this.maximoPalpite = maximoPalpite;
    }

    public void setMinimoPalpite(int minimoPalpite) {
        this.minimoPalpite = minimoPalpite;
    }

    public void setNameOptional(boolean nameOptional) {
        this.nameOptional = nameOptional;
    }

    public void setPinEnabled(boolean pinEnabled) {
        this.pinEnabled = pinEnabled;
    }

    public void setPinName(String pinName) {
        this.pinName = pinName;
    }

    public void setPremioMaximo(float premioMaximo) {
        this.premioMaximo = premioMaximo;
    }

    public void setPrintCompetition(boolean printCompetition) {
        this.printCompetition = printCompetition;
    }

    public void setTaxaMaxima(float taxaMaxima) {
        this.taxaMaxima = taxaMaxima;
    }

    public void setTempoCancelamento(int tempoCancelamento) {
        this.tempoCancelamento = tempoCancelamento;
    }

    public void setValorMaximo(float valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    public void setValorMinimo(float valorMinimo) {
        this.valorMinimo = valorMinimo;
    }
}
