/*
 * Checks ApiCallback against a local HttpServer started fresh for each test on a free port. Each
 * test builds a request through a G1 chain and runs it with u. The callbacks append strings to
 * events, and awaitEvents idles the main looper until enough have arrived. A 200 reply has its
 * "user" field decoded and delivered on the main thread. A 404 reply's JSON body reaches
 * onApiError first and then onAnyError, with the resource and message taken from that body.
 */
package net.renvenex.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.G1;
import com.google.gson.JsonObject;
import okhttp3.Response;

/**
 * ApiCallback over G1 against a local server: a keyed result reaches onSuccess, and an HTTP error's JSON body
 * reaches onApiError/onAnyError as an AppException.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    private HttpServer server;
    private String base;
    /**
     * Filled by the callbacks and compared whole, so the order of entries is part of each
     * assertion.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void localDnsOverHttps() {
        // MyApplication's DNS-over-HTTPS resolver points at this machine.
        System.setProperty("doh.url", "http://127.0.0.1:9/dns-query");
        System.setProperty("doh.bootstrap1", "127.0.0.1");
        System.setProperty("doh.bootstrap2", "127.0.0.1");
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user", exchange -> reply(exchange, 200, "{\"success\":true,\"user\":{\"name\":\"Ana\"}}"));
        server.createContext("/ticket", exchange -> reply(exchange, 404,
                "{\"success\":false,\"message\":\"Bilhete não encontrado\",\"resource\":\"TicketException\"}"));
        server.start();
        // Port 0 picks a free port; base is read back after start, so each test's URL matches its
        // own server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        // The byte length is sent rather than the string length, because the 404 message contains
        // non-ASCII characters that take more than one byte in UTF-8.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Up to 500 rounds of 10 ms. Work posted to the main looper only runs when it is idled, so
        // without this no main-thread callback would be seen.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void keyedResultReachesOnSuccess() throws Exception {
        G1.c(base + "/user").t("user", "ana").B().u(new ApiCallback<JsonObject>("user", JsonObject.class) {
            @Override
            public void onSuccess(Response response, JsonObject user) {
                // The key "user" given to ApiCallback selects that field of the body, so the
                // JsonObject holds name Ana. The last part records whether onSuccess ran on the
                // main looper.
                events.add(response.code() + " " + user.get("name").getAsString() + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onAnyError(AppException exception) {
                events.add("error " + exception.getMessage());
            }
        });
        awaitEvents(1);
        assertEquals(List.of("200 Ana true"), events);
    }

    @Test
    public void httpErrorBodyReachesApiErrorAsAppException() throws Exception {
        G1.a(base + "/ticket").r("code", "X1").t().u(new ApiCallback<JsonObject>("ticket", JsonObject.class) {
            @Override
            public void onSuccess(Response response, JsonObject ticket) {
                events.add("success");
            }

            @Override
            public void onApiError(AppException exception, JSONObject response) {
                // optBoolean defaults to true, so false here proves the parsed error body itself
                // is passed along.
                events.add("api " + exception.getResource() + " " + response.optBoolean("success", true));
            }

            @Override
            public void onAnyError(AppException exception) {
                events.add("any " + exception.getMessage());
            }
        });
        awaitEvents(2);
        // Exactly two events, in this order: onApiError before onAnyError, and no success for a
        // 404.
        assertEquals(List.of("api TicketException false", "any Bilhete não encontrado"), events);
    }
}
