/*
 * Decides whether a TLS server's certificate chain is accepted by handing it to
 * PKIXCertPathBuilder together with the trust store's anchors and expected subject DN.
 * getAcceptedIssuers reports the anchors' certificates. checkServerTrusted rejects unsupported
 * input, runs the build, and on a failed build shows a CertificateDialog before refusing the
 * handshake with a CertificateException.
 */
package uk.co.norterix.ipphone.security.certificates;

import java.awt.Frame;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.X509TrustManager;

import uk.co.norterix.ipphone.security.gui.CertificateDialog;

/**
 * An X509TrustManager that validates server certificate chains against
 * the trust anchors of the <code>TrustStore</code>.
 */
public class TlsTrustManager
    implements X509TrustManager
{
    private TrustStore trustStore = null;

    public TlsTrustManager() {
        trustStore = TrustStore.getTrustStore();
    }

    public X509Certificate[] getAcceptedIssuers() {
        ArrayList issuers = new ArrayList();
        if (trustStore != null) {
            ArrayList trustAnchors = trustStore.getTrustAnchors();
            for (Iterator trustAnchor = trustAnchors.iterator(); trustAnchor.hasNext();) {
                // Name-only anchors have no certificate and are left out.
                X509Certificate trustedCert = ((TrustAnchor)trustAnchor.next()).getTrustedCert();
                if (trustedCert != null) {
                    issuers.add(trustedCert);
                }
            }
        }

        return (X509Certificate[])issuers.toArray(new X509Certificate[0]);
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
        throws CertificateException
    {
        if ((chain == null) || (chain.length == 0)) {
            throw new IllegalArgumentException("chain");
        }
        // the server is authenticated by the key of its RSA certificate, whose chain is checked below:
        // RSA, DHE_RSA or ECDHE_RSA key exchange up to TLS 1.2; TLS 1.3 names none (UNKNOWN)
        if ((authType == null) || !(authType.equals("RSA") || authType.equals("DHE_RSA") || authType.equals("ECDHE_RSA")
                || (authType.equals("UNKNOWN") && chain[0].getPublicKey().getAlgorithm().equals("RSA")))) {
            throw new IllegalArgumentException("authType");
        }

        try {
            // The peer's certificates are the only store, so every intermediate between the server
            // certificate and an anchor must come from this chain.
            ArrayList dirCerts = new ArrayList();
            for (int i = 0; i < chain.length; i++) {
                dirCerts.add(chain[i]);
            }

            try {
                // A null date means no certificate is checked against a validity date; the server
                // certificate must be an end-entity certificate whose subject equals the trust
                // store's target DN.
                PKIXCertPathBuilder.build(trustStore, dirCerts, trustStore.getTargetSubjectDN(), null);
            }
            catch (CertChainBuilderException ccbe) {
                // Holds the partial chain and the unused certificates for the dialog to display.
                CertChainBuilderResult result = ccbe.getCertChainBuilderResult();
                new CertificateDialog(Frame.getFrames()[0], CertificateDialog.source_tlsHandshake, ccbe.getMessage(), result, null, trustStore).show();
                // Thrown after the dialog call, so a failed build fails the handshake whatever the
                // dialog shows.
                throw new CertificateException("PathBuildFailure " + ccbe);
            }
        }
        catch (GeneralSecurityException gse) {
            // CertChainBuilderException is caught by the inner block first; this turns the
            // remaining failures, such as provider or certificate factory errors, into the
            // CertificateException the interface declares.
            throw new CertificateException(gse.toString());
        }
    }
}
