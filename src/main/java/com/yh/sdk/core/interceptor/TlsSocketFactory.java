/*
 * Wraps the socket factory of an SSLContext and passes each socket it creates through
 * applyProtocols, which sets the enabled protocol list on SSL sockets before returning them. The
 * context is built once in the constructor, and every overridden createSocket variant and both
 * cipher-suite queries go to that one delegate, so all sockets share its defaults.
 */
package com.yh.sdk.core.interceptor;

import com.yh.sdk.core.Resources;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that sets the enabled protocols on every created socket.
 */

public class TlsSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(Resources.get(new byte[]{}, new byte[]{}));
        // Null arguments make the context use the default key managers, the default trust managers
        // and the default source of randomness.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    private Socket applyProtocols(Socket socket) {
        // A null socket, or one that is not an SSLSocket, is returned unchanged.
        if (socket != null && socket instanceof SSLSocket) {

            String[] targetVersions = new String[] {};

            ((SSLSocket) socket).setEnabledProtocols(targetVersions);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
        throws IOException {
        // Layers TLS over an existing connected socket; with autoClose true, closing the returned
        // socket also closes the one passed in.
        return applyProtocols(delegate.createSocket(socket, host, port, autoClose));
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
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
        throws IOException, UnknownHostException {
        return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return applyProtocols(delegate.createSocket(host, port, localAddress, localPort));
    }
}
