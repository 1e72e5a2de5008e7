/*
 * Wraps the platform's default X509 trust manager and forwards every client check, server check
 * and issuer query to it unchanged, so certificates are judged exactly as the system would judge
 * them. The wrapped manager is looked up once, in the constructor. The factory that created this
 * manager is kept in owner.
 */
package com.evmeria.android.common.api;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
	final SystemTrustSocketFactory owner;
	// 使用系统默认的证书校验
	private final X509TrustManager systemTrustManager;

	SystemTrustManager(SystemTrustSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
		owner = factory;
		systemTrustManager = findSystemTrustManager();
	}

	/**
	 * Initializing the factory with a null KeyStore makes it use the system's default trust store.
	 * The first X509TrustManager it returns is taken.
	 */
	private static X509TrustManager findSystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		// Thrown when the platform offers no X509 manager, which makes construction, and so the
		// socket factory, fail.
		throw new KeyStoreException("no X509TrustManager");
	}

	@Override
	public final void checkClientTrusted(X509Certificate ax509certificate[], String s) throws CertificateException
	{
		// Any CertificateException from the system check passes straight to the caller and rejects
		// the chain.
		systemTrustManager.checkClientTrusted(ax509certificate, s);
	}

	@Override
	public final void checkServerTrusted(X509Certificate ax509certificate[], String s) throws CertificateException
	{
		systemTrustManager.checkServerTrusted(ax509certificate, s);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers()
	{
		return systemTrustManager.getAcceptedIssuers();
	}
}
