package uk.co.norterix.ipphone.security.pkcs12;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.AuthenticatedSafe;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedData;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * An output stream for constructing PKCS#12 data.
 * 
 */
public class Pkcs12OutputStream
{
    private Pkcs12Csp pkcs12Csp;

    /**
     * Constructor required to instantiate a <code>Pkcs12OutputStream</code> object.
     * 
     * @exception Pkcs12Exception
     *                if there is a problem instantiating the cryptographic service provider.
     */
    public Pkcs12OutputStream() throws Pkcs12Exception
    {
      try
      {
        Pkcs12Dump.printOutputStream();

        pkcs12Csp = new Pkcs12Csp();
      }
      catch (GeneralSecurityException e)
      {
        throw new Pkcs12Exception("Unable to Create PKCS#12 Output Stream", e);
      }
    }

    /**
     * Sets the algorithm to use when encrypting clear text.
     * 
     * @param cleartextEncryptionAlgorithm
     *            The algorithm to use when encrypting clear text.
     */
    public void setCleartextEncryptionAlgorithm(String cleartextEncryptionAlgorithm)
    {
        pkcs12Csp.setCleartextEncryptionAlgorithm(cleartextEncryptionAlgorithm);
    }

    /**
     * Sets the algorithm to use when encrypting private keys.
     * 
     * @param privateKeyEncryptionAlgorithm
     *            The algorithm to use when encrypting private keys.
     */
    public void setPrivateKeyEncryptionAlgorithm(String privateKeyEncryptionAlgorithm)
    {
        pkcs12Csp.setPrivateKeyEncryptionAlgorithm(privateKeyEncryptionAlgorithm);
    }

    /**
     * Writes the specified output stream with PKCS#12 data assigned to an
     * array of <code>ContentInfo</code> objects.
     * 
     * @param outputStream
     *            The output stream to write the PKCS#12 Data to.
     * @param contentInfos
     *            The PKCS#12 Authenticated Safe Content Infos exported to the output stream.
     * @param withMac
     *            Whether to add MAC data to the PKCS#12 data.
     * @param password
     *            The password to secure the integrity of the PKCS#12 data.
     * @exception Pkcs12Exception
     *                if there is a problem writing the PKCS#12 data.
     */
    public void writePfxTo(OutputStream outputStream, ContentInfo[] contentInfos, boolean withMac, String password) throws Pkcs12Exception
    {
      try
      {
        ContentInfo authSafe = constructAuthSafeFromAuthenticatedSafe(contentInfos);

        MacData macData = null;

        if (withMac)
        {
          macData = createHmac(authSafe, password);
        }

        ASN1OutputStream output =new ASN1OutputStream(outputStream);
        Pfx pfx = new Pfx(authSafe, macData);

        Pkcs12Dump.asn1Dump("PFX =", pfx);

        output.writeObject(pfx);

        output.close();
      }
      catch (Exception e)
      {
        throw new Pkcs12Exception("Unable to Write PKCS#12 Data", e);
      }
    }

    private MacData createHmac(ContentInfo authSafe, String password) throws GeneralSecurityException
    {
        ASN1OctetString authSafeContentOctets = (ASN1OctetString) authSafe.getContent();

        MacData macData = pkcs12Csp.createHmac(authSafeContentOctets.getOctets(), password);

        Pkcs12Dump.printMacData(macData);

        return macData;
    }

