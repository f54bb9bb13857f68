/*
 * Loads a password-protected PKCS#12 file (.pfx or .p12) and keeps its certificate bags and
 * private-key bags. Both kinds are re-encoded together through writeSimplePfx into the transfer
 * text. deleteContents extends the base class so the key list is also dropped before a reload.
 */
package uk.co.norterix.ipphone.security.files;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.norterix.ipphone.security.pkcs12.Pkcs12Exception;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12InputStream;

public class KeyMaterialFile extends CertificateFile {
    private String[] fileExtensions = { ".pfx", ".p12" };
    private List pkcs12PrivateKeys = null;

    public String[] getFileExtensions() {
        return fileExtensions;
    }

    public List getPkcs12PrivateKeys() {
        return pkcs12PrivateKeys;
    }

    public void loadContent(String pathName, String password) throws IOException, Pkcs12Exception {
        // Clears earlier content first so that a failed load leaves no mix of old and new data.
        deleteContents();

        this.pathName = pathName;

        Pkcs12InputStream pkcs12Stream;
        // The file is closed as soon as the Pkcs12InputStream has been constructed; the bags are
        // read from that object afterwards.
        try (FileInputStream in = new FileInputStream(pathName)) {
            pkcs12Stream = new Pkcs12InputStream(in, password);
        }
        pkcs12Certificates = pkcs12Stream.getCertificates();
        pkcs12PrivateKeys = pkcs12Stream.getPrivateKeys();

        // The copy keeps pkcs12Certificates unchanged; certificates come before private keys in
        // the re-encoded PFX.
        List allBags = new ArrayList(pkcs12Certificates);
        allBags.addAll(pkcs12PrivateKeys);

        contentAsXml = writeSimplePfx(allBags);
    }

    void deleteContents() {
        super.deleteContents();
        pkcs12PrivateKeys = null;
    }
}
