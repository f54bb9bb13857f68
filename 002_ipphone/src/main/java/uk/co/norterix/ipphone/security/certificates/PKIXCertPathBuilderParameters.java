/*
 * Extends the base PKIX parameters (trust anchors, target selector, validity date) with a list of
 * CertStores that the builder searches for certificates. Both constructors validate the anchors
 * through the superclass, copy the selector, and start with an empty store list.
 */
package uk.co.norterix.ipphone.security.certificates;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PKIXCertPathBuilderParameters
    extends PKIXCertPathParameters
{
    private List certStores;

    public PKIXCertPathBuilderParameters(Set trustAnchors,
                                         PKIXCertSelector certConstraints)
        throws InvalidAlgorithmParameterException 
    {
        super(trustAnchors);
        setTargetCertConstraints(certConstraints);
        certStores = new ArrayList();
    }

    public PKIXCertPathBuilderParameters(TrustStore trustStore,
                                         PKIXCertSelector certConstraints)
        throws InvalidAlgorithmParameterException
    {
        super(trustStore);
        setTargetCertConstraints(certConstraints);
        certStores = new ArrayList();
    }

    public void addCertStore(CertStore certStore) {
        if (certStore != null)
            certStores.add(certStore);
    }

    List getCertStores() {
        // A read-only snapshot, so later addCertStore calls do not change a list a caller already
        // holds.
        return Collections.unmodifiableList(new ArrayList(certStores));
    }

    public Object clone() {
        PKIXCertPathBuilderParameters clone = (PKIXCertPathBuilderParameters)super.clone();

        // The inherited clone copies only the list reference, so a fresh list keeps the clone's
        // stores independent of this object's.
        if (certStores != null)
            clone.certStores = new ArrayList(certStores);

        return clone;
    }
}
