/*
 * Runs two Swing tests over certificate display. The first builds a CertificateDialog over the
 * certificates of the PKCS#12 test file and checks the label text shown for one of them. The
 * second makes EC key material with openssl in the TestCerts folder, loads it and clicks the View
 * button of a CertificateFileOpener. It expects exactly one error message to appear. A global AWT
 * listener records each message pane as it shows and disposes every dialog as soon as it opens, so
 * the modal click returns. The listener is removed in finally.
 */
package uk.co.norterix.ipphone.security.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import java.awt.AWTEvent;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import uk.co.norterix.ipphone.security.TestCerts;
import uk.co.norterix.ipphone.security.files.CertificateFile;
import uk.co.norterix.ipphone.security.files.KeyMaterialFile;

public class CertificateDialogTest {
    // A PKCS#12 certificate is labelled by its friendly name, not its CN.
    @Test
    public void pkcs12CertificateShowsFriendlyName() throws Exception {
        // Skipped without a display, since constructing the dialog needs one.
        assumeFalse(GraphicsEnvironment.isHeadless());
        KeyMaterialFile file = new KeyMaterialFile();
        file.loadContent(TestCerts.file("keymaterial.p12").getPath(), "secret");
        List certificates = file.getPkcs12Certificates();
        CertificateDialog dialog = new CertificateDialog(null, CertificateDialog.source_trustedCertificateFile, null, null, certificates, null);
        // The label text is taken from the certificate's PKCS#12 friendly name.
        assertEquals("Phone Key", dialog.getCertificateText(certificates.get(0)));
        dialog.dispose();
    }

    // View on key material whose CA key can't be read here (EC: no key factory by its OID) shows
    // an error message.
    @Test
    public void viewShowsAnErrorItCannotBuild() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File dir = TestCerts.dir();
        // The four commands make a self-signed EC CA with a critical CA constraint, an EC key and
        // request, the phone certificate signed by that CA, and a legacy PKCS#12 file holding the
        // key, the certificate and the CA.
        String[][] commands = {
            { "openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:P-256", "-nodes", "-keyout", "ecca.key",
              "-out", "ecca.pem", "-subj", "/CN=EC CA", "-addext", "basicConstraints=critical,CA:true" },
            { "openssl", "req", "-new", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:P-256", "-nodes", "-keyout", "ec.key",
              "-out", "ec.csr", "-subj", "/CN=EC Phone" },
            { "openssl", "x509", "-req", "-in", "ec.csr", "-CA", "ecca.pem", "-CAkey", "ecca.key", "-CAcreateserial", "-out", "ec.pem" },
            { "openssl", "pkcs12", "-export", "-legacy", "-inkey", "ec.key", "-in", "ec.pem", "-certfile", "ecca.pem",
              "-passout", "pass:secret", "-out", "ec.p12" } };
        // If any command fails, for example because openssl is absent, the test is skipped; all
        // output goes to ec.log.
        for (int i = 0; i < commands.length; i++)
            assumeTrue(new ProcessBuilder(commands[i]).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, "ec.log")).start().waitFor() == 0);
        KeyMaterialFile file = new KeyMaterialFile();
        file.loadContent(new File(dir, "ec.p12").getPath(), "secret");

        // the message is noted as it shows and closed once open (another test's dialog answerer
        // left running in this VM may close it first)
        final List<Integer> shown = new ArrayList<Integer>();
        AWTEventListener answer = new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                // SHOWING_CHANGED together with isShowing marks a pane that has just appeared; its
                // message type is recorded.
                if (e instanceof HierarchyEvent && (((HierarchyEvent)e).getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0
                        && e.getSource() instanceof JOptionPane && ((JOptionPane)e.getSource()).isShowing())
                    shown.add(((JOptionPane)e.getSource()).getMessageType());
                // Disposing any JDialog once it opens ends the modal message, so the click below
                // can return.
                if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog)
                    ((JDialog)e.getSource()).dispose();
            }
        };
        // The hierarchy mask is needed for the showing events, and the window mask for the opened
        // events.
        Toolkit.getDefaultToolkit().addAWTEventListener(answer, AWTEvent.WINDOW_EVENT_MASK | AWTEvent.HIERARCHY_EVENT_MASK);
        JFrame owner = new JFrame(); // the opener's parent is Frame.getFrames()[0]
        try {
            CertificateFileOpener opener = new CertificateFileOpener(CertificateFile.file_keyMaterial);
            opener.setSelectedFile(file);
            // Component index 2 is taken as the View button, so this depends on the opener's
            // layout order.
            final JButton view = (JButton)opener.getComponent(2);
            // invokeAndWait returns only after the click handler, including any modal message it
            // shows, has finished.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    view.doClick();
                }
            });
            // The list must hold exactly one entry, and that entry must be an error message.
            assertEquals("[" + JOptionPane.ERROR_MESSAGE + "]", shown.toString());
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(answer);
            owner.dispose();
        }
    }
}
