package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie store keyed by url.g(). Each response replaces the whole list for its key.
 */
public class Cookie implements CookieJar {
	private final HashMap<String, List<com.quatevik.bilhetesconsultas.models.Cookie>> cookieStore = new HashMap<>();

	public void clear() {
		cookieStore.clear();
	}

	@Override
	public List<com.quatevik.bilhetesconsultas.models.Cookie> loadForRequest(HttpUrl url) {
		List<com.quatevik.bilhetesconsultas.models.Cookie> cookies = cookieStore.get(url.g());
		// Unknown keys get a new empty list, never null.
		return cookies != null ? cookies : new ArrayList<com.quatevik.bilhetesconsultas.models.Cookie>();
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<com.quatevik.bilhetesconsultas.models.Cookie> cookies) {
		cookieStore.put(url.g(), cookies);
	}
}
