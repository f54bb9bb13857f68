package uk.co.norterix.ipphone.security.pkcs12;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PublicKey;
import java.util.List;

import javax.crypto.EncryptedPrivateKeyInfo;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.SafeBag;

/**
 * Implementation of an encrypted PKCS#12 key
 */
public class Pkcs12EncryptedPrivateKeyInfo extends EncryptedPrivateKeyInfo implements Pkcs12Bag
{
    private org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo encryptedPrivateKeyInfo;
    private Pkcs12Attributes attributes;

    Pkcs12EncryptedPrivateKeyInfo(org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo encryptedPrivateKeyInfo, ASN1Set attributes) throws IOException
    {
        /* The superclass is initialised from the encoded bytes of the structure */
        super(Asn1Object.getBytes(encryptedPrivateKeyInfo));

        this.encryptedPrivateKeyInfo = encryptedPrivateKeyInfo;
        this.attributes = new Pkcs12Attributes(attributes);
    }

    /**
     * Decrypts the wrapped private key using the password
     * @param password
     * @return
     * @throws GeneralSecurityException
     * @throws IOException
     */
    Pkcs12PrivateKeyInfo decrypt(String password) throws GeneralSecurityException, IOException
    {
        /* Decrypt encrypted private key assume PKCS#12 structure */
        Key decryptedPrivateKey = Pkcs12Csp.unwrapKey(encryptedPrivateKeyInfo.getEncryptedData(),
            encryptedPrivateKeyInfo.getEncryptionAlgorithm(), password);

        /* Reconstruct the PKCS private key info */
        PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo(
            (ASN1Sequence)Asn1Object.getObject(decryptedPrivateKey.getEncoded()));

        return new Pkcs12PrivateKeyInfo(privateKeyInfo, attributes.getAttributes());
    }

    /**
     * Retrieve friendly name attributes
     * @return
     */
    public List getFriendlyNames()
    {
        return attributes.getFriendlyNames();
    }

    /**
     * Retrieve local key id attributes
     * @return
     */
    public List getLocalKeyIds()
    {
        return attributes.getLocalKeyIds();
    }

    /**
     * Set attributes associated with a key
     * @param friendlyName
     * @param publicKey
     * @throws Pkcs12Exception
     */
    public void setAttributes(String friendlyName, PublicKey publicKey) throws Pkcs12Exception
    {
        attributes = new Pkcs12Attributes(friendlyName, publicKey);
    }

    /**
     * Construct a safe bag for inclusion in PKCS#12 key store
     * @return
     */
    public SafeBag constructSafeBag()
    {
        Pkcs12Dump.printShroudedKeyBag(encryptedPrivateKeyInfo);

        return attributes.constructSafeBag(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag,
            encryptedPrivateKeyInfo.getDERObject());
    }

    /**
     * Print object
     */
    public void print()
    {
        System.out.println(encryptedPrivateKeyInfoToString());
        asn1Dump();
    }

    /**
     * Create a textual representation of this encrypted private key info
     * @return
     */
    private String encryptedPrivateKeyInfoToString()
    {
        StringBuffer privateKeyBuffer = new StringBuffer();

        privateKeyBuffer.append("Encrypted Private Key Info:\n");
        privateKeyBuffer.append("Key " +
            Pkcs12Csp.algorithmIdentifierToString(encryptedPrivateKeyInfo.getEncryptionAlgorithm()));
        privateKeyBuffer.append(attributes.toString());

        return privateKeyBuffer.toString();
    }

    /**
     * Dump the ASN.1 directly
     */
    private void asn1Dump()
    {
        Pkcs12Dump.asn1Dump("Encrypted Private Key Info =", encryptedPrivateKeyInfo);
        attributes.asn1Dump();
    }
}
