package uk.co.norterix.ipphone.security.pkcs12;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.util.encoders.Hex;

/**
 * A <code>Pkcs12PrivateKeyInfo</code> object is a
 * private key info representation as defined in PKCS#8.
 * In addition, has been extended to allow a string friendly name and a local key id to be associated with 
 * the private key.
 * 
 */
public class Pkcs12PrivateKeyInfo extends PKCS8EncodedKeySpec implements Pkcs12Bag
{
    private PrivateKeyInfo privateKeyInfo;
    private Pkcs12Attributes attributes;

    Pkcs12PrivateKeyInfo(PrivateKeyInfo privateKeyInfo, ASN1Set attributes) throws IOException
    {
        super(Asn1Object.getBytes(privateKeyInfo));

        this.privateKeyInfo = privateKeyInfo;
        this.attributes = new Pkcs12Attributes(attributes);
    }

    /**
     * Construct a <code>Pkcs12PrivateKeyInfo</code> object from a Java object representation of a private key as defined
     * by the <code>java.security.PrivateKey</code> interface.
     * 
     * @param privateKey
     *            A <code>java.security.PrivateKey</code> representation of a private key.
     * @throws Pkcs12Exception
     *             if the specified <code>PrivateKey</code>
     *             cannot be encoded as an ASN.1 object.
     */
    public Pkcs12PrivateKeyInfo(PrivateKey privateKey) throws Pkcs12Exception
    {
        super(privateKey.getEncoded());

        try
        {
            this.privateKeyInfo = new PrivateKeyInfo((ASN1Sequence)Asn1Object.getObject(privateKey.getEncoded()));
            this.attributes = new Pkcs12Attributes(null);
        }
        catch (IOException e)
        {
            throw new Pkcs12Exception("Unable to Create Pkcs12PrivateKeyInfo from PrivateKey", e);
        }
    }

    /**
     * Construct a <code>java.security.PrivateKey</code> object from
     * this private key info representation.
     * 
     * @return A <code>java.security.PrivateKey</code> representation of this private key info.
     * @throws Pkcs12Exception
     *             if the specified <code>PrivateKeyInfo</code> cannot be converted to a
     *             <code>java.security.PrivateKey</code> representation.
     * @see java.security.PrivateKey
     */
    public PrivateKey getPrivateKey() throws Pkcs12Exception
    {
        try
        {
            KeyFactory keyFact = KeyFactory.getInstance(privateKeyInfo.getAlgorithmId().getObjectId().getId());
            return keyFact.generatePrivate(this);
        }
        catch (GeneralSecurityException e)
        {
            throw new Pkcs12Exception("Unable to Extract Private Key from Private Key Info", e);
        }
    }

    Pkcs12EncryptedPrivateKeyInfo encrypt(Pkcs12Csp pkcs12Csp, String password) throws GeneralSecurityException, IOException
    {
        KeyFactory keyFact = KeyFactory.getInstance(privateKeyInfo.getAlgorithmId().getObjectId().getId());

        PrivateKey privateKey = keyFact.generatePrivate(this);

        byte[] encoded = pkcs12Csp.wrapKey(privateKey, password);

        AlgorithmIdentifier aId = pkcs12Csp.constructPBEAlgorithmIdentifierForPrivateKeyEncryption();

        EncryptedPrivateKeyInfo encryptedPrivateKeyInfo = new EncryptedPrivateKeyInfo(aId, encoded);

        return new Pkcs12EncryptedPrivateKeyInfo(encryptedPrivateKeyInfo, attributes.getAttributes());
    }

    /**
     * Returns a list of string friendly names attached to this <code>Pkcs12Bag</code> object.
     * Friendly names are defined by OID: 1.2.840.113549.1.9.20.
     * 
     * @return A list of String objects.
     */
    public List getFriendlyNames()
    {
        return attributes.getFriendlyNames();
    }

