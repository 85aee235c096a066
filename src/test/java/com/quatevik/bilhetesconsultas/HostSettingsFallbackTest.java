package com.quatevik.bilhetesconsultas;

import com.google.gson.JsonArray;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HostSettingsFallbackTest {

    @Test
    public void primarySettingsHostDownFallsBackToTheSecond() throws Exception {
        AppApiServer server = AppApiStandIn.start(data -> {
            JsonArray down = new JsonArray();
            down.add("/api/hosts/main.json");
            data.add("down", down);
            data.getAsJsonObject("hosts").addProperty("host", "{self}/moved");
        });
        new API(RuntimeEnvironment.getApplication()).checkVersion(null, null, null, true);
        AppApiStandIn.await(() -> API.hostSettings != null && API.hostSettings.getHost() != null);
        // Stopping the server here is harmless, because the assertions only read values already
        // held in API's static fields and in stored data.
        server.stop();

        assertEquals(server.url() + "/moved", API.hostSettings.getHost());
        assertEquals(server.url() + "/moved/api/v5/", API.URL_API);
        assertTrue(new Utils(RuntimeEnvironment.getApplication()).getData("host_settings", "").contains("/moved"));
    }
}
