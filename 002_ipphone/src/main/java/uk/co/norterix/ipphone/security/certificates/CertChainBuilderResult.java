package uk.co.norterix.ipphone.security.certificates;

import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.List;

/**
 * A result object holding three separate results, returned by
 * <code>PKIXCertPathBuilder</code> and carried by
 * <code>CertChainBuilderException</code> objects.
 */
public class CertChainBuilderResult
{
    /**
     * An <code>ArrayList</code> object containing the Certificate
     * Chain, as taken from
     * <code>PKIXCertPathBuilderResult.getCertPath()</code>.
     */
    private ArrayList certificateChain;
    /**
     * A <code>TrustAnchor</code> object containing the trust anchor
     * of the Certificate Chain, as taken from
     * <code>PKIXCertPathBuilderResult.getTrustAnchor()</code>.
     */
    private TrustAnchor trustAnchor;

    /**
     * An <code>ArrayList</code> object containing all extraneous
     * certificates not used in the Certificate Chain.
     */
    private ArrayList remainingCertificates;

    /**
     * Constructor for a <code>CertChainBuilderResult</code> object
     * with the specified parameters.
     */
    CertChainBuilderResult(List certificateChain,
                           TrustAnchor trustAnchor,
                           List remainingCertificates)
    {
        this.certificateChain = new ArrayList(certificateChain);
        this.trustAnchor = trustAnchor;
        this.remainingCertificates = new ArrayList(remainingCertificates);
    }

    /**
     * Returns the <code>certificateChain</code> object of this
     * <code>CertChainBuilderResult</code>.
     */
    public List getCertificateChain() {
        return (List)certificateChain.clone();
    }

    /**
     * Returns the <code>trustAnchor</code> object of this
     * <code>CertChainBuilderResult</code>.
     */
    public TrustAnchor getTrustAnchor() {
        return trustAnchor;
    }

    /**
     * Returns the <code>remainingCertificates</code> object of this
     * <code>CertChainBuilderResult</code>.
     */
    public List getRemainingCertificates() {
        return (List)remainingCertificates.clone();
    }
}
