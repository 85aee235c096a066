/*
 * Sets up process-wide state before any activity runs. It publishes itself as a static context,
 * creates the cookie store and builds the shared OkHttp client, and gives its context to the
 * ApiCallback and ApiListCallback helpers. initNetworking builds the client with DNS over HTTPS, a
 * custom TLS socket factory and the platform's default trust manager, then stores it in DI. Code
 * that looks the client up in DI therefore shares its cookie jar and timeouts. The per-activity
 * data map lives for as long as the process does.
 */
package com.quatevik.bilhetesconsultas;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.quatevik.bilhetesconsultas.managers.BluetoothManager;
import com.quatevik.bilhetesconsultas.managers.BugfenderManager;
import com.quatevik.bilhetesconsultas.managers.CacheManager;
import com.quatevik.bilhetesconsultas.models.Cookie;
import com.quatevik.bilhetesconsultas.utils.DI;
import com.quatevik.bilhetesconsultas.utils.MyTLSSocketFactory;
import com.quatevik.bilhetesconsultas.utils.Settings;

import java.io.File;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.renvenex.helpers.ApiCallback;
import net.renvenex.helpers.ApiListCallback;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.G1;
import okhttp3.HttpUrl;
import okhttp3.IH;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate and set back to null in onTerminate.
     */
    public static Context context;

    /**
     * Cookie store created in initNetworking and installed as the client's cookie jar.
     */
    public Cookie cookie;

    /**
     * Key/value storage grouped by activity class. It is created in the constructor, so it exists
     * before onCreate runs.
     */
    public HashMap<Class<? extends BaseActivity>, HashMap<String, Object>> data;
    public Intent mServiceIntent;

    public boolean ad_initialized = false;

    public BluetoothManager bluetoothManager = null;

    public MyApplication() {
        super();
        data = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.context = this;

        initDi();

        IH.e(this);
        CacheManager.init(this);
        initNetworking();

        // Hands this application to the two callback helpers through their static context fields.
        ApiCallback.context = this;
        ApiListCallback.context = this;

        BugfenderManager.init(this);
    }

    @Override
    public void onTerminate() {
        MyApplication.context = null;
        IH.f();
        super.onTerminate();
    }

    private void initDi() {
    }

    private void initNetworking() {

        // Starts from MODERN_TLS and widens it to every cipher suite and TLS version the socket
        // supports. COMPATIBLE_TLS and CLEARTEXT are listed after it, and CLEARTEXT allows plain
        // http URLs.
        ConnectionSpec connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).allEnabledCipherSuites().allEnabledTlsVersions().build();

        cookie = new Cookie();

        // 10 * 1024 * 1024 = 10485760 bytes of disk cache. Only the bootstrap client that performs
        // DNS lookups uses it.
        Cache cache = new Cache(new File(getCacheDir(), "okhttpcache"), 10 * 1024 * 1024); //10mb

        // Cliente usado apenas para resolver o DNS sobre HTTPS
        OkHttpClient bootstrapClient = new OkHttpClient.Builder()
                .cache(cache)
                .proxy(Proxy.NO_PROXY)
                .build();

        // The second readTimeout call below overrides the 30-second one, setting 60 seconds in bet
        // mode and 40 seconds otherwise.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .followRedirects(true)
                .followSslRedirects(true)
                .readTimeout(Settings.isBetMode() ? 60 : 40, TimeUnit.SECONDS)
                .cookieJar(cookie)
                .connectionSpecs(Arrays.asList(connectionSpec, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT));

        try {
            // The bootstrap addresses are resolved before dns() is called. If that lookup throws
            // UnknownHostException, both the DNS setup and the socket factory setup are skipped,
            // and the client keeps OkHttp's defaults for both.
            clientBuilder.dns(new DnsOverHttps.Builder()
                    .client(bootstrapClient)
                    .url(HttpUrl.get(System.getProperty("doh.url", "https://dns.google/dns-query")))
                    .bootstrapDnsHosts(InetAddress.getByName(System.getProperty("doh.bootstrap1", "8.8.4.4")), InetAddress.getByName(System.getProperty("doh.bootstrap2", "8.8.8.8")))
                    .build());

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            // The first trust manager is then cast to X509TrustManager.
            trustManagerFactory.init((KeyStore) null);
            clientBuilder.sslSocketFactory(new MyTLSSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException | UnknownHostException e) {
            e.printStackTrace();
        }
        // Each build() call creates a separate client with the same configuration. One client is
        // stored in DI and the other is passed to G1.b.
        DI.put(OkHttpClient.class, clientBuilder.build());
        G1.b(this, clientBuilder.build());
    }

    /**
     * Builds a client with DNS over HTTPS and the same three timeouts, but without the cookie jar,
     * connection specs or custom socket factory, and puts it in DI. Any exception is logged and
     * nothing is stored.
     */
    private void injectOkHttpClient() {
        try {
            Cache cache = new Cache(new File("cacheDir", "okhttpcache"), 10 * 1024 * 1024); //10mb
            OkHttpClient bootstrapClient = new OkHttpClient.Builder()
                    .cache(cache)
                    .proxy(Proxy.NO_PROXY)
                    .build();
            DnsOverHttps dns = new DnsOverHttps.Builder()
                    .client(bootstrapClient)
                    .url(HttpUrl.get(System.getProperty("doh.url", "https://dns.google/dns-query")))
                    .bootstrapDnsHosts(InetAddress.getByName(System.getProperty("doh.bootstrap1", "8.8.4.4")), InetAddress.getByName(System.getProperty("doh.bootstrap2", "8.8.8.8")))
                    .build();
            DI.put(OkHttpClient.class, new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .dns(dns)
                    .proxy(Proxy.NO_PROXY)
                    .build());
        } catch (Exception e) {
            Log.e("DI", "Error initializing OkHttpClient", e);
        }
    }

}
