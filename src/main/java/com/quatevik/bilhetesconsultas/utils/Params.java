/*
 * Reads the Value strings from a JSON array of objects by 1-based id, so id 1 reads element 0;
 * getInt evaluates that string as an EvalEx expression and truncates it to int, and JSONException
 * escapes unchecked through SneakyThrows.
 */
package com.quatevik.bilhetesconsultas.utils;

import com.udojava.evalex.Expression;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public class Params {

    private JSONArray params;

    public Params(JSONArray parames) {
        params = parames;
    }

    @SneakyThrows
    public String get(int id) {
        JSONObject com = params.getJSONObject(id - 1);
        return com.getString("Value");
    }

    public int getInt(int id) {
        return new Expression(get(id)).eval().intValue();
    }

    public int length() {
        return params.length();
    }

}
