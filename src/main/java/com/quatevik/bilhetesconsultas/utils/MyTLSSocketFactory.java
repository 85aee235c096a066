/*
 * Wraps the platform's default TLS socket factory so that each socket it hands out also has TLS
 * 1.1 and 1.2 enabled when the socket supports them. Every createSocket overload forwards to the
 * delegate built in the constructor and passes the result through enableTLS. Cipher suites come
 * unchanged from the delegate.
 */
package com.quatevik.bilhetesconsultas.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that turns on TLS 1.1 and 1.2 on every socket, which old Android versions
 * support but leave off.
 */
public class MyTLSSocketFactory extends SSLSocketFactory {
    /**
     * These are added in this order after the socket's enabled list. A protocol the socket does
     * not support is skipped, so setEnabledProtocols only gets names the socket accepts.
     */
    private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.1", "TLSv1.2");

    private final SSLSocketFactory delegate;

    public MyTLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make init use the platform defaults,
        // so certificate checks stay as they are in a plain TLS context.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTLS(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Adds the protocols the socket supports to those already enabled, so newer ones stay on.
     */
    private Socket enableTLS(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // The list is copied into an ArrayList because Arrays.asList is fixed-size and add
            // would throw. For example, enabled [TLSv1] with supported [TLSv1, TLSv1.1, TLSv1.2]
            // ends as [TLSv1, TLSv1.1, TLSv1.2].
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            for (String protocol : PROTOCOLS) {
                if (supported.contains(protocol) && !enabled.contains(protocol))
                    enabled.add(protocol);
            }
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }
}
