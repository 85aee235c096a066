package com.quatevik.bilhetesconsultas.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import okhttp3.Xl;

public class TypedHashMapTest {

    @Test
    public void typedGettersConvertStoredValuesAndFallBackToDefaults() {
        // As BetSiteUser reads its extras back from the stored JSON: Gson gives numbers as Double.
        TypedHashMap others = new Xl().h("{\"site_id\":12,\"negative_balance\":\"7.5\",\"cancel_enabled\":true,\"id\":40}", TypedHashMap.class);
        others.put("comissao", 3);

        assertEquals(12, others.getInt("site_id", 0));
        assertEquals(3, others.getInt("comissao"));
        assertEquals(7.5f, others.getFloat("negative_balance"), 0);
        assertEquals("40", others.getString("id"));
        assertTrue(others.getBoolean("cancel_enabled"));

        assertEquals(0, others.getInt("missing", 0));
        assertEquals(5, others.getInt("missing", 5));
        assertEquals(0f, others.getFloat("missing"), 0);
        assertFalse(others.getBoolean("users_enabled"));
        assertTrue(others.getBoolean("is_supervisor", true));
        assertNull(others.getString("photo"));
    }
}
