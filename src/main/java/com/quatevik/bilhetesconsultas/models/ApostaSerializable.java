/*
 * Turns an Aposta into a flat, all-string object for Gson and back. The constructor copies a
 * subset of fields, numbers through String.valueOf and dates with the pattern yyyy-MM-dd HH:mm:ss.
 * generateAposta parses them into a new Aposta marked as synced. Commission, manual status,
 * extras, meta and matches are not copied, so they are lost on the round trip.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.utils.Utils;

import com.google.gson.Gson;

public class ApostaSerializable {
    private String bilhete;
    private String bancaId;
    private String cliente;
    private String cambista;
    private String valorAposta;
    private String data;
    private String acertos;
    private String jogos;
    private String premio;
    private String categoria;
    private String valorDividido;
    private String status;
    private String sync_time;

    public ApostaSerializable(Aposta aposta) {
        this.bilhete = aposta.getBilhete();
        this.bancaId = String.valueOf(aposta.getBancaId());
        this.cliente = aposta.getCliente();
        // getCambista turns "pre-bilhete" into an empty string, so a restored ticket no longer
        // reports isFromSimulator.
        this.cambista = aposta.getCambista();
        this.valorAposta = String.valueOf(aposta.getValorAposta());
        this.data = Utils.dateToString(aposta.getData(), "yyyy-MM-dd HH:mm:ss");
        this.acertos = String.valueOf(aposta.getAcertos());
        this.jogos = String.valueOf(aposta.getJogos());
        this.premio = String.valueOf(aposta.getPremio());
        this.categoria = String.valueOf(aposta.getCategoria());
        this.valorDividido = String.valueOf(aposta.getValorDividido());
        this.status = aposta.getStatus();
        this.sync_time = Utils.dateToString(aposta.getSyncTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String serialize(Aposta aposta) {
        return new Gson().toJson(new ApostaSerializable(aposta));
    }

    public Aposta generateAposta() {
        // Only bancaId has a fallback (1) when missing; every other number is parsed directly, so
        // a missing or malformed value throws.
        Aposta aposta = new Aposta(this.bilhete,
                (this.bancaId != null ? Integer.parseInt(this.bancaId) : 1),
                this.cliente,
                this.cambista,
                Float.valueOf(this.valorAposta),
                Utils.stringToDate(this.data, "yyyy-MM-dd HH:mm:ss"),
                Integer.valueOf(this.acertos),
                Integer.valueOf(this.jogos),
                Float.valueOf(this.premio),
                this.status);
        aposta.setCategoria(Integer.valueOf(this.categoria));
        // This runs after construction, so the split is checked against the stake parsed just
        // above.
        aposta.setValorDividido(Float.valueOf(this.valorDividido));
        aposta.setSyncTime(Utils.stringToDate(this.sync_time, "yyyy-MM-dd HH:mm:ss"));
        aposta.setSynced(true);
        return aposta;
    }
}
