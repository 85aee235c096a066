/*
 * Converts a Categoria to and from JSON, with the id as a string and the sync time as yyyy-MM-dd
 * HH:mm:ss text.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.utils.Utils;

import com.google.gson.Gson;

public class CategoriaSerializable {
    public String id_categoria;
    public String nome;
    public String sync_time;

    public CategoriaSerializable(Categoria categoria) {
        this.id_categoria = String.valueOf(categoria.getId());
        this.nome = categoria.getNome();
        this.sync_time = Utils.dateToString(categoria.getSyncTime(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Every deserialized Categoria is marked synced; a non-numeric id_categoria makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static Categoria deserialize(String str) {
        CategoriaSerializable categoria = new Gson().fromJson(str, CategoriaSerializable.class);

        return new Categoria(Integer.parseInt(categoria.id_categoria), categoria.nome, Utils.stringDBToDate(categoria.sync_time), true);
    }

    public static String serialize(Categoria categoria) {
        return new Gson().toJson(new CategoriaSerializable(categoria));
    }
}
