/*
 * Keeps one shared controller for TLS logins whose server certificate is not trusted.
 * socketFactory builds sockets whose trust check passes what the system trust store passes, plus
 * certificates in the accepted set, and turns any other failure into an UntrustedIssuerCertificate
 * for the host. After such a failure, confirmCertificate stores a resume action under the request
 * id, shows the dialog, and then takes the action back out if it is still there. If resumeLogin is
 * called for that id first, it takes the action and runs it: the action remembers the certificate
 * when the context was marked accepted, then continues the login.
 */
package obtator.jconnection.ssl;

import java.awt.Window;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import obtator.jclient.login.LoginRequest;
import obtator.jutils.AppFlags;

/**
 * Holds the logins that wait for the user's decision on an untrusted certificate, by request id.
 */
public final class LoginController 
{
	private static final LoginController INSTANCE = new LoginController();
	
	/**
	 * A second pauseLogin for the same id replaces the earlier action; an entry leaves the map
	 * only through resumeLogin or confirmCertificate.
	 */
	private final Map<Integer, Runnable> pending = new ConcurrentHashMap<>();
	/** Certificates the user accepted; remembered while the program runs. */
	private final Set<X509Certificate> accepted = ConcurrentHashMap.newKeySet();
	
	public static LoginController getInstance() 
	{
		return INSTANCE;
	}
	
	/**
	 * Keeps the action that continues the login with the given request id.
	 */
	public void pauseLogin(int id, Runnable resume) 
	{
		pending.put(id, resume);
	}
	
	/**
	 * Runs, once, the action kept for the request id; nothing if none is kept.
	 */
	public void resumeLogin(int id) 
	{
		// remove takes the action out before it runs, so two calls for one id run it at most once.
		Runnable resume = pending.remove(id);
		if (resume != null) 
			resume.run();
	}

	/**
	 * TLS sockets that trust what the system trusts and the certificates the user accepted; any
	 * other server certificate fails the handshake with an UntrustedIssuerCertificate for the host.
	 */
	public SSLSocketFactory socketFactory(String host) throws GeneralSecurityException 
	{
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null key store makes the factory use the platform's default trusted certificates.
		factory.init((KeyStore) null);
		// Only the first trust manager is used, and the cast assumes it is an X509TrustManager.
		X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
		X509TrustManager check = new X509TrustManager() {
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// Only the server's own certificate, chain[0], is looked up; a certificate the
				// user accepted passes without any check of its issuers or dates.
				if (accepted.contains(chain[0]))
					return;
				try {
					system.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					throw new UntrustedIssuerCertificate(host, chain[0], e);
				}
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// Client checks go straight to the system manager, because the accepted set
				// applies only to servers.
				system.checkClientTrusted(chain, authType);
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return system.getAcceptedIssuers();
			}
		};
		SSLContext context = SSLContext.getInstance("TLS");
		// The custom manager replaces the default trust managers; key managers and the random
		// source are left to the providers' defaults.
		context.init(null, new X509TrustManager[] { check }, null);
		return context.getSocketFactory();
	}

	/**
	 * Pauses the login whose certificate check failed and asks the user with the untrusted
	 * certificate dialog; accepting remembers the certificate and runs resume. Returns false when
	 * the dialog closed otherwise (Cancel, timeout): the login then no longer waits.
	 */
	public boolean confirmCertificate(Window owner, LoginRequest request, Exception reason, Runnable resume) 
	{
		// Each call gets a new context that starts not accepted; the resume action reads its flag
		// only when it runs.
		SslVerificationContext context = new SslVerificationContext(request);
		// info is null when findCause finds no CertificateInfo in reason; the login can still
		// resume, but no certificate is remembered.
		CertificateInfo info = AppFlags.findCause(reason, CertificateInfo.class);
		// The action is stored before the dialog opens, so a resumeLogin for this id while the
		// dialog is up finds it.
		pauseLogin(request.getId(), () -> {
			if (context.accepted.get() && info != null)
				accepted.add(info.getCertificate());
			resume.run();
		});
		new ContinueLoginDialog(context, owner, reason).setVisible(true);
		// After setVisible returns, an action still pending means this id was never resumed:
		// removing it drops the login and gives false. If resumeLogin already took the action,
		// remove gives null and the result is true.
		return pending.remove(request.getId()) == null;
	}
}
