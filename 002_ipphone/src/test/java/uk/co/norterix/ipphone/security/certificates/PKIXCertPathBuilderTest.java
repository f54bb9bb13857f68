/*
 * Checks PKIXCertPathBuilder.build against the shared TrustStore singleton. It must return the
 * branch that actually reached a trusted certificate and refuse a chain whose issuers only lead
 * back to each other. The first test adds the intermediate as a trust anchor and removes it in
 * finally, so later tests find the store as it was.
 */
package uk.co.norterix.ipphone.security.certificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import uk.co.norterix.ipphone.security.TestCerts;

public class PKIXCertPathBuilderTest {
    // Two certificates have the target DN: "other" leads to the untrusted CA (a longer, failed
    // branch), "phone" to the trusted intermediate. The result is the chain that reached it.
    @Test
    public void returnsTheChainThatReachedTheAnchor() throws Exception {
        TrustStore store = TrustStore.getTrustStore();
        X509Certificate intermediate = TestCerts.cert("int.pem");
        X509Certificate phone = TestCerts.cert("phone.pem");
        // Trusting the intermediate, not the root, makes the phone's own certificate enough to
        // reach an anchor.
        store.addCertificate(intermediate);
        try {
            // The certificates are given in mixed order, with the decoy "other" first, so the
            // builder has to try and drop a failed branch before taking the phone one.
            CertChainBuilderResult result = PKIXCertPathBuilder.build(store,
                Arrays.asList(new X509Certificate[] { TestCerts.cert("other.pem"), TestCerts.cert("ca.pem"), phone }),
                "CN=IP Phone,OU=Acme Telecom,O=Acme,C=UK", null);
            // The expected chain holds only the phone certificate; the trusted intermediate is
            // reported as the anchor and is not part of the chain.
            assertEquals(Collections.singletonList(phone), result.getCertificateChain());
            assertEquals(intermediate, result.getTrustAnchor().getTrustedCert());
        } finally {
            store.deleteCertificate(intermediate);
        }
    }

    // Two CAs certify each other and neither is trusted: the search ends and the chain is refused.
    @Test
    public void crossCertifiedCAsEndTheSearch() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair a = generator.generateKeyPair();
        KeyPair b = generator.generateKeyPair();
        KeyPair phone = generator.generateKeyPair();
        // A signs the phone, B signs A and A signs B, so following issuers loops between the two
        // CAs without reaching an anchor.
        List given = Arrays.asList(new X509Certificate[] {
            TestCerts.make("CN=Cross Phone", "CN=Cross A", phone.getPublic(), a.getPrivate(), false),
            TestCerts.make("CN=Cross A", "CN=Cross B", a.getPublic(), b.getPrivate(), true),
            TestCerts.make("CN=Cross B", "CN=Cross A", b.getPublic(), a.getPrivate(), true) });
        try {
            PKIXCertPathBuilder.build(TrustStore.getTrustStore(), given, "CN=Cross Phone", null);
            fail();
        } catch (CertChainBuilderException e) {
            // A refused chain is reported by this exception message.
            assertEquals("Certificate Chain is not trusted by Deployment Tool", e.getMessage());
            // Even when refused, the result attached to the exception still carries the
            // certificates given, in the given order.
            assertEquals(given, e.getCertChainBuilderResult().getCertificateChain());
        }
    }
}
