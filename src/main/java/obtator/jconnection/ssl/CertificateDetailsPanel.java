/*
 * Builds a Swing panel that lays out a certificate's details as title rows and label/value rows in
 * a GroupLayout. createLayout sets up one sequential vertical chain and a horizontal arrangement
 * where a full-width title column sits in parallel with a label column and a value column placed
 * 15 px apart. Each add helper appends its components both to the vertical chain and to the
 * matching horizontal column, so the order of calls is the order of rows on screen. The
 * constructor fills the subject and issuer sections from the two distinguished names, then the
 * validity and fingerprint rows from details extracted from the whole certificate. If any step
 * throws, a "cannot parse" title row is appended after whatever rows were already added.
 */
package obtator.jconnection.ssl;

import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.EXPIRES_ON_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_MD5_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.FINGER_PRINT_SHA1_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.ISSUED_ON_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.SAN_KEY;
import static obtator.jconnection.ssl.SslCertificateParserUtility.CertificateDetailProperties.SERIAL_NUMBER_KEY;

import java.awt.Font;
import java.security.cert.X509Certificate;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import obtator.jutils.Reporter;
import obtator.trader.common.tag.ActionTag;

/**
 * Shows the subject, issuer, validity and fingerprint details of an X.509 certificate.
 */
public class CertificateDetailsPanel extends JPanel
{	
	/**
	 * Assigned by createLayout, which the constructor runs before any row is added; the add
	 * helpers depend on them being non-null.
	 */
	private GroupLayout layout;
	private GroupLayout.Group titleGroup, labelGroup, valueGroup, verticalGroup;
	private final Font labelFont; 
	
	/**
	 * Keys are distinguished-name attribute names. The same array serves both the subject section
	 * and the issuer section.
	 */
	private final DetailField[] subjectFields = new DetailField[] {
		new DetailField("CN", new ActionTag("Common_Name")),
		new DetailField("O", new ActionTag("Organization")),
		new DetailField("OU", new ActionTag("Organizational_Unit"))		
	};

	private final DetailField[] validityFields = new DetailField[] {
		new DetailField(SERIAL_NUMBER_KEY, new ActionTag("Serial_Number")),
		new DetailField(ISSUED_ON_KEY, new ActionTag("Issued_On")),
		new DetailField(EXPIRES_ON_KEY, new ActionTag("Expires_On")),
		new DetailField(SAN_KEY, new ActionTag("Subject_Alternative_Name"))
	};
	
	private final DetailField[] fingerprintFields = new DetailField[] {
		new DetailField(FINGER_PRINT_SHA1_KEY, new ActionTag("Certificate_Fingerprint_SHA1")),
		new DetailField(FINGER_PRINT_MD5_KEY, new ActionTag("Certificate_Fingerprint_MD5"))
	};
	
	/**
	 * Populate the fields within the panel using the attributes from the certificate.
	 * 
	 * @param certificate
	 */
	public CertificateDetailsPanel(X509Certificate certificate) 
	{
		// The GroupLayout must be created against this container, so the layout is built and
		// installed here, before any add helper touches the groups.
		super(null);
		setLayout(createLayout());
		// Must be set before the first add helper runs, because every label font is taken or
		// derived from it.
		this.labelFont = CertificateViewerFrame.getTheme().getFont();

		try {
			final int rowGap = 5;
			final int sectionGap = 10;
			/* Build up the GUI with the fields */
			addTitleRow(new ActionTag("Issued_To").getText() + ":");
			addSeparator();
			verticalGroup.addGap(rowGap);
			// A null certificate throws here, after the "Issued To" title and separator are
			// already added, so the catch below appends the parse-failure row beneath them.
			addFieldRows(subjectFields, HostnameVerifier.extractDetails(certificate.getSubjectDN()));
			verticalGroup.addGap(sectionGap);
			
			/* Populate with the issuer information now */
			addTitleRow(new ActionTag("Issued_By").getText() + ":");
			addSeparator();
			verticalGroup.addGap(rowGap);
			addFieldRows(subjectFields, HostnameVerifier.extractDetails(certificate.getIssuerDN()));
			verticalGroup.addGap(sectionGap);

			/* Populate the validity information */
			CertificateDetails<?, ?> details = HostnameVerifier.extractDetails(certificate);
			addFieldRows(validityFields, details);

			verticalGroup.addGap(sectionGap);
			addFieldRows(fingerprintFields, details);
		} catch (Exception e) {
			// The failure is logged and shown inline, so the constructor never throws to the
			// caller.
			Reporter.logInfoThrowable(e);
			addTitleRow(new ActionTag("Unable_to_parse_certificate").getText());
		}
	}

	/**
	 * Creates a row for the given fields.
	 */
	private void addFieldRows(DetailField[] fields, CertificateDetails<?, ?> details) 
	{
		// When flags are present, the loop breaks after the first field, so each call adds only
		// one row.
		String[] flags = CertificateInfo.getFlags();
		for (DetailField field : fields) {
			JLabel label = new JLabel(field.getLabel() + ":");
			label.setFont(labelFont);
			Object value = details.getValue(field.getKey());
			// A key that is missing from the details is shown as the "not part of certificate"
			// text in angle brackets, rather than as blank or "null".
			JLabel valueLabel = new JLabel(value == null ? "<" + new ActionTag("Not_Part_of_Certificate").getText() + ">" : value.toString());
			valueLabel.setFont(labelFont);

			add(label);
			add(valueLabel);
			// The rows are built up by adding the horizontal groups to the vertical chain
			verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(label)
				.addComponent(valueLabel));
			labelGroup.addComponent(label);
			valueGroup.addComponent(valueLabel);
			if (flags != null) {
				break;
			}
		}
	}

	/**
	 * Adds a row containing just the title. 
	 * @param text
	 */
	private void addTitleRow(String text) 
	{
		JLabel label = new JLabel(text);
		add(label);
		// Titles use the label font enlarged by one point.
		label.setFont(labelFont.deriveFont((float) labelFont.getSize() + 1));
		verticalGroup.addComponent(label);
		titleGroup.addComponent(label);
	}

	/**
	 * Adds a row containing just a separator.  
	 */
	private void addSeparator() 
	{
		JComponent component = CertificateViewerFrame.createSeparator();
		add(component);
		verticalGroup.addComponent(component);
		// The separator goes into the title column, so it spans the full panel width.
		titleGroup.addComponent(component);
	}
	
	/**
	 * Initializes the layout to use for this container.  
	 */
	private GroupLayout createLayout() 
	{
		layout = new GroupLayout(this);
		layout.setAutoCreateContainerGaps(true);

		GroupLayout.Group vGroup = layout.createSequentialGroup();
		titleGroup = layout.createParallelGroup();
		
		GroupLayout.Group labelValueRow = layout.createSequentialGroup();
		labelGroup = layout.createParallelGroup();
		valueGroup = layout.createParallelGroup();
		// The label column and the value column are 15 px apart.
		labelValueRow.addGroup(labelGroup)
			.addGap(15)
			.addGroup(valueGroup);
		
		GroupLayout.Group hGroup = layout.createParallelGroup()
			.addGroup(titleGroup)
			.addGroup(labelValueRow);
		
		layout.setHorizontalGroup(hGroup);
		
		layout.setVerticalGroup(vGroup);
		// Kept in a field so the add helpers can keep appending rows after the group has been
		// installed.
		verticalGroup = vGroup;
		
		return layout;
	}
}
