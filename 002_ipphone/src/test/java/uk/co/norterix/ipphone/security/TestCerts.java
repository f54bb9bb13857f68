package uk.co.norterix.ipphone.security;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Test material made once per run by stubs/testcerts.sh into a temp folder.
 */
public class TestCerts {
    private static File dir;

    public static synchronized File dir() throws Exception {
        if (dir == null) {
            File made = Files.createTempDirectory("testcerts").toFile();
            int rc;
            try {
                rc = new ProcessBuilder("bash", "../stubs/testcerts.sh", made.getPath()).inheritIO().start().waitFor();
            } catch (java.io.IOException e) {
                rc = -1;
            }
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
            return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
