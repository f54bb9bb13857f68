/*
 * Exercises TlsTrustManager.checkServerTrusted with the phone, intermediate and root chain from
 * TestCerts. A trusted chain is accepted for RSA-based key exchanges. A trusted chain for the
 * wrong target DN is refused after a Swing dialog that the test must close, and an ECDSA key
 * exchange is refused outright. Each test that changes the shared TrustStore restores its
 * certificate, and where changed its DN and saved file, in finally. The DN test runs the check on
 * its own thread because the check does not return until the dialog closes, while the test thread
 * finds and closes it.
 */
package uk.co.norterix.ipphone.security.certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import uk.co.norterix.ipphone.security.TestCerts;

public class TlsTrustManagerTest {
    X509Certificate[] chain() throws Exception {
        // The end-entity certificate comes first, then its issuers up to the root.
        return new X509Certificate[] { TestCerts.cert("phone.pem"), TestCerts.cert("int.pem"), TestCerts.cert("ca.pem") };
    }

    // D17: a chain reaching a trusted certificate, ending at the target DN, is accepted; its RSA
    // certificate authenticates the server in DHE_RSA and ECDHE_RSA (TLS 1.2) and TLS 1.3 (UNKNOWN) too.
    @Test
    public void acceptsTrustedChain() throws Exception {
        TrustStore store = TrustStore.getTrustStore();
        X509Certificate ca = TestCerts.cert("ca.pem");
        store.addCertificate(ca);
        try {
            new TlsTrustManager().checkServerTrusted(chain(), "RSA");
            new TlsTrustManager().checkServerTrusted(chain(), "DHE_RSA");
            new TlsTrustManager().checkServerTrusted(chain(), "ECDHE_RSA");
            new TlsTrustManager().checkServerTrusted(chain(), "UNKNOWN");
        } finally {
            store.deleteCertificate(ca);
        }
    }

    // A trusted chain whose end certificate is not the target DN is refused, showing the dialog.
    @Test
    public void refusesChainNotForTargetDN() throws Exception {
        // Skipped without a display, since the refusal opens a dialog.
        assumeFalse(GraphicsEnvironment.isHeadless());
        JFrame owner = new JFrame(); // the dialog's parent is Frame.getFrames()[0]
        TrustStore store = TrustStore.getTrustStore();
        X509Certificate ca = TestCerts.cert("ca.pem");
        String dn = store.getTargetSubjectDN();
        // Points the store at the temp key store, so saveChanges writes there and not to the usual
        // file.
        store.keyStoreFileName = TestCerts.file(".keystore").getPath();
        store.addCertificate(ca);
        store.setTargetSubjectDN("CN=Other Phone,OU=Acme Telecom,O=Acme,C=UK");
        store.saveChanges(); // unchanged, so closing the dialog asks nothing
        final X509Certificate[] chain = chain();
        // A one-element array lets the anonymous thread hand its exception back to the test
        // thread.
        final Exception[] thrown = new Exception[1];
        Thread check = new Thread() {
            public void run() {
                try {
                    new TlsTrustManager().checkServerTrusted(chain, "RSA");
                } catch (Exception e) {
                    thrown[0] = e;
                }
            }
        };
        try {
            check.start();
            // Blocks the test thread until the check thread's dialog is showing.
            final JDialog dialog = showingDialog();
            assertEquals("Server Certificate Chain received in TLS Handshake", dialog.getTitle());
            // Closing runs on the event dispatch thread, as a user's click on the window's close
            // button would.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                }
            });
            // The timeout keeps a dialog that stays open from hanging the build.
            check.join(10000);
        } finally {
            store.deleteCertificate(ca);
            // The original DN is restored and then saved, so the key store file matches the store
            // again.
            store.setTargetSubjectDN(dn);
            store.saveChanges();
            owner.dispose();
        }
        // If the check neither threw nor finished within the join, thrown[0] is null and this
        // fails.
        assertTrue(thrown[0] instanceof CertificateException);
    }

    @Test
    public void refusesOtherKeyExchange() throws Exception {
        // An ECDSA key exchange with this RSA chain is rejected as an argument error, not a
        // certificate error.
        assertThrows(IllegalArgumentException.class, () -> new TlsTrustManager().checkServerTrusted(chain(), "ECDHE_ECDSA"));
    }

    /**
     * Polls every 100 ms, up to 100 times (about ten seconds), for the first JDialog that is
     * showing.
     */
    public static JDialog showingDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w] instanceof JDialog && windows[w].isShowing())
                    return (JDialog)windows[w];
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog shown");
    }
}
