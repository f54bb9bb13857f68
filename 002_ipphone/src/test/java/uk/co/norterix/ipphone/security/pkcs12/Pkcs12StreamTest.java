/*
 * Tests the PKCS#12 classes against the openssl-made keymaterial.p12. It covers reading with the
 * right and the wrong password, and writing back under a new password so that both this code and
 * openssl can read the result. It also covers printing a certificate that has no extensions, and
 * the exception verify throws for a wrong key. The Bouncy Castle provider is registered once
 * before any test in the class.
 */
package uk.co.norterix.ipphone.security.pkcs12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.SignatureException;
import java.util.List;

import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

import uk.co.norterix.ipphone.security.TestCerts;

public class Pkcs12StreamTest {
    @BeforeClass
    public static void provider() {
        // Registered only if absent, since TestCerts.make may already have added it.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
    }

    // D18: openssl's legacy PKCS#12 reads with its password and is refused with another.
    @Test
    public void readsWithRightPasswordOnly() throws Exception {
        Pkcs12InputStream in = new Pkcs12InputStream(new FileInputStream(TestCerts.file("keymaterial.p12")), "secret");
        // The file holds three certificates and one private key; the first certificate is the
        // phone's and carries the friendly name.
        assertEquals(3, in.getCertificates().size());
        assertEquals(1, in.getPrivateKeys().size());
        assertEquals(TestCerts.cert("phone.pem"), in.getCertificates().get(0));
        assertEquals("Phone Key", ((Pkcs12Bag)in.getCertificates().get(0)).getFriendlyNames().get(0));
        try {
            new Pkcs12InputStream(new FileInputStream(TestCerts.file("keymaterial.p12")), "wrong");
            fail();
        } catch (Pkcs12Exception e) {
            // The wrong password is reported through the cause of the Pkcs12Exception.
            assertEquals("Invalid Password", e.getCause().getMessage());
        }
    }

    // Written back encrypted with a MAC, it reads again here and in openssl.
    @Test
    public void writtenBackReadsAgain() throws Exception {
        Pkcs12InputStream in = new Pkcs12InputStream(new FileInputStream(TestCerts.file("keymaterial.p12")), "secret");
        Pkcs12OutputStream out = new Pkcs12OutputStream();
        // Certificates go into an encrypted-data content, while the private keys are encrypted one
        // by one with pw2 and placed in a plain data content.
        ContentInfo[] contents = {
            out.constructEncryptedDataFromPkcs12Bags(in.getCertificates().iterator(), "pw2"),
            out.constructDataFromPkcs12Bags(out.encryptPrivateKeyInfo(in.getPrivateKeys().iterator(), "pw2").iterator()) };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.writePfxTo(bytes, contents, true, "pw2");

        // Reads back with the new password only, which shows both parts were rewritten under pw2.
        Pkcs12InputStream again = new Pkcs12InputStream(new ByteArrayInputStream(bytes.toByteArray()), "pw2");
        assertEquals(in.getCertificates(), again.getCertificates());
        List keys = again.getPrivateKeys();
        assertEquals(1, keys.size());
        // The keys are compared by their encoded bytes.
        assertTrue(java.util.Arrays.equals(((Pkcs12PrivateKeyInfo)in.getPrivateKeys().get(0)).getEncoded(), ((Pkcs12PrivateKeyInfo)keys.get(0)).getEncoded()));

        File written = new File(TestCerts.dir(), "written.p12");
        FileOutputStream file = new FileOutputStream(written);
        file.write(bytes.toByteArray());
        file.close();
        // With -noout openssl only parses the file and checks its password, so exit code 0 means
        // openssl read the written file.
        Process openssl = new ProcessBuilder("openssl", "pkcs12", "-in", written.getPath(), "-passin", "pass:pw2",
            "-nodes", "-legacy", "-noout").redirectErrorStream(true).start();
        assertEquals(0, openssl.waitFor());
    }

    // A version 3 certificate with no extensions prints and dumps.
    @Test
    public void printsCertificateWithoutExtensions() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // Self-signed with ca false, so the certificate has no extensions at all.
        Pkcs12X509Certificate plain = new Pkcs12X509Certificate(TestCerts.make("CN=Plain", "CN=Plain", keys.getPublic(), keys.getPrivate(), false));
        assertEquals(3, plain.getVersion());
        assertTrue(plain.toString().contains("Subject = CN=Plain"));
        // Printing only has to complete without throwing.
        plain.print();
    }

    // A key that does not match the signature gives SignatureException, as Certificate.verify says.
    @Test
    public void wrongKeyIsSignatureException() throws Exception {
        Pkcs12X509Certificate phone = new Pkcs12X509Certificate(TestCerts.cert("phone.pem"));
        // The intermediate signed the phone certificate, so verifying with its key succeeds, while
        // the root's key must fail with SignatureException.
        phone.verify(TestCerts.cert("int.pem").getPublicKey());
        assertThrows(SignatureException.class, () -> phone.verify(TestCerts.cert("ca.pem").getPublicKey()));
    }
}
