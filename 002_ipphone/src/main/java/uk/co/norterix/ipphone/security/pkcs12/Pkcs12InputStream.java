/*
 * Parses PKCS#12 (PFX) data from a stream entirely inside the constructor, filling one list of
 * private keys and one of certificates that the getters return as copies. The constructor reads
 * the PFX, closes the stream, checks the MAC with the password when MAC data is present, and then
 * walks each ContentInfo of the authenticated safe. Plain data contents are parsed directly, while
 * encrypted data contents are first decrypted with the same password. Each safe bag found is
 * dispatched by its bag type: key bags and shrouded key bags go to the key list (shrouded keys
 * decrypted first), cert bags go to the certificate list, and other bags are printed to standard
 * out. Any failure on the way is rethrown as a Pkcs12Exception.
 */
package uk.co.norterix.ipphone.security.pkcs12;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.AuthenticatedSafe;
import org.bouncycastle.asn1.pkcs.CertBag;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedData;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * An input stream for extracting PKCS#12 data.
 * 
 */
public class Pkcs12InputStream
{
    /**
     * Filled only by the constructor, in bag order: entries from plain key bags and the decrypted
     * results of shrouded key bags.
     */
    private ArrayList privateKeys;
    /**
     * Filled only by the constructor, one entry per X.509 cert bag, in bag order.
     */
    private ArrayList certificates;

    /**
     * Returns a list of the private keys in the input stream.
     * 
     * @return A list of <code>Pkcs12PrivateKeyInfo</code> objects which each specialize the
     *         <code>java.security.spec.PKCS8EncodedKeySpec</code> class.
     * @see Pkcs12PrivateKeyInfo
     */
    public List getPrivateKeys()
    {
        // ArrayList.clone is a shallow copy, so callers can change the returned list without
        // affecting this object, but the key objects themselves are shared.
        return (List)privateKeys.clone();
    }

    /**
     * Returns a list of the certificates in the input stream.
     * 
     * @return A list of <code>Pkcs12X509Certificate</code> objects.
     * @see Pkcs12X509Certificate
     */
    public List getCertificates()
    {
        return (List)certificates.clone();
    }

