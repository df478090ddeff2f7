/*
 * Parses a fixed X.509 certificate and checks that HostnameVerifier matches host names against the
 * certificate's alternative names rather than its subject common name. It also checks that the
 * certificate's validity evaluates as OK.
 */
package obtator.jconnection.ssl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class HostnameVerifierTest {

	// CN=gw.other.local, SAN DNS *.test.local and IP 127.0.0.1
	private static final String CERT = "MIIBhzCCAS2gAwIBAgIJAOJ0HyITwecQMAoGCCqGSM49BAMCMCcxDDAKBgNVBAoTA09yZzEXMBUGA1UEAxMOZ3cub3RoZXIu" +
			"bG9jYWwwIBcNMjYxMjE1MDEyNjIzWhgPMjEyNjExMjEwMTI2MjNaMCcxDDAKBgNVBAoTA09yZzEXMBUGA1UEAxMOZ3cub3Ro" +
			"ZXIubG9jYWwwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARA5h+mDxAZ4K1T4NoFu4U8Risgk4TFr3kA4CF9lvb1/MYnpqJ0" +
			"59LJhjfEjE2flD0+nzg7YC+F/y65QXqe1nN7o0AwPjAdBgNVHQ4EFgQU3dT4agzkNwXVEzB2UQacKSlToYYwHQYDVR0RBBYw" +
			"FIIMKi50ZXN0LmxvY2FshwR/AAABMAoGCCqGSM49BAMCA0gAMEUCIDzUfFgcUrdSSkbxCjAuteNuD80R4XvHW2gvgFURmuAE" +
			"AiEAi/Rk4fzDGI4ExcK4NFkfz9A+2ZQLaaci90ZlV11Tq00=";

	@Test
	void hostMatchesAlternativeNamesOnly() throws Exception {
		// Decodes the Base64 DER text and builds the certificate with the standard X.509
		// CertificateFactory.
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(CERT)));
		// A wildcard covers exactly one leftmost label, and matching ignores case. So
		// gw.test.local passes, while a.gw.test.local, with two labels there, and test.local, with
		// none, fail.
		assertTrue(HostnameVerifier.verify(cert, "gw.test.local"));
		assertTrue(HostnameVerifier.verify(cert, "GW.Test.Local"));
		assertTrue(HostnameVerifier.verify(cert, "127.0.0.1"));
		assertFalse(HostnameVerifier.verify(cert, "a.gw.test.local"));
		assertFalse(HostnameVerifier.verify(cert, "test.local"));
		// The subject common name is rejected as a host, even though extractDetails reads it back
		// as the CN value.
		assertFalse(HostnameVerifier.verify(cert, "gw.other.local"));
		assertEquals("gw.other.local", HostnameVerifier.extractDetails(cert.getSubjectX500Principal()).getValue("CN"));
		assertEquals(SslCertificateValidity.OK, SslCertificateValidity.evaluateValidity(cert));
	}
}
