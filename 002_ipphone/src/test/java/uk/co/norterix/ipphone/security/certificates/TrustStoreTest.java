/*
 * Round-trips TrustStore saveChanges and undoChanges through a temp key store file. It checks that
 * the certificate and the target DN come back from disk and that no descriptor is left open on the
 * file afterwards. holds() searches the trust anchors for an equal certificate. The test ends by
 * deleting the certificate, restoring the original DN and saving, so the shared store is left as
 * it was found.
 */
package uk.co.norterix.ipphone.security.certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import org.junit.Test;

import uk.co.norterix.ipphone.security.TestCerts;

public class TrustStoreTest {
    static boolean holds(TrustStore store, X509Certificate certificate) {
        for (Iterator i = store.getTrustAnchors().iterator(); i.hasNext();)
            if (certificate.equals(((TrustAnchor)i.next()).getTrustedCert()))
                return true;
        return false;
    }

    // D16: Save Changes writes the key store file; No (undo) reloads it, and the saved DN; neither
    // leaves a handle open on the file.
    @Test
    public void savedChangesAreReloadedOnUndo() throws Exception {
        File file = TestCerts.file(".keystore");
        X509Certificate ca = TestCerts.cert("ca.pem");
        TrustStore store = TrustStore.getTrustStore();
        // Redirects the store to the temp file before anything is saved.
        store.keyStoreFileName = file.getPath();
        String dn = store.getTargetSubjectDN();

        assertTrue(store.addCertificate(ca));
        store.setTargetSubjectDN("CN=Saved,O=Acme");
        assertTrue(store.saveChanges());
        assertTrue(file.length() > 0);
        assertEquals(0, TestCerts.openHandles(file));

        store.deleteCertificate(ca);
        store.setTargetSubjectDN("CN=Unsaved,O=Acme");
        // Undo reloads the saved state, so the deleted certificate and the unsaved DN must both be
        // replaced by what was written.
        assertTrue(store.undoChanges());
        assertEquals(0, TestCerts.openHandles(file));
        assertTrue(holds(store, ca));
        assertEquals("CN=Saved,O=Acme", store.getTargetSubjectDN());

        store.deleteCertificate(ca);
        store.setTargetSubjectDN(dn);
        // Saving the original state clears the changed flag that the edits above set.
        assertTrue(store.saveChanges());
        assertFalse(store.isChanged());
    }
}
