/*
 * Reads X.509 certificates from a .cer or .p7b file with the SUN CertificateFactory and wraps each
 * one in a Pkcs12X509Certificate bag. The bags are then encoded through writeSimplePfx as a PFX
 * that holds certificates but no private keys.
 */
package uk.co.norterix.ipphone.security.files;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.norterix.ipphone.security.pkcs12.Pkcs12Exception;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12X509Certificate;

public class TrustedCertificatesFile extends CertificateFile {
    private String[] fileExtensions = { ".cer", ".p7b" };

    public String[] getFileExtensions() {
        return fileExtensions;
    }

    public void loadContent(String pathName) throws IOException, GeneralSecurityException, Pkcs12Exception {
        deleteContents();

        this.pathName = pathName;

        // generateCertificates reads every certificate in the stream, so a file holding three
        // certificates yields three bags.
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509", "SUN");
        List certificates;
        try (FileInputStream in = new FileInputStream(pathName)) {
            certificates = new ArrayList(certificateFactory.generateCertificates(in));
        }
        pkcs12Certificates = new ArrayList();
        // The cast holds because an "X.509" factory produces X509Certificate objects.
        Iterator iterator = certificates.iterator();
        while (iterator.hasNext())
            pkcs12Certificates.add(new Pkcs12X509Certificate((X509Certificate)iterator.next()));

        contentAsXml = writeSimplePfx(pkcs12Certificates);
    }
}
