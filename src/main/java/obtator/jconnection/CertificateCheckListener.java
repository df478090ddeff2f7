package obtator.jconnection;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Listener which gets activated once the SSL connection has been established and passes the peer certificate
 * to the connection for review.
 */
class CertificateCheckListener implements HandshakeCompletedListener {
	final BaseConnection owner;
	
	CertificateCheckListener(BaseConnection owner) {
		this.owner = owner;
	}

	/** Check the certificate details */
	@Override
	public void handshakeCompleted(HandshakeCompletedEvent event) {
		try {
			Certificate[] certs = event.getPeerCertificates();
			// Only the first entry, the peer's own certificate, is checked; the rest of the chain
			// is not. The cast assumes an X.509 peer.
			BaseConnection.checkPeerCertificate(owner, (X509Certificate) certs[0]);
		} catch (SSLPeerUnverifiedException e) {
			// no verified peer certificate to check
		}
	}
}
