/*
 * Shows one certificate's fields as text in a titled, read-only, two-column table.
 * showCertificateDetails empties the model and gets an X509Certificate either directly or from a
 * TrustAnchor, then adds its standard fields. It then appends any PKCS#12 friendly names and local
 * key IDs. Every row goes through addRow, which turns each value into a string.
 */
package uk.co.norterix.ipphone.security.gui;

import java.awt.BorderLayout;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import uk.co.norterix.ipphone.security.pkcs12.Pkcs12X509Certificate;

/**
 * Certificate details panel: a table of the fields of the selected certificate.
 */
class CertificateTable extends JPanel {

	/**
	 * The field and value rows.
	 */
	private DefaultTableModel tableModel;

	/**
	 * Create the certificate details panel, empty.
	 */
	CertificateTable() {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Details"));

		// isCellEditable is overridden to return false, so the fields shown cannot be edited from
		// the table.
		tableModel = new DefaultTableModel(new Object[] { "Field", "Value" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		add(new JScrollPane(new JTable(tableModel)), BorderLayout.CENTER);
	}

	/**
	 * Show the fields of an X509Certificate, a PKCS#12 certificate or a TrustAnchor. Anything
	 * else, including null, clears the table.
	 */
	void showCertificateDetails(Object certificate) {
		// The rows are cleared first, so null or an unsupported object leaves the table empty
		// rather than still showing the previous certificate.
		tableModel.setRowCount(0);

		X509Certificate x509Certificate = null;
		if (certificate instanceof X509Certificate) {
			x509Certificate = (X509Certificate)certificate;
		} else if (certificate instanceof TrustAnchor) {
			TrustAnchor trustAnchor = (TrustAnchor)certificate;
			x509Certificate = trustAnchor.getTrustedCert();
			// A TrustAnchor made from a CA name and public key has no certificate, so only those
			// two values are listed.
			if (x509Certificate == null) {
				addRow("CA Name", trustAnchor.getCAName());
				addRow("CA Public Key", trustAnchor.getCAPublicKey());
			}
		}

		if (x509Certificate != null) {
			addRow("Version", "V" + x509Certificate.getVersion());
			// The serial number is shown in hexadecimal, so a serial of 255 appears as ff.
			addRow("Serial Number", x509Certificate.getSerialNumber().toString(16));
			addRow("Signature Algorithm", x509Certificate.getSigAlgName());
			addRow("Issuer", x509Certificate.getIssuerX500Principal().getName());
			addRow("Valid From", x509Certificate.getNotBefore());
			addRow("Valid To", x509Certificate.getNotAfter());
			addRow("Subject", x509Certificate.getSubjectX500Principal().getName());
			addRow("Public Key", x509Certificate.getPublicKey());
		}

		// This test is kept apart from the X509 branch, so certificates of this type get these
		// rows after any standard fields. Each name or ID gets its own row.
		if (certificate instanceof Pkcs12X509Certificate) {
			Pkcs12X509Certificate pkcs12Certificate = (Pkcs12X509Certificate)certificate;
			for (Iterator i = pkcs12Certificate.getFriendlyNames().iterator(); i.hasNext(); )
				addRow("Friendly Name", i.next());
			for (Iterator i = pkcs12Certificate.getLocalKeyIds().iterator(); i.hasNext(); )
				addRow("Local Key ID", i.next());
		}
	}

	private void addRow(String field, Object value) {
		// String.valueOf turns a null value into the text "null" rather than throwing, so a
		// missing CA name still makes a row.
		tableModel.addRow(new Object[] { field, String.valueOf(value) });
	}
}