    /**
     * Constructor specifying the source of the PKCS#12 data required to
     * instantiate a <code>Pkcs12InputStream</code> object.
     * 
     * @param inputStream
     *            The input stream containing the PKCS#12 data to extract.
     * @param password
     *            The io password used to ensure the integrity of the PKCS#12 data and to decrypt
     *            all private keys and certificates contained within the PKCS#12.
     * @exception Pkcs12Exception
     *                if there is a problem extracting or decrypting the data from the input stream.
     */
    public Pkcs12InputStream(InputStream inputStream, String password) throws Pkcs12Exception
    {
        try
        {
            privateKeys = new ArrayList();
            certificates = new ArrayList();

            Pkcs12Dump.printInputStream();

            Pfx pfx = readPfx(inputStream);

            // The whole PFX has already been read as one ASN.1 object, so nothing later needs the
            // stream.
            inputStream.close();
            // The MAC is checked before any content is parsed or decrypted, so altered data or a
            // wrong password fails here first.
            verifyHmac(pfx, password);

            ContentInfo[] ci = extractAuthenticatedSafeFromPfx(pfx);

            for (int i = 0; i < ci.length; i++)
            {
                // The empty default means a ContentInfo of any type other than data or
                // encryptedData adds no bags instead of failing.
                ASN1Sequence safeContents = new DERSequence();
                DERObjectIdentifier oid = ci[i].getContentType();

                if (oid.equals(PKCSObjectIdentifiers.data))
                    safeContents = extractSafeContentsFromData(ci[i]);
                else if (oid.equals(PKCSObjectIdentifiers.encryptedData))
                    safeContents = extractSafeContentsFromEncryptedData(ci[i], password);

                for (Enumeration e = safeContents.getObjects(); e.hasMoreElements();)
                {
                    // Every SafeContents element is cast to ASN1Sequence; a non-sequence element
                    // throws ClassCastException, which the catch below turns into a
                    // Pkcs12Exception.
                    SafeBag safeBag = new SafeBag((ASN1Sequence)e.nextElement());
                    DERObjectIdentifier bagId = safeBag.getBagId();

                    if (bagId.equals(PKCSObjectIdentifiers.keyBag))
                        privateKeys.add(extractPrivateKeyInfoFromKeyBag(safeBag));
                    else if (bagId.equals(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag))
                    {
                        Pkcs12EncryptedPrivateKeyInfo encPrivateKeyInfo = extractEncryptedPrivateKeyInfoFromShroudedKeyBag(safeBag);
                        // The one password serves the MAC, the encrypted safe contents and each
                        // shrouded key.
                        privateKeys.add(encPrivateKeyInfo.decrypt(password));
                    }
                    else if (bagId.equals(PKCSObjectIdentifiers.certBag))
                        certificates.add(extractCertficateFromCertBag(safeBag));
                    else
                    {
                        // Unknown bag types do not stop parsing; they are only dumped, unlike a
                        // non-X.509 cert bag, which aborts.
                        System.out.println("Unknown SafeBag type\n" + ASN1Dump.dumpAsString(safeBag));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Every exception is wrapped, including Pkcs12Exceptions thrown by the helpers, so
            // callers find the specific message in the cause.
            throw new Pkcs12Exception("Unable to Extract PKCS#12 Data", e);
        }
    }

    private Pfx readPfx(InputStream inputStream) throws IOException
    {
        ASN1InputStream ais = new ASN1InputStream(inputStream);
        // Only the first ASN.1 object is read; any bytes after it are left in the stream.
        Pfx pfx = new Pfx((ASN1Sequence)ais.readObject());

        Pkcs12Dump.asn1Dump("PFX =", pfx);

        return pfx;
    }

    private void verifyHmac(Pfx pfx, String password) throws GeneralSecurityException, Pkcs12Exception
    {
        ContentInfo authSafe = pfx.getAuthSafe();

        // The auth safe must be of type data, because both here and in
        // extractAuthenticatedSafeFromPfx its content is cast to an octet string.
        if (!authSafe.getContentType().equals(PKCSObjectIdentifiers.data))
            throw new Pkcs12Exception("Authenticated Safe Type is not Data");

        MacData macData = pfx.getMacData();
        
        // Without MAC data no integrity check is made, and the password is used only for
        // decryption.
        if (macData == null)
          return;

        Pkcs12Dump.printMacData(macData);

        // The HMAC covers the octets inside the auth safe content, i.e. the encoded authenticated
        // safe, not the ContentInfo wrapper around it.
        Pkcs12Csp.verifyHmac(((ASN1OctetString)authSafe.getContent()).getOctets(), macData, password);
    }

    private ContentInfo[] extractAuthenticatedSafeFromPfx(Pfx pfx) throws IOException
    {
        ContentInfo authSafe = pfx.getAuthSafe();

        // The octet string holds the DER encoding of the authenticated safe, so it is decoded a
        // second time into a sequence of ContentInfo.
        AuthenticatedSafe as = new AuthenticatedSafe((ASN1Sequence)Asn1Object.getObject(((ASN1OctetString)authSafe.getContent()).getOctets()));

        Pkcs12Dump.asn1Dump("Authenticated Safe =", as);

        return as.getContentInfo();
    }

    private ASN1Sequence extractSafeContentsFromData(ContentInfo data) throws IOException
    {
        Pkcs12Dump.printData();

        ASN1Sequence safeContents = (ASN1Sequence)Asn1Object.getObject(((ASN1OctetString)data.getContent()).getOctets());

        Pkcs12Dump.asn1Dump("Safe Contents (data) =", safeContents);

        return safeContents;
    }

    private ASN1Sequence extractSafeContentsFromEncryptedData(ContentInfo encryptedData, String password) throws GeneralSecurityException, IOException, Pkcs12Exception
    {
        EncryptedData ed = new EncryptedData((ASN1Sequence)encryptedData.getContent());

        Pkcs12Dump.printEncryptedData(ed);

        // The decrypted bytes are parsed as SafeContents below, so any other inner content type is
        // rejected first.
        if (!ed.getContentType().equals(PKCSObjectIdentifiers.data))
            throw new Pkcs12Exception("Encrypted Safe Contents Type is not Data");

        ASN1OctetString cipherText = ed.getContent();
        AlgorithmIdentifier aId = ed.getEncryptionAlgorithm();

        // The algorithm identifier carries the PBE scheme and its parameters that Pkcs12Csp needs
        // to derive the key from the password.
        ASN1Sequence safeContents = (ASN1Sequence)Asn1Object.getObject(Pkcs12Csp.decryptCipherText(cipherText.getOctets(), aId, password));

        Pkcs12Dump.asn1Dump("Safe Contents (encrypted data) =", safeContents);

        return safeContents;
    }

    private Pkcs12PrivateKeyInfo extractPrivateKeyInfoFromKeyBag(SafeBag keyBag) throws IOException
    {
        PrivateKeyInfo privateKeyInfo = new PrivateKeyInfo((ASN1Sequence)keyBag.getBagValue());

        Pkcs12Dump.printKeyBag();

        return new Pkcs12PrivateKeyInfo(privateKeyInfo, keyBag.getBagAttributes());
    }

    private Pkcs12EncryptedPrivateKeyInfo extractEncryptedPrivateKeyInfoFromShroudedKeyBag(SafeBag shroudedKeyBag) throws IOException
    {
        EncryptedPrivateKeyInfo encryptedPrivateKeyInfo = new EncryptedPrivateKeyInfo((ASN1Sequence)shroudedKeyBag.getBagValue());

        Pkcs12Dump.printShroudedKeyBag(encryptedPrivateKeyInfo);

        return new Pkcs12EncryptedPrivateKeyInfo(encryptedPrivateKeyInfo, shroudedKeyBag.getBagAttributes());
    }

    private Pkcs12X509Certificate extractCertficateFromCertBag(SafeBag certBag) throws IOException, Pkcs12Exception
    {
        CertBag cBag = new CertBag((ASN1Sequence)certBag.getBagValue());

        Pkcs12Dump.printCertBag();

        // Only X.509 certificates are accepted; any other cert type throws and aborts the whole
        // parse.
        if (!cBag.getCertId().equals(PKCSObjectIdentifiers.x509certType))
            throw new Pkcs12Exception("Certificate Type is not X509");

        // The cert value is an octet string wrapping the DER certificate, so it is decoded once
        // more into a certificate structure.
        X509CertificateStructure cert = new X509CertificateStructure((ASN1Sequence)Asn1Object.getObject(((ASN1OctetString)cBag.getCertValue()).getOctets()));

        return new Pkcs12X509Certificate(cert, certBag.getBagAttributes());
    }
}
