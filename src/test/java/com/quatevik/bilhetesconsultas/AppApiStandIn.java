package com.quatevik.bilhetesconsultas;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Banner;
import com.quatevik.bilhetesconsultas.stub.AppApiServer;
import com.quatevik.bilhetesconsultas.utils.API;
import com.quatevik.bilhetesconsultas.utils.Settings;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Starts the stand-in of the app's backend on a copy of the example data (src/test/resources/app-api), changed as a run needs. */
public final class AppApiStandIn {

    static AppApiServer start(Consumer<JsonObject> change) throws IOException {
        File dir = AppApiServer.copyOf(new File("src/test/resources/app-api"));
        File json = new File(dir, "api.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        Files.write(json.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        AppApiServer server = new AppApiServer(dir, 0).point();
        // The app keeps hosts, settings and lists in statics, which outlive a test in Robolectric's sandbox.
        API.hostSettings = null;
        API.BASE_URL = server.url() + "/";
        API.URL_API = API.BASE_URL + "api/v5/";
        API.URL_API_NEW = API.BASE_URL + "api/new/";
        Settings.reset();
        Banca.resetCache();
        Banner.resetCache();
        forget(com.quatevik.bilhetesconsultas.utils.BD.class);
        forgetCachedData();
        return server;
    }

    /** Drops singletons (their static "instance") that would keep an earlier test's context, settings and database. */
    public static void forget(Class<?>... types) {
        try {
            for (Class<?> type : types) {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Utils keeps what it stores with an expiry (setDataExpire, such as logins) in a static cache that outlives a test. */
    public static void forgetCachedData() {
        try {
            java.lang.reflect.Field cache = com.quatevik.bilhetesconsultas.utils.Utils.class.getDeclaredField("cache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds: the answers come on OkHttp's threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
