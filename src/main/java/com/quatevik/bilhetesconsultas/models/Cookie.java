package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie store keyed by url.host(). Each response replaces the whole list for its key.
 */
public class Cookie implements CookieJar {
	private final HashMap<String, List<okhttp3.Cookie>> cookieStore = new HashMap<>();

	public void clear() {
		cookieStore.clear();
	}

	@Override
	public List<okhttp3.Cookie> loadForRequest(HttpUrl url) {
		List<okhttp3.Cookie> cookies = cookieStore.get(url.host());
		// Unknown keys get a new empty list, never null.
		return cookies != null ? cookies : new ArrayList<okhttp3.Cookie>();
	}

	@Override
	public void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies) {
		cookieStore.put(url.host(), cookies);
	}
}
