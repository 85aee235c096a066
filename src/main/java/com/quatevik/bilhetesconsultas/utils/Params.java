package com.quatevik.bilhetesconsultas.utils;

import lombok.SneakyThrows;

import okhttp3.ri;

import org.json.JSONArray;
import org.json.JSONObject;

public class Params {

    private JSONArray params;

    public Params(JSONArray parames) {
        params = parames;
    }

    /**
     * id is 1-based: get(1) reads element 0's "Value". A missing index or key throws JSONException
     * unchecked.
     */
    @SneakyThrows
    public String get(int id) {
        JSONObject com = params.getJSONObject(id - 1);
        return com.getString("Value");
    }

    public int getInt(int id) {
        return new ri(get(id)).f().intValue();
    }

    public int length() {
        return params.length();
    }

}
