package uk.co.norterix.ipphone.security.certificates;

import java.security.cert.CertPath;
import java.security.cert.CertPathBuilderException;

/**
 * <CODE>CertPathBuilderException</CODE> class carrying a <code>CertPath</code>
 * along with the specified message.
 */
public class PKIXCertPathBuilderException
    extends CertPathBuilderException
{
    /**
     * A <code>CertPath</code> object associated with this
     * <code>PKIXCertPathBuilderException</code>.
     */
    private CertPath certPath;

    /**
     * Constructor for a <code>PKIXCertPathBuilderException</code>
     * object with the specified parameters.
     */
    PKIXCertPathBuilderException(String message,
                                 CertPath certPath) {
        super(message);
        this.certPath = certPath;
    }

    /**
     * Returns the <code>CertPath</code> object associated
     * with this <code>PKIXCertPathBuilderException</code>.
     */
    public CertPath getCertPath() {
        return certPath;
    }
}