    private ContentInfo constructAuthSafeFromAuthenticatedSafe(ContentInfo[] contentInfos)
    {
        AuthenticatedSafe authenticatedSafe = new AuthenticatedSafe(contentInfos);

        Pkcs12Dump.asn1Dump("Authenticated Safe =", authenticatedSafe);

        return new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(authenticatedSafe));
    }

    /**
     * Constructs a <code>ContentInfo</code> object with a clear text <code>Data</code>
     * content type.
     * 
     * @param pkcs12Bags
     *            The objects which are to be added to the static clear text content of the newly
     *            constructed <code>ContentInfo</code> object.
     * @return An object with a clear text Data content type.
     */
    public ContentInfo constructDataFromPkcs12Bags(Iterator pkcs12Bags)
    {
        return constructDataFromSafeContents(constructSafeContentsFromPkcs12Bags(pkcs12Bags, new ASN1EncodableVector()));
    }

    /**
     * Constructs a <code>ContentInfo</code> object with an encrypted <code>Data</code>
     * content type.
     * 
     * @param pkcs12Bags
     *            The objects which are to be added to the static encrypted content of the newly
     *            constructed <code>ContentInfo</code> object.
     * @param password
     *            The password to use for encryption.
     * @return An object with an encrypted Data content type.
     */
    public ContentInfo constructEncryptedDataFromPkcs12Bags(Iterator pkcs12Bags, String password) throws Pkcs12Exception
    {
      try
      {
        return constructEncryptedDataFromSafeContents(constructSafeContentsFromPkcs12Bags(pkcs12Bags, new ASN1EncodableVector()), password);
      }
      catch (Exception e)
      {
        throw new Pkcs12Exception("Unable to Create Encrypted Data from PKCS#12 Bags", e);
      }
    }

    private ContentInfo constructDataFromSafeContents(ASN1EncodableVector pkcs12Bags)
    {
        DERSequence safeContents = new DERSequence(pkcs12Bags);

        Pkcs12Dump.asn1Dump("Safe Contents (data) =", safeContents);
        Pkcs12Dump.printData();

        return new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(safeContents));
    }

    private ContentInfo constructEncryptedDataFromSafeContents(ASN1EncodableVector pkcs12Bags, String password) throws GeneralSecurityException, IOException
    {
      DERSequence safeContents = new DERSequence(pkcs12Bags);

      Pkcs12Dump.asn1Dump("Safe Contents (encrypted data) =", safeContents);

      byte[] encoded = Asn1Object.getBytes(safeContents);

      byte[] cipherText = pkcs12Csp.encryptClearText(encoded, password);

      AlgorithmIdentifier aId = pkcs12Csp.constructPBEAlgorithmIdentifierForCleartextEncryption();

      EncryptedData encryptedData = new EncryptedData(PKCSObjectIdentifiers.data, aId, new DEROctetString(cipherText));

      Pkcs12Dump.printEncryptedData(encryptedData);

      return new ContentInfo(PKCSObjectIdentifiers.encryptedData, encryptedData);
    }

    private ASN1EncodableVector constructSafeContentsFromPkcs12Bags(Iterator pkcs12Bags, ASN1EncodableVector pkcs12BagsVector)
    {
        while (pkcs12Bags.hasNext())
            pkcs12BagsVector.add(((Pkcs12Bag)pkcs12Bags.next()).constructSafeBag());

        return pkcs12BagsVector;
    }

    /**
     * Encrypts one or more private keys and places each one into a
     * <code>Pkcs12EncryptedPrivateKeyInfo</code> object. Each <code>Pkcs12EncryptedPrivateKeyInfo</code>
     * object is added to the returned list.
     * 
     * @param toEncrypt
     *            The objects which contain private keys to encrypt.
     * @param password
     *            The io password used to encrypt the private key.
     * @return A list of Pkcs12EncryptedPrivateKeyInfo objects.
     */
    public List encryptPrivateKeyInfo(Iterator toEncrypt, String password) throws Pkcs12Exception
    {
      try
      {
        ArrayList encryptedPrivateKeyInfo = new ArrayList();

        while (toEncrypt.hasNext())
          encryptedPrivateKeyInfo.add(((Pkcs12PrivateKeyInfo)toEncrypt.next()).encrypt(pkcs12Csp, password));

        return encryptedPrivateKeyInfo;
      }
      catch (Exception e)
      {
        throw new Pkcs12Exception("Unable to Encrypt Private Key Info", e);
      }
    }
}
