/*
 * Turns a certificate and its names into display values keyed by the SslCertificateParserUtility
 * keys, and decides whether a host name is covered by the certificate. The Principal form splits a
 * distinguished name into attributes; the X509 form adds the serial, the dates, the alternative
 * names and hex fingerprints. verify collects the DNS names, or the common name when there are
 * none, plus the IP names, and compares each with the host without regard to case.
 */
package obtator.jconnection.ssl;

import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.EXPIRES_ON_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_MD5_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_SHA1_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.ISSUED_ON_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.SAN_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.SERIAL_NUMBER_KEY;

import java.security.MessageDigest;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Reads the details of a certificate and checks a host name against it.
 */
public final class HostnameVerifier 
{
	/**
	 * Entry tags that getSubjectAlternativeNames uses for DNS names and for IP addresses.
	 */
	private static final int SAN_DNS = 2;
	private static final int SAN_IP = 7;
	
	private HostnameVerifier() 
	{
	}
	
	/**
	 * The attributes of a distinguished name ("CN", "O", "OU", ...); repeated ones are joined by ", ".
	 */
	public static CertificateDetails<String, String> extractDetails(Principal principal) throws InvalidNameException 
	{
		CertificateDetails<String, String> details = new CertificateDetails<>();
		// LdapName lists RDNs from rightmost to leftmost and each value is put in front of what is
		// stored, so "OU=a,OU=b" yields b and then a, and stores "a, b" in the name's own order.
		for (Rdn rdn : new LdapName(principal.getName()).getRdns()) {
			String old = details.getValue(rdn.getType());
			String value = String.valueOf(rdn.getValue());
			details.put(rdn.getType(), old == null ? value : value + ", " + old);
		}
		return details;
	}
	
	/**
	 * Serial number, validity dates, subject alternative names and fingerprints of a certificate.
	 */
	public static CertificateDetails<String, Object> extractDetails(X509Certificate certificate) throws Exception 
	{
		CertificateDetails<String, Object> details = new CertificateDetails<>();
		DateFormat format = DateFormat.getDateTimeInstance();
		details.put(SERIAL_NUMBER_KEY, certificate.getSerialNumber().toString(16).toUpperCase(Locale.ROOT));
		details.put(ISSUED_ON_KEY, format.format(certificate.getNotBefore()));
		details.put(EXPIRES_ON_KEY, format.format(certificate.getNotAfter()));
		// -1 takes every entry type that carries a String value.
		List<String> names = subjectAltNames(certificate, -1);
		// Stored as null when there are none, which getValue reports the same way as a missing
		// key.
		details.put(SAN_KEY, names.isEmpty() ? null : String.join(", ", names));
		details.put(FINGER_PRINT_SHA1_KEY, hex(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())));
		details.put(FINGER_PRINT_MD5_KEY, hex(MessageDigest.getInstance("MD5").digest(certificate.getEncoded())));
		return details;
	}
	
	/**
	 * True if the host matches a DNS or IP subject alternative name of the certificate, or its
	 * common name when it has no DNS names. "*." matches one leftmost label.
	 */
	public static boolean verify(Certificate certificate, String host) 
	{
		if (!(certificate instanceof X509Certificate) || host == null) 
			return false;
		X509Certificate x509 = (X509Certificate) certificate;
		try {
			List<String> names = subjectAltNames(x509, SAN_DNS);
			// The common name is used only when there is no DNS name; IP names are added either
			// way.
			if (names.isEmpty()) {
				String cn = extractDetails(x509.getSubjectX500Principal()).getValue("CN");
				if (cn != null) 
					names.add(cn);
			}
			names.addAll(subjectAltNames(x509, SAN_IP));
			String name = host.toLowerCase(Locale.ROOT);
			for (String pattern : names) {
				String p = pattern.toLowerCase(Locale.ROOT);
				// "*.example.com" matches "host.example.com": the suffix ".example.com" fits, and
				// the host's first dot, at index 4, is where that suffix starts (16 - 13 + 1 = 4).
				// "a.b.example.com" fails because its first dot is at 1, not 3.
				if (p.equals(name) || (p.startsWith("*.") && name.endsWith(p.substring(1)) 
						&& name.indexOf('.') == name.length() - p.length() + 1)) 
					return true;
			}
		} catch (CertificateException | InvalidNameException e) {
			// an unreadable certificate matches no host
		}
		return false;
	}
	
	private static List<String> subjectAltNames(X509Certificate certificate, int type) throws CertificateException 
	{
		List<String> names = new ArrayList<>();
		// Null when the certificate has no alternative-name extension, which leaves the list
		// empty.
		Collection<List<?>> entries = certificate.getSubjectAlternativeNames();
		if (entries != null) {
			for (List<?> entry : entries) {
				// Entries whose value is not a String, such as byte-array forms, are skipped; a
				// type below 0 accepts any tag.
				if ((type < 0 || type == (Integer) entry.get(0)) && entry.get(1) instanceof String) 
					names.add((String) entry.get(1));
			}
		}
		return names;
	}
	
	private static String hex(byte[] bytes) 
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			if (sb.length() > 0) 
				sb.append(':');
			// %02X prints a byte as two unsigned hex digits, so the bytes 0x0A and 0xFF become
			// "0A:FF".
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
