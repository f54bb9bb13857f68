package uk.co.norterix.ipphone.security.certificates;

import static org.junit.Assert.assertEquals;

import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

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
        store.addCertificate(intermediate);
        try {
            CertChainBuilderResult result = PKIXCertPathBuilder.build(store,
                Arrays.asList(new X509Certificate[] { TestCerts.cert("other.pem"), TestCerts.cert("ca.pem"), phone }),
                "CN=IP Phone,OU=Acme Telecom,O=Acme,C=UK", null);
            assertEquals(Collections.singletonList(phone), result.getCertificateChain());
            assertEquals(intermediate, result.getTrustAnchor().getTrustedCert());
        } finally {
            store.deleteCertificate(intermediate);
        }
    }
}
