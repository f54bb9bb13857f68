/*
 * Builds an X.509 certificate chain from an end-entity certificate up to a trust anchor, searching
 * a supplied list of certificates depth-first and checking each link's signature. The public build
 * sets up a selector and parameters. The private build looks for the target first among the
 * anchors and then in the certificate store, and buildChain recurses through verified issuers. The
 * static longestCertChain is reset by each private build and updated by buildChain, so a failed
 * search can still report the deepest partial chain. Results and failures are wrapped in
 * CertChainBuilderResult, along with the supplied certificates left out of the chain.
 */
package uk.co.norterix.ipphone.security.certificates;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  Not thread safe. 
 */
public class PKIXCertPathBuilder
{
    /**
     * Deepest chain reached so far in the current search, target first; buildChain replaces it
     * with a copy whenever certChain grows past it, and a failed private build turns it into its
     * exception's CertPath. Being static, it is shared by all callers of the class.
     */
    private static ArrayList longestCertChain;

    /**
     * Returns the chain and its anchor on success; otherwise throws CertChainBuilderException
     * carrying whatever partial chain and leftover certificates were found. A null pathValidity
     * turns off every date check, for the target and for each issuer.
     */
    public static CertChainBuilderResult build(TrustStore trustStore,
                                               List dirCertificates,
                                               String targetSubjectDN,
                                               Date pathValidity)
        throws GeneralSecurityException, CertChainBuilderException
    {
        // Create Target Certificate Constraints.
        PKIXCertSelector targetCertConstraints = new PKIXCertSelector();
        targetCertConstraints.setSubjectDN(targetSubjectDN);
        // -2: end-entity certificates only
        targetCertConstraints.setBasicConstraints(-2);
        targetCertConstraints.setCertificateValidity(pathValidity);

        // Create Certificate Builder Parameters.
        PKIXCertPathBuilderParameters pkixParams = new PKIXCertPathBuilderParameters(trustStore, targetCertConstraints);

        // Create Certificate Store Parameters.
        CollectionCertStoreParameters collectCSParams = new CollectionCertStoreParameters(dirCertificates);
        // dirCertificates become the only certificate store, so issuers can only come from this
        // list or from the trust store's anchors.
        pkixParams.addCertStore(CertStore.getInstance("Collection", collectCSParams, "SUN"));

        // Sets the validity date to use when validating certification paths.
        pkixParams.setPathValidity(pathValidity);

        // Certificate path builder result.
        PKIXCertPathBuilderResult pathResult = null;

        // Both stay null unless set below; a null trustAnchor after the try block is what marks
        // the chain as untrusted.
        CertPath certPath = null;
        TrustAnchor trustAnchor = null;

        // Try and build a Certificate Chain.
        try {
            pathResult = build(pkixParams);

            certPath = pathResult.getCertPath();
            trustAnchor = pathResult.getTrustAnchor();
System.out.println(pathResult.toString());
        }
        catch (PKIXCertPathBuilderException pkixBe) {
            // On failure the exception carries the longest partial chain, possibly empty, and
            // trustAnchor keeps its null value.
            certPath = pkixBe.getCertPath();
System.out.println(certPath.toString());
        }

        List certChain = certPath.getCertificates();
        // Everything in dirCertificates not used in the chain, such as unrelated or unverifiable
        // certificates, so a caller can show them.
        List remainingCertificates = getRemainingCertificates(dirCertificates, certChain);

        CertChainBuilderResult result = new CertChainBuilderResult(certChain, trustAnchor, remainingCertificates);

        // Check for errors.
        if (certChain.isEmpty()) {
            // Any target found in the store is pushed before its issuers are sought, so it leaves
            // longestCertChain at length 1 or more; an empty chain therefore means no certificate
            // matched the target constraints. This check runs first, so it wins when both
            // conditions hold.
            throw new CertChainBuilderException("Unable to find suitable End-Entity Certificate", result);
        }
        // A non-empty chain without an anchor, for example [target, intermediate] whose top issuer
        // is in neither list, is reported as untrusted.
        if (trustAnchor == null) {
            throw new CertChainBuilderException("Certificate Chain is not trusted by Deployment Tool", result);
        }

        // Return results.
        return result;
    }