    /**
     * Returns the local key ids attached to this <code>Pkcs12Bag</code> object.
     * Local key ids are defined by OID: 1.2.840.113549.1.9.21.
     * 
     * @return A list of the local key ids.
     */
    public List getLocalKeyIds()
    {
        return attributes.getLocalKeyIds();
    }

    /**
     * Sets attributes which identify this <code>Pkcs12PrivateKeyInfo</code> object with
     * a friendly name and key id.
     * Friendly names are defined by OID: 1.2.840.113549.1.9.20 and local key ids by
     * OID: 1.2.840.113549.1.9.21.
     *  
     * @param aliasUTF8 A UTF8 string identifying this private key.
     * @param publicKey The public key belonging to this private key.
     */    
    public void setAttributes(String aliasUTF8, PublicKey publicKey) throws Pkcs12Exception
    {
      attributes = new Pkcs12Attributes(aliasUTF8, publicKey);    
    }

    public SafeBag constructSafeBag()
    {
        Pkcs12Dump.printKeyBag();
        return attributes.constructSafeBag(PKCSObjectIdentifiers.keyBag, privateKeyInfo.getDERObject());
    }

    /**
     * Prints the value of this PKCS#12 private key info represented
     * by <code>privateKeyInfo</code> to standard out including the
     * value of the private key.
     * 
     * @see #print()
     */
    public void printKeyValue()
    {
        print(true);
    }

    /**
     * Prints PKCS#12 private key info represented by
     * <code>privateKeyInfo</code> to standard out but does
     * not include the value of the private key.
     * 
     * @see #printKeyValue()
     */
    public void print()
    {
        print(false);
    }

    private void print(boolean printKey)
    {
        try
        {
            System.out.println(privateKeyInfoToString(printKey));
            asn1Dump(printKey);
        }
        catch (IOException e)
        {
            System.out.println("Unable to print PKCS#12 Private Key Info");
            e.printStackTrace(System.out);
        }
    }

    private String privateKeyInfoToString(boolean printKey) throws IOException
    {
        StringBuffer stringBuffer = new StringBuffer();
        String newLine = System.getProperty("line.separator");

        stringBuffer.append("Private Key Info:" + newLine);
        AlgorithmIdentifier algorithmId = privateKeyInfo.getAlgorithmId();
        stringBuffer.append("Key " + Pkcs12Csp.algorithmIdentifierToString(algorithmId));

        if (printKey)
        {
            DERObject privateKeyObject = privateKeyInfo.getPrivateKey();

            if (algorithmId.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption))
            {
                RSAPrivateKeyStructure rsaStruct = new RSAPrivateKeyStructure((ASN1Sequence)privateKeyObject);

                stringBuffer.append("Modulus n = " + rsaStruct.getModulus().toString(16) + newLine);
                stringBuffer.append("Public Exponent e = " + rsaStruct.getPublicExponent().toString(16) + newLine);
                stringBuffer.append("Private Exponent d = " + rsaStruct.getPrivateExponent().toString(16) + newLine);
                stringBuffer.append("Prime p = " + rsaStruct.getPrime1().toString(16) + newLine);
                stringBuffer.append("Prime q = " + rsaStruct.getPrime2().toString(16) + newLine);
                stringBuffer.append("d mod (p-1) = " + rsaStruct.getExponent1().toString(16) + newLine);
                stringBuffer.append("d mod (q-1) = " + rsaStruct.getExponent2().toString(16) + newLine);
                stringBuffer.append("(q-1) mod p = " + rsaStruct.getCoefficient().toString(16) + newLine);
            }
            else
                stringBuffer.append("Key = " + new String(Hex.encode(Asn1Object.getBytes(privateKeyObject))) + newLine);
        }

        stringBuffer.append(attributes.toString());

        return stringBuffer.toString();
    }

    private void asn1Dump(boolean printKey)
    {
      Pkcs12Dump.asn1Dump("Private Key Info =", privateKeyInfo);

      if (printKey)
        Pkcs12Dump.asn1Dump("Key =", privateKeyInfo.getPrivateKey());

      attributes.asn1Dump();
    }
}
