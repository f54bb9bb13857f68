package uk.co.norterix.ipphone.security.certificates;

import java.security.cert.CertPathBuilderException;

/**
 * An <code>Exception</code> class extended to contain a reference
 * to a <code>CertChainBuilderResult</code> object.
 */
public class CertChainBuilderException
    extends CertPathBuilderException
{
    /**
     * A <code>CertChainBuilderResult</code> object containing lists
     * of used certificates and available certificates.
     */
    private CertChainBuilderResult certChainBuilderResult;

    /**
     * Constructor for an <code>CertChainBuilderException</code>
     * object with the specified parameters.
     */
    CertChainBuilderException(String message,
                              CertChainBuilderResult certChainBuilderResult)
    {
        super(message);
        this.certChainBuilderResult = certChainBuilderResult;
    }

    /**
     * Returns the <code>CertChainBuilderResult</code> object associated
     * with this <code>CertChainBuilderException</code>.
     */
    public CertChainBuilderResult getCertChainBuilderResult() {
        return certChainBuilderResult;
    }
}
