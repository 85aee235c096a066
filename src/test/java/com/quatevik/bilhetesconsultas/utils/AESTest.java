package com.quatevik.bilhetesconsultas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AESTest {

    @Test
    public void storedValueSurvivesAndKeyStaysTheSame() {
        String settings = "{\"general\":{\"report_match\":true,\"nome\":\"São Paulo\"}}";
        String stored = AES.crypt(settings);
        assertNotEquals(settings, stored);
        assertEquals(settings, AES.decrypt(stored));
        // Utils reads the tip counters back under AES.crypt(key), so the same key must come out.
        assertEquals(AES.crypt("tips_qty_2026-12-16"), AES.crypt("tips_qty_2026-12-16"));
    }

    @Test
    public void wrongInputThrowsUncheckedForTheCallersCatch() {
        for (String wrong : new String[]{"{\"bancas\":[]}", AES.crypt("x").substring(4)}) {
            try {
                AES.decrypt(wrong);
                fail("decrypted " + wrong);
            } catch (IllegalArgumentException expected) {
                // Settings, UserSettings and Banca catch it and keep their defaults.
            }
        }
    }
}
