package uk.co.norterix.ipphone.security.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.List;

import org.junit.Test;

import uk.co.norterix.ipphone.security.TestCerts;
import uk.co.norterix.ipphone.security.files.KeyMaterialFile;

public class CertificateDialogTest {
    // A PKCS#12 certificate is labelled by its friendly name, not its CN.
    @Test
    public void pkcs12CertificateShowsFriendlyName() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        KeyMaterialFile file = new KeyMaterialFile();
        file.loadContent(TestCerts.file("keymaterial.p12").getPath(), "secret");
        List certificates = file.getPkcs12Certificates();
        CertificateDialog dialog = new CertificateDialog(null, CertificateDialog.source_trustedCertificateFile, null, null, certificates, null);
        assertEquals("Phone Key", dialog.getCertificateText(certificates.get(0)));
        dialog.dispose();
    }
}
