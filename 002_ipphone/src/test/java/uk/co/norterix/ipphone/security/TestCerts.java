/*
 * Provides the certificate material the security tests share. dir() runs a shell script once into
 * a new temp folder and caches that folder. file() and cert() resolve and parse files in that
 * folder, so whichever of them is called first makes the material. make() builds throwaway version
 * 3 certificates with Bouncy Castle, and openHandles() counts this process's descriptors on a file
 * through /proc. If the script cannot be started or exits non-zero, the calling test is skipped
 * through an assumption rather than failed.
 */
package uk.co.norterix.ipphone.security;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.X509V3CertificateGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Test material made once per run by stubs/testcerts.sh into a temp folder.
 */
public class TestCerts {
    /**
     * Set only after the script has succeeded; after a failure it stays null, so the next call
     * tries again in a new temp folder.
     */
    private static File dir;

    public static synchronized File dir() throws Exception {
        if (dir == null) {
            File made = Files.createTempDirectory("testcerts").toFile();
            int rc;
            try {
                // The script path is relative to the working directory, so the tests must run from
                // a folder whose parent holds stubs; inheritIO puts the script's output in the
                // test log.
                rc = new ProcessBuilder("bash", "../stubs/testcerts.sh", made.getPath()).inheritIO().start().waitFor();
            } catch (java.io.IOException e) {
                // A bash that cannot be started is treated like a non-zero exit.
                rc = -1;
            }
            // Any non-zero exit skips the calling test here, whatever the script's actual cause
            // was, and leaves dir unset.
            assumeTrue("openssl missing", rc == 0);
            dir = made;
        }
        return dir;
    }

    public static File file(String name) throws Exception {
        return new File(dir(), name);
    }

    public static X509Certificate cert(String name) throws Exception {
        try (FileInputStream in = new FileInputStream(file(name))) {
            // Parses the first certificate in the file; CertificateFactory accepts DER or PEM.
            return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    // A version 3 certificate valid from yesterday to tomorrow: a CA (basic constraints) or one with
    // no extensions at all.
    public static X509Certificate make(String subject, String issuer, PublicKey key, PrivateKey signer, boolean ca) throws Exception {
        // Registers the provider only once, however many certificates are made.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // nanoTime gives certificates made one after another different serial numbers.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setIssuerDN(new X509Name(issuer));
        generator.setSubjectDN(new X509Name(subject));
        // 86400000 ms is one day, so the validity runs from one day before now to one day after.
        generator.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        generator.setPublicKey(key);
        generator.setSignatureAlgorithm("SHA1WithRSAEncryption");
        // Only a CA gets an extension: critical basic constraints. Other certificates have none,
        // which Pkcs12StreamTest relies on.
        if (ca)
            generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
        return generator.generateX509Certificate(signer);
    }

    // The handles this process holds open on the file (Linux /proc), -1 where that can't be seen.
    public static int openHandles(File file) throws Exception {
        // listFiles returns null where /proc/self/fd does not exist, and that gives -1.
        File[] fds = new File("/proc/self/fd").listFiles();
        if (fds == null)
            return -1;
        // The canonical path is used so it compares equal to the resolved absolute target that
        // readSymbolicLink returns for a descriptor.
        Path path = file.getCanonicalFile().toPath();
        int count = 0;
        for (int i = 0; i < fds.length; i++) {
            try {
                // A descriptor can close between the listing and this read, for example the one
                // used by the listing itself, so any failure is skipped rather than counted.
                if (path.equals(Files.readSymbolicLink(fds[i].toPath())))
                    count++;
            } catch (Exception e) {
                // closed meanwhile
            }
        }
        return count;
    }
}
