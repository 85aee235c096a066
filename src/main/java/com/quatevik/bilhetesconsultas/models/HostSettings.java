/*
 * Immutable set of six host strings that can be built from a JSONObject or from JSON text and
 * written back to JSON. Both fromJson variants return an all-null instance rather than null for
 * missing or unparseable input. Any single key absent from the JSON becomes a null field.
 */
package com.quatevik.bilhetesconsultas.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HostSettings {
    private final String proxy;
    private final String host;
    private final String resultsDataHost;
    private final String resultsDataHost2;
    private final String cdaDataHost;
    private final String cdaCachedHost;

    // Constructor using all fields
    public HostSettings(String proxy, String host, String resultsDataHost, String resultsDataHost2,
                       String cdaDataHost, String cdaCachedHost) {
        this.proxy = proxy;
        this.host = host;
        this.resultsDataHost = resultsDataHost;
        this.resultsDataHost2 = resultsDataHost2;
        this.cdaDataHost = cdaDataHost;
        this.cdaCachedHost = cdaCachedHost;
    }

    // Getters
    public String getProxy() {
        return proxy;
    }

    public String getHost() {
        return host;
    }

    public String getResultsDataHost() {
        return resultsDataHost;
    }

    public String getResultsDataHost2() {
        return resultsDataHost2;
    }

    public String getCdaDataHost() {
        return cdaDataHost;
    }

    public String getCdaCachedHost() {
        return cdaCachedHost;
    }

    // Static factory method for JSONObject
    public static HostSettings fromJson(JSONObject jsonData) {
        if (jsonData == null) {
            return new HostSettings(null, null, null, null, null, null);
        }

        // optString with a null fallback gives null for each missing key, so partial JSON yields
        // partly filled settings.
        return new HostSettings(
            jsonData.optString("proxy", null),
            jsonData.optString("host", null),
            jsonData.optString("results_data_host", null),
            jsonData.optString("results_data_host2", null),
            jsonData.optString("cda_data_host", null),
            jsonData.optString("cda_cached_host", null)
        );
    }

    // Static factory method for JSON string
    public static HostSettings fromJson(String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            return new HostSettings(null, null, null, null, null, null);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJson(jsonObject);
        } catch (JSONException e) {
            // A parse error is logged, and bad JSON then gives the same all-null result as empty
            // input.
            Log.e("HostSettings", "Error parsing JSON string: " + e.getMessage());
            return new HostSettings(null, null, null, null, null, null);
        }
    }

    // Convert to JSONObject
    public JSONObject toJson() {
        // JSONObject.put with a null value removes the key, so null fields are left out of the
        // output and fromJson turns them back into null.
        JSONObject json = new JSONObject();
        try {
            json.put("proxy", proxy);
            json.put("host", host);
            json.put("results_data_host", resultsDataHost);
            json.put("results_data_host2", resultsDataHost2);
            json.put("cda_data_host", cdaDataHost);
            json.put("cda_cached_host", cdaCachedHost);
        } catch (JSONException e) {
            Log.e("HostSettings", "Error creating JSON object: " + e.getMessage());
            // On failure the partly filled object is dropped and an empty one is returned.
            return new JSONObject();
        }
        return json;
    }

    @Override
    public String toString() {
        // Null fields print inside the quotes, as in proxy='null'.
        return "HostSettings{" +
                "proxy='" + proxy + '\'' +
                ", host='" + host + '\'' +
                ", resultsDataHost='" + resultsDataHost + '\'' +
                ", resultsDataHost2='" + resultsDataHost2 + '\'' +
                ", cdaDataHost='" + cdaDataHost + '\'' +
                ", cdaCachedHost='" + cdaCachedHost + '\'' +
                '}';
    }
}
