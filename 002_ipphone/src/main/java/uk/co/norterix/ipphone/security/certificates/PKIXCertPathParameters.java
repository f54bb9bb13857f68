/*
 * Holds the inputs shared by path building: a validated, unmodifiable set of trust anchors, a
 * target certificate selector and a validity date. The anchors are checked once, at construction.
 * The selector and the date are cloned on every set and get, so callers cannot change the stored
 * values through references they keep. Subclasses add their own fields and copy them in clone.
 */
package uk.co.norterix.ipphone.security.certificates;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPathParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class PKIXCertPathParameters
    implements CertPathParameters
{
    /**
     * Not null after construction and unmodifiable, so a clone can share it.
     */
    private Set trustAnchors;

    private PKIXCertSelector certSelector = null;

    private Date pathValidity = null;

    /**
     * Creates an instance of <code>PKIXCertPathParameters</code> with
     * the specified trust anchors.
     *
     * @param trustAnchors A Set of TrustAnchors
     *
     * @exception InvalidAlgorithmParameterException If the trustAnchors
     *            parameter is null, if an element in the Set is not a
     *            TrustAnchor, or if a trusted certificate is not a CA
     */
    PKIXCertPathParameters(Set trustAnchors)
        throws InvalidAlgorithmParameterException
    {
        setTrustAnchors(trustAnchors);
    }

    /**
     * Builds the anchor set from a TrustStore; copying its anchors into a HashSet drops any entry
     * equal to one already present.
     */
    PKIXCertPathParameters(TrustStore trustStore)
        throws InvalidAlgorithmParameterException
    {
        if (trustStore == null)
            throw new InvalidAlgorithmParameterException("Null trustStore parameter");
        setTrustAnchors(new HashSet(trustStore.getTrustAnchors()));
    }

    /*
     * Validates and makes a copy of the specified Set. Used by the
     * constructors.
     */
    private void setTrustAnchors(Set trustAnchors)
        throws InvalidAlgorithmParameterException
    {
        // Validate trustAnchors set
        if (trustAnchors == null) {
            throw new InvalidAlgorithmParameterException("Null trustAnchors parameter");
        }
        else {
            for (Iterator trustAnchor = trustAnchors.iterator(); trustAnchor.hasNext();) {
                Object trustAnchorObj = trustAnchor.next();
                if (trustAnchorObj instanceof TrustAnchor) {
                    X509Certificate trustedCert = null;
                    // A trusted certificate whose getBasicConstraints is -1 is not a CA and is
                    // rejected; name-only anchors carry no certificate and pass.
                    if (((trustedCert = ((TrustAnchor)trustAnchorObj).getTrustedCert()) != null) &&
                        (trustedCert.getBasicConstraints() < 0))
                    {
                        throw new InvalidAlgorithmParameterException("Trust anchor certificate not a CA");
                    }
                }
                else {
                    throw new InvalidAlgorithmParameterException("Trust anchor not java.security.cert.TrustAnchor");
                }
            }
        }

        // The copy is taken after validation, so the stored set does not follow later changes to
        // the caller's set, and the wrapper makes it read-only.
        this.trustAnchors = Collections.unmodifiableSet(new HashSet(trustAnchors));
    }

    Set getTrustAnchors() {
        return trustAnchors;
    }

    void setTargetCertConstraints(PKIXCertSelector certSelector) {
        if (certSelector != null) {
            // Cloned so later calls on the caller's selector, such as setSubjectDN, do not alter
            // these parameters.
            this.certSelector = (PKIXCertSelector)certSelector.clone();
        }
        else
            this.certSelector = null;
    }

    PKIXCertSelector getTargetCertConstraints() {
        if (certSelector != null)
            return (PKIXCertSelector)certSelector.clone();
        else
            return null;
    }

    void setPathValidity(Date date) {
        if (date != null) {
            pathValidity = (Date)date.clone();
        }
        else
            pathValidity = null;
    }

    Date getPathValidity() {
        if (pathValidity != null)
            return (Date)pathValidity.clone();
        else
            return null;
    }

    /**
     * Shallow copy; CertPathParameters extends Cloneable, so super.clone is not expected to throw
     * here.
     */
    public Object clone() {
        Object clone = null;

        try {
            clone = super.clone();
        }
        catch (CloneNotSupportedException noClone) {
            // Swallow the CloneNotSupportedException as appropriate
        }

        return clone;
    }
}
