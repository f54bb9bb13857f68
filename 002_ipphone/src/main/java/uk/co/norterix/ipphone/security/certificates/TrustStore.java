/*
 * Holds one shared, lazily created holder for two pieces of trust data: an in-memory JKS key store
 * of trusted certificates and a target subject DN string. Both are loaded when the instance is
 * built. The key store comes from a file, or starts empty, and the DN comes from Props or a
 * built-in default. addCertificate, deleteCertificate and setTargetSubjectDN change only memory
 * and raise a dirty flag for their part. saveChanges writes each dirty part back and, on full
 * success, has the device set's config service invalidate its client session cache; undoChanges
 * reloads the dirty parts instead.
 */
package uk.co.norterix.ipphone.security.certificates;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Random;

import uk.co.norterix.ipphone.deptool.model.DeviceSet;
import uk.co.norterix.ipphone.deptool.model.Props;

public class TrustStore {
    /**
     * Stays null while construction keeps throwing, so each getTrustStore call retries until one
     * succeeds.
     */
    private static TrustStore trustStore = null;

    private KeyStore           keyStore = null;
    private String             targetSubjectDN = null;

    /**
     * One dirty flag per part lets saveChanges and undoChanges touch only what was edited; each
     * call clears a flag even when its write or reload failed.
     */
    private boolean            keyStoreChanged = false;
    private boolean            targetChanged = false;

    /*
     * Key store holding the certificates trusted by the Deployment Tool.
     * It is loaded when this object is created and written back to disk by saveChanges().
     */
    String      keyStoreProvider = "SUN";
    String      keyStoreType = "JKS";
    /**
     * A relative name, so the file is resolved against the process working directory.
     */
    String      keyStoreFileName = ".keystore";
    String      keyStorePassword = "KEYSTORE_PASSWORD";

    /**
     * Returns null if the constructor throws, for example when the SUN provider or the JKS type is
     * unavailable, so callers must check the result.
     */
    public static TrustStore getTrustStore() {
        if (trustStore == null)
            try {
                trustStore = new TrustStore();
            } catch (Exception ex) {}

        return trustStore;
    }

    public boolean addCertificate(X509Certificate certificate) {
        boolean success = true;
        try {
            // A certificate already stored under any alias is left alone and still reported as
            // success, so adding it twice does not duplicate it.
            if (keyStore.getCertificateAlias(certificate) == null) {
                String alias = null;
                Random generator = new Random();
                // Aliases are random decimal numbers from 0 to 999, redrawn until unused; if "417"
                // is taken, another number is drawn.
                do {
                    alias = String.valueOf(generator.nextInt(1000));
                } while (keyStore.containsAlias(alias));

                keyStore.setCertificateEntry(alias, certificate);
                // Makes isChanged report true so the closing prompt appears and saveChanges writes
                // the file.
                keyStoreChanged = true;
            }
        } catch (KeyStoreException e) {
            success = false;
        }
        return success;
    }

    public boolean deleteCertificate(X509Certificate certificate) {
        boolean success = true;
        try {
            // A certificate that is not in the store is not an error: nothing is deleted and true
            // is returned.
            String alias = keyStore.getCertificateAlias(certificate);
            if (alias != null) {
                try {
                    keyStore.deleteEntry(alias);
                    keyStoreChanged = true;
                } catch (KeyStoreException e) {
                    success = false;
                }
            }
        } catch (KeyStoreException e) {
            success = false;
        }
        return success;
    }

    /**
     * Builds a new list on each call from certificate entries only, skipping key entries and
     * non-X.509 certificates; a KeyStoreException ends the scan and returns what was collected so
     * far.
     */
    public ArrayList getTrustAnchors() {
        ArrayList trustAnchors = new ArrayList();

        try {
            Enumeration aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String)aliases.nextElement();
                if (keyStore.isCertificateEntry(alias)) {
                    Certificate certificate = keyStore.getCertificate(alias);
                    if (certificate instanceof X509Certificate)
                        trustAnchors.add(new TrustAnchor((X509Certificate)certificate, null));
                }
            }
        } catch (KeyStoreException e) {}

        return trustAnchors;
    }

    /**
     * The new DN reaches Props only when saveChanges runs; undoChanges brings back the stored
     * value.
     */
    public void setTargetSubjectDN(String targetSubjectDN) {
        this.targetSubjectDN = targetSubjectDN;
        targetChanged = true;
    }

    public String getTargetSubjectDN() {
        return targetSubjectDN;
    }

    public boolean isChanged() {
        return keyStoreChanged || targetChanged;
    }

    /**
     * The session cache is invalidated whenever every attempted write succeeded, including when
     * nothing was dirty. A failed write still clears its flag, so a later call will not retry it
     * unless that part is edited again.
     */
    public boolean saveChanges() {
        boolean success = true;

        if (keyStoreChanged) {
            try {
                keyStoreStore();
            } catch (Exception e) {
                success = false;
            }
            keyStoreChanged = false;
        }

        if (targetChanged) {
            try {
                targetStore();
            } catch (Exception e) {
                success = false;
            }
            targetChanged = false;
        }

        if (success)
            invalidateClientSessionCache();

        return success;
    }

    /**
     * Reloads into the same KeyStore object and the same DN field, discarding in-memory edits; the
     * session cache is left alone.
     */
    public boolean undoChanges() {
        boolean success = true;

        if (keyStoreChanged) {
            try {
                keyStoreLoad();
            } catch (Exception e) {
                success = false;
            }
            keyStoreChanged = false;
        }

        if (targetChanged) {
            try {
                targetLoad();
            } catch (Exception e) {
                success = false;
            }
            targetChanged = false;
        }

        return success;
    }

    /**
     * The KeyStore must exist before keyStoreLoad fills it, and both loads must succeed for the
     * singleton to be set.
     */
    private TrustStore() throws IOException, GeneralSecurityException {
        keyStore = KeyStore.getInstance(keyStoreType, keyStoreProvider);

        keyStoreLoad();
        targetLoad();
    }

    /**
     * Any IOException, such as a missing file, falls back to KeyStore.load(null, ...), which
     * initialises an empty store; GeneralSecurityException still propagates.
     */
    private void keyStoreLoad() throws IOException, GeneralSecurityException {
        try (FileInputStream in = new FileInputStream(keyStoreFileName)) {
            keyStore.load(in, keyStorePassword.toCharArray());
        } catch (IOException e) {
            keyStore.load(null, keyStorePassword.toCharArray());
        }
    }

    /**
     * Replaces the whole file with the current store contents, using the same password as
     * keyStoreLoad.
     */
    private void keyStoreStore() throws IOException, GeneralSecurityException {
        try (FileOutputStream out = new FileOutputStream(keyStoreFileName)) {
            keyStore.store(out, keyStorePassword.toCharArray());
        }
    }

    /**
     * Falls back to the built-in DN when Props returns null.
     */
    private void targetLoad() {
        // used when no subject DN is stored
        String defaultSubjectDN = "CN=IP Phone,OU=Acme Telecom,O=Acme,C=UK";

        targetSubjectDN = Props.theInstance().getTargetSubjectDN();

        if (targetSubjectDN == null)
            targetSubjectDN = defaultSubjectDN;
    }

    private void targetStore() {
        Props.theInstance().setTargetSubjectDN(targetSubjectDN);
    }

    /**
     * Called from saveChanges only after a fully successful save.
     */
    private void invalidateClientSessionCache() {
        DeviceSet.theInstance().getConfigService().invalidateClientSessionCache();
    }
}
