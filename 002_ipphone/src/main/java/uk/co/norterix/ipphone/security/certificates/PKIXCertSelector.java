package uk.co.norterix.ipphone.security.certificates;

import java.security.cert.CertSelector;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.X509Name;

public class PKIXCertSelector
    implements CertSelector
{
    // Target certificate SubjectDN
    private String subjectDN = null;
    // Target certificate BasicConstraints (-1: any)
    private int basicConstraints = -1;
    // Target certificate Validity
    private Date certificateValidity = null;

    /**
     * Sets the subject distinguished name to be matched.
     */
    void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    String getSubjectDN() {
        return subjectDN;
    }

    /**
     * Returns true if the specified subjectDN matches the name constraint.
     *
     * @param certSubjectDN SubjectDN of certificate to be evaluated.
     */
    boolean matchSubjectDN(String certSubjectDN) {
        boolean matched = true;

        if (subjectDN != null) {
            X509Name certSubjectX500 = new X509Name(certSubjectDN);
            X509Name subjectX500 = new X509Name(subjectDN);

            if (!(matched = subjectX500.equals(certSubjectX500)))
                System.out.println("SubjectDN fails match");
        }

        return matched;
    }

    /**
     * Sets the basic constraints constraint. -1 matches any certificate,
     * -2 will only match end-entity certificates. Other values only
     * match when a certificate's <code>pathLen</code> is not smaller.
     *
     * @param basicConstraints the target certificate's basic constraints constraint (pathLen).
     */
    public void setBasicConstraints(int basicConstraints) {
        this.basicConstraints = basicConstraints;
    }

    int getBasicConstraints() {
        return basicConstraints;
    }

    private boolean matchBasicConstraints(int pathLen) {
        boolean matched = true;

        if (basicConstraints != -1) {
            if (basicConstraints == -2) {
                // end-entity certificate requested
                if (!(matched = (pathLen == -1)))
                    System.out.println("Not an end-entity certificate");
            }
            else {
                if (!(matched = (basicConstraints <= pathLen)))
                    System.out.println("MaxPathLen too small (" + pathLen + "<" + basicConstraints  +")");
            }
        }

        return matched;
    }

    /**
     * Sets the date for which selected certificates must be within
     * their validity period.
     *
     * @param certificateValidity the date to check, or null for none
     */
    void setCertificateValidity(Date certificateValidity) {
        if (certificateValidity != null)
            this.certificateValidity = (Date)certificateValidity.clone();
        else
            this.certificateValidity = null;
    }

    Date getCertificateValidity() {
        if (certificateValidity != null)
            return (Date)certificateValidity.clone();
        else
            return null;
    }

    private boolean matchCertificateValidity(X509Certificate targetCert) {
        boolean matched = true;

        try {
            if (certificateValidity != null)
                targetCert.checkValidity(certificateValidity);
        }
        catch (CertificateException ce) { matched = false; }

        return matched;
    }

    public boolean match(Certificate cert) {
        boolean match;


        if ((match = (cert instanceof X509Certificate))) {
            X509Certificate targetCert = (X509Certificate)cert;
System.out.println
(
    new StringBuffer().append("Matching certificate:")
    .append("\n\tIssuerDN: ").append(targetCert.getIssuerDN())
    .append("\n").append("\tSerial number: ").append(targetCert.getSerialNumber().toString(16))
    .append("\n").append("\tSubjectDN: ").append(targetCert.getSubjectDN())
    .toString()
);

            match = matchSubjectDN(targetCert.getSubjectX500Principal().getName());

            if (match)
                match = matchBasicConstraints(targetCert.getBasicConstraints());

            if (match)
                match = matchCertificateValidity(targetCert);
        }

        return match;
    }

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

    public String toString() {
        StringBuffer obj = new StringBuffer("PKIXCertSelector:");

        if (subjectDN != null) {
            obj.append("\n\tSubjectDN = " + subjectDN);
        }

        if (basicConstraints != -1) {
            obj.append("\n\tBasicConstraints = " + basicConstraints);
        }

        if (certificateValidity != null) {
            obj.append("\n\tCertificateValidity = " + certificateValidity);
        }

        return obj.toString();
    }
}