    /**
     * Returns a result whose CertPath lists the chain target first, up to but not including the
     * anchor; throws PKIXCertPathBuilderException with the longest partial chain when no anchor is
     * reached.
     */
    private static PKIXCertPathBuilderResult build(PKIXCertPathBuilderParameters params)
        throws InvalidAlgorithmParameterException, GeneralSecurityException, PKIXCertPathBuilderException
    {
        Set trustAnchors = params.getTrustAnchors();
        List certStores = params.getCertStores();
        if (certStores.isEmpty()) {
            throw new InvalidAlgorithmParameterException("CertStores are empty");
        }

        // trust anchor holder.
        TrustAnchor trustAnchor = null;

        PKIXCertSelector targetCertConstraints = params.getTargetCertConstraints();
        Date pathValidity = params.getPathValidity();

        // store the longest Certificate chain
        longestCertChain = new ArrayList();
        // longestCertChain was just reset so an earlier call's chain cannot appear in this call's
        // failure report; certChain is the working stack that buildChain pushes to and pops from.
        ArrayList certChain = new ArrayList();

        System.out.println("Searching trust anchors for target certificate -");
        // An anchor that matches the target ends the search at once with an empty chain, since
        // nothing lies between them.
        ArrayList certs = getMatchingCertificates(trustAnchors, targetCertConstraints);
        if (!certs.isEmpty()) {
            // The first match is taken; the anchors come from a HashSet, so which of several
            // matches comes first is not fixed.
            trustAnchor = (TrustAnchor)certs.get(0);
        }
        else {
            System.out.println("Searching certificate stores for target certificate -");
            // Each matching store certificate is tried in turn by buildChain as the start of a
            // chain.
            certs = getMatchingCertificates(certStores, targetCertConstraints);
            if (!certs.isEmpty()) {
                trustAnchor = buildChain(trustAnchors, certStores, pathValidity, certs, certChain);
            }
        }

        // Build certificate chain. Generate a PKIX build successful result.
        if (trustAnchor != null) {
            return createPKIXBuilderResult(certChain, trustAnchor);
        }

        // Generate a PKIX path builder exception.
        throw new PKIXCertPathBuilderException("No trust anchor found", createCertPath(longestCertChain));
    }

    /**
     * Recursively searches for issuers of the target certificates until
     * a trust anchor is reached, recording the longest chain found.
     *
     * @param certChain The list used to store the certificate chain being built.
     */
    private static TrustAnchor buildChain(Collection trustAnchors, Collection certStores, Date pathValidity,
                                          Collection targetCerts, List certChain)
    {
        TrustAnchor trustAnchor = null;

        // Stops at the first target whose branch reaches an anchor; later targets are not tried,
        // so the first successful branch, not the shortest, is returned.
        for (Iterator target = targetCerts.iterator(); ((trustAnchor == null) && target.hasNext());) {
            X509Certificate currCert = (X509Certificate)target.next();

            // Pushed before the search so that deeper calls see it in certChain and can exclude it
            // as an issuer.
            certChain.add(currCert);

System.out.println("Searching trust anchors for issuer certificate -");
            // Anchors are checked before the store at every level, so a certificate signed by an
            // anchor ends the chain even if the store also holds a matching issuer.
            ArrayList issuers = getIssuerCertificates(trustAnchors, pathValidity, currCert);
            if (!issuers.isEmpty()) {
                trustAnchor = (TrustAnchor)issuers.get(0);
            }
            else {
System.out.println("Searching certificate stores for issuer certificate -");
                issuers = getIssuerCertificates(certStores, pathValidity, currCert);
                issuers.removeAll(certChain); // a certificate already in the chain would loop
                if (!issuers.isEmpty()) {
                    trustAnchor = buildChain(trustAnchors, certStores, pathValidity, issuers, certChain);
                }
            }

            // Checked after the recursion returns, so the deepest chain reached anywhere below
            // this certificate is kept.
            if (certChain.size() > longestCertChain.size()) {
                longestCertChain = new ArrayList(certChain);
            }

            if (trustAnchor == null) {
                // Backtrack: removing this certificate lets the next sibling target start from the
                // same prefix; on success the chain is left intact for the caller.
                certChain.remove(certChain.size() - 1);
            }
        }

        return trustAnchor;
    }

