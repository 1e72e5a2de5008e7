/*
 * An Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext, whose
 * only trust manager is a SystemTrustManager. The keystore passed in goes only to the superclass
 * constructor. Both createSocket overrides bypass the superclass and ask sslContext's socket
 * factory instead.
 */
package com.evmeria.android.common.api;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class SystemTrustSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public SystemTrustSocketFactory(KeyStore keystore)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keystore);
        sslContext = SSLContext.getInstance("TLS");
        SystemTrustManager trustManager = new SystemTrustManager(this);
        // Null key managers mean no client certificate is offered, and null randomness lets the
        // context choose its default source.
        sslContext.init(null, new TrustManager[] {trustManager}, null);
    }

    @Override
    public final Socket createSocket()throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(Socket socket, String s, int i, boolean flag)
            throws IOException {
        // Layers TLS over an already connected socket for host s and port i. The flag says whether
        // closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, s, i, flag);
    }
}
