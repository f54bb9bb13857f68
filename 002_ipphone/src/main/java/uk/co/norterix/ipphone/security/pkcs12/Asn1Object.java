package uk.co.norterix.ipphone.security.pkcs12;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;

public class Asn1Object
{
    /**
     * Deserialize a byte array into an ASN.1 DER object
     * @param object
     * @return
     * @throws IOException
     */
    public static DERObject getObject(byte[] object) throws IOException
    {
        return (new ASN1InputStream(new ByteArrayInputStream(object))).readObject();
    }

    /**
     * Serialize an ASN.1 DER object to a byte array 
     * @param object
     * @return
     * @throws IOException
     */
    public static byte[] getBytes(DEREncodable object) throws IOException
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        (new ASN1OutputStream(stream)).writeObject(object);
        return stream.toByteArray();
    }
}