    /**
     * Returns the candidates in issuerCollecion, certificates or TrustAnchors, whose subject
     * equals targetCert's issuer, that are CAs valid at pathValidity, and whose public key
     * verifies targetCert's signature.
     */
    private static ArrayList getIssuerCertificates(Collection issuerCollecion, Date pathValidity, X509Certificate targetCert) {
        PKIXCertSelector issuerConstraints = new PKIXCertSelector();
        issuerConstraints.setSubjectDN(targetCert.getIssuerX500Principal().getName());
        // 0 accepts any CA, since getBasicConstraints gives a pathLen of 0 or more for a CA and -1
        // otherwise.
        issuerConstraints.setBasicConstraints(0);
        issuerConstraints.setCertificateValidity(pathValidity);

        ArrayList issuers = getMatchingCertificates(issuerCollecion, issuerConstraints);

        for (Iterator iterator = issuers.iterator(); iterator.hasNext();) {
            PublicKey issuerPublicKey = null;
            String issuerSubjectDN = null;
            Object issuer = iterator.next();
            if (issuer instanceof X509Certificate) {
                // targetCert itself, as when a self-signed certificate matches its own issuer DN,
                // keeps a null key and is removed below, so a certificate from the store is not
                // taken as its own issuer.
                if (!targetCert.equals(issuer)) {
                    X509Certificate issuerCert = (X509Certificate)issuer;
                    issuerPublicKey = issuerCert.getPublicKey();
                    issuerSubjectDN = issuerCert.getSubjectX500Principal().getName();
                }
            }
            else if (issuer instanceof TrustAnchor) {
                TrustAnchor trustAnchor = (TrustAnchor)issuer;
                X509Certificate trustedCert = null;
                // Anchors holding a certificate use its key and subject; name-only anchors use
                // their CA key and name.
                if ((trustedCert = trustAnchor.getTrustedCert()) != null) {
                    issuerPublicKey = trustedCert.getPublicKey();
                    issuerSubjectDN = trustedCert.getSubjectX500Principal().getName();
                }
                else {
                    issuerPublicKey = trustAnchor.getCAPublicKey();
                    issuerSubjectDN = trustAnchor.getCAName();
                }
            }

            if (issuerPublicKey != null) {
                try {
                    // The signature check is what links the two certificates; a matching DN alone
                    // is not enough.
                    targetCert.verify(issuerPublicKey);
System.out.println
    (
        new StringBuffer().append("Issuing certificate found:")
        .append("\n\tSubjectDN: ").append(issuerSubjectDN)
        .toString()
    );
                }
                catch (GeneralSecurityException certVE) {
                    // Any verification failure, whether a wrong key or an unsupported algorithm,
                    // drops the candidate.
                    iterator.remove();
                }
            }
            else {
                iterator.remove();
            }
        }

        return issuers;
    }

    /**
     * Returns a mixed list: X509Certificates from CertStores and TrustAnchor objects for matching
     * anchors; elements of other types are skipped.
     */
    private static ArrayList getMatchingCertificates(Collection certCollection, PKIXCertSelector certConstraints) {
System.out.println("Target certificate: " + certConstraints);

        ArrayList matchedCertificates = new ArrayList();

        for (Iterator certificate = certCollection.iterator(); certificate.hasNext();) {
            Object certificateObj = certificate.next();
            if (certificateObj instanceof CertStore) {
                try {
                    CertStore certStore = (CertStore)certificateObj;
                    // A store that throws CertStoreException adds nothing and the loop goes on
                    // with the remaining entries.
                    matchedCertificates.addAll(certStore.getCertificates(certConstraints));
                }
                catch (CertStoreException cse) {
                }
            }
            else if (certificateObj instanceof TrustAnchor) {
                TrustAnchor trustAnchor = (TrustAnchor)certificateObj;
                X509Certificate trustedCert = null;
                // Anchors holding a certificate go through the full selector; name-only anchors
                // are compared by DN alone, and only when a DN constraint is set, so their basic
                // constraints and validity are never tested.
                if ((trustedCert = trustAnchor.getTrustedCert()) != null) {
                    if (certConstraints.match(trustedCert)) {
                        matchedCertificates.add(trustAnchor);
                    }
                }
                else if ((certConstraints.getSubjectDN() != null) && certConstraints.matchSubjectDN(trustAnchor.getCAName())) {
                    matchedCertificates.add(trustAnchor);
                }
            }
        }

        return matchedCertificates;
    }

    /**
     * Copy of dirCertificates with each chain certificate removed once; List.remove drops only the
     * first equal entry, so a duplicate in dirCertificates stays in the remainder.
     */
    private static List getRemainingCertificates(List dirCertificates, List certChain) {
        List remainingCertificates = new ArrayList(dirCertificates);

        for (Iterator certificate = certChain.iterator(); certificate.hasNext();) {
            remainingCertificates.remove(certificate.next());
        }

        return remainingCertificates;
    }

    /**
     * Create a PKIX path builder result for a successful build.
     *
     * @param certChain The List containing a certificate chain.
     * @param trustAnchor The certificate chain's trust anchor.
     */
    private static PKIXCertPathBuilderResult createPKIXBuilderResult(List certChain, TrustAnchor trustAnchor)
        throws GeneralSecurityException
    {
        // Returns the target certificate's public key.
        PublicKey targetPublicKey = null;
        // The result's subject public key is the target's, at index 0; with an empty chain the
        // target matched an anchor directly, so the anchor's key stands in.
        if (!certChain.isEmpty()) {
            targetPublicKey = ((X509Certificate)certChain.get(0)).getPublicKey();
        }
        else {
            if ((targetPublicKey = trustAnchor.getCAPublicKey()) == null) {
                targetPublicKey = trustAnchor.getTrustedCert().getPublicKey();
            }
        }
            
        // No policy tree is built, hence the null.
        return new PKIXCertPathBuilderResult(createCertPath(certChain), trustAnchor, null, targetPublicKey);
    }

    private static CertPath createCertPath(List certChain)
        throws GeneralSecurityException
    {
        // generateCertPath keeps the list order, so the path runs from the target to the
        // certificate just below the anchor.
        CertificateFactory cf = CertificateFactory.getInstance("X.509", "SUN");
        return cf.generateCertPath(certChain);
    }
}
