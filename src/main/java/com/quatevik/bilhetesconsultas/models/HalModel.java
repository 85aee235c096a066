/*
 * Flattens a HAL-style JSON response into a list of TypedHashMap entries. The constructor takes
 * one array from the top-level "_embedded" object and copies each element's fields into a map. For
 * elements that carry their own non-empty "_embedded", it recurses and stores the nested model
 * under "hal". Any parsing failure surfaces as the original exception, thrown unchecked.
 */
package com.quatevik.bilhetesconsultas.models;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HalModel {
	private ArrayList<TypedHashMap> items;

	public HalModel(JSONObject object) {
		this(object, null);
	}

	public ArrayList<TypedHashMap> getItems() {
		return items;
	}

	/**
	 * The array comes from embeddedType when it is non-empty, and a missing key then means no
	 * items. Otherwise it comes from "items", or else from the first key the embedded iterator
	 * yields. A null object, or one without "_embedded", throws "Invalid HAL".
	 */
	public HalModel(JSONObject object, String embeddedType) {

		try {
			if (object == null || !object.has("_embedded")) {
				throw new Exception("Invalid HAL");
			}
			items = new ArrayList<>();
			JSONArray apostas = null;
			JSONObject embedded = object.getJSONObject("_embedded");
			if (embeddedType != null && !embeddedType.isEmpty()) {
				if (embedded.has(embeddedType)) {
					apostas = embedded.getJSONArray(embeddedType);
				}
			} else if (embedded.has("items")) {
				apostas = embedded.getJSONArray("items");
			} else {
				Iterator<String> it = embedded.keys();
				if (it.hasNext()) {
					apostas = embedded.getJSONArray(it.next());
				}
			}
			for (int i = 0; apostas != null && i < apostas.length(); i++) {
				JSONObject rawEntry = apostas.getJSONObject(i);
				TypedHashMap entry = new TypedHashMap();
				for (Iterator<String> it = rawEntry.keys(); it.hasNext(); ) {
					String key = it.next();
					if (key.contentEquals("_embedded"))
						continue;
					entry.put(key, rawEntry.get(key));
				}
				if (rawEntry.has("_embedded") && rawEntry.getJSONObject("_embedded").keys().hasNext()) {
					entry.put("hal", new HalModel(rawEntry));
				}
				items.add(entry);
			}
		} catch (Exception e) {
			// The leading throw only tells the compiler the constructor ends here; sneakyThrow
			// itself always throws.
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
