package uk.co.norterix.ipphone.security.pkcs12;

import java.security.PublicKey;
import java.util.List;

import org.bouncycastle.asn1.pkcs.SafeBag;

/**
 *   Interface implemented by PKCS#12 bags
 */
public interface Pkcs12Bag
{
    /**
     * Retrieve friendly name attributes
     * @return
     */
    public List getFriendlyNames();

    /**
     * Retrieve local key id attributes
     * @return
     */
    public List getLocalKeyIds();

    /**
     * Set attributes associated with a key
     * @param friendlyName
     * @param publicKey
     * @throws Pkcs12Exception
     */
    public void setAttributes(String friendlyName, PublicKey publicKey) throws Pkcs12Exception;

    /**
     * Construct a safe bag
     * @return
     */
    public SafeBag constructSafeBag();

    /**
     * Print object
     */
    public void print();
}
