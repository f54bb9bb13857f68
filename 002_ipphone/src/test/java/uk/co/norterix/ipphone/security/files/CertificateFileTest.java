/*
 * Loads KeyMaterialFile and TrustedCertificatesFile from the TestCerts material. It checks what
 * each holds after loading, and that a wrong password or a file of the wrong kind leaves nothing
 * loaded. It also uses /proc descriptor counts to check that every load, successful or failing,
 * releases the file.
 */
package uk.co.norterix.ipphone.security.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;

import uk.co.norterix.ipphone.security.TestCerts;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12Exception;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12InputStream;

public class CertificateFileTest {
    // D18: key material loads with its password and becomes the PFX text sent to the phone.
    @Test
    public void keyMaterialLoads() throws Exception {
        KeyMaterialFile file = new KeyMaterialFile();
        file.loadContent(TestCerts.file("keymaterial.p12").getPath(), "secret");
        assertTrue(file.hasContent());
        // The XML content is Base64 text, so whitespace is stripped before decoding; the decoded
        // PFX is read with an empty password.
        Pkcs12InputStream sent = new Pkcs12InputStream(new ByteArrayInputStream(Base64.decode(file.getContentAsXml().replaceAll("\\s", ""))), "");
        assertEquals(file.getPkcs12Certificates(), sent.getCertificates());
        assertEquals(1, sent.getPrivateKeys().size());
        try {
            // A failed reload throws and also drops the content loaded before, as the check in the
            // catch shows.
            file.loadContent(TestCerts.file("keymaterial.p12").getPath(), "wrong");
            fail();
        } catch (Pkcs12Exception e) {
            assertFalse(file.hasContent());
        }
    }

    // DER, PEM and PKCS#7 trusted-certificate files load.
    @Test
    public void trustedCertificatesLoad() throws Exception {
        String[] names = { "trusted-der.cer", "trusted-pem.cer", "trusted.p7b" };
        // The PKCS#7 file holds two certificates and the DER and PEM files hold one each.
        int[] counts = { 1, 1, 2 };
        for (int i = 0; i < names.length; i++) {
            TrustedCertificatesFile file = new TrustedCertificatesFile();
            file.loadContent(TestCerts.file(names[i]).getPath());
            assertTrue(file.hasContent());
            assertEquals(counts[i], file.getPkcs12Certificates().size());
        }
    }

    // Loading a certificate file, or failing to parse one, leaves no handle open on it.
    @Test
    public void loadsCloseTheFile() throws Exception {
        File p7b = TestCerts.file("trusted.p7b");
        File p12 = TestCerts.file("keymaterial.p12");
        // Counts are taken before any load and compared afterwards, so descriptors opened
        // elsewhere do not disturb the check.
        int p7bHandles = TestCerts.openHandles(p7b);
        int p12Handles = TestCerts.openHandles(p12);
        // -1 means /proc is not available, so the test is skipped.
        assumeTrue(p7bHandles >= 0);

        new TrustedCertificatesFile().loadContent(p7b.getPath());
        assertEquals(p7bHandles, TestCerts.openHandles(p7b));
        try {
            // A PKCS#12 file read as trusted certificates fails with CertificateException, and the
            // failing path must close the file too.
            new TrustedCertificatesFile().loadContent(p12.getPath());
            fail();
        } catch (CertificateException e) {
            assertEquals(p12Handles, TestCerts.openHandles(p12));
        }
        try {
            // A PKCS#7 file read as key material fails with Pkcs12Exception, and the handle count
            // must still return to the baseline.
            new KeyMaterialFile().loadContent(p7b.getPath(), "secret");
            fail();
        } catch (Pkcs12Exception e) {
            assertEquals(p7bHandles, TestCerts.openHandles(p7b));
        }
    }
}
