/*
 * Provides console tracing for PKCS#12 processing, driven by one static trace level shared by all
 * callers. Every print method checks for at least Low before writing a heading, so Off silences
 * all output. Algorithm identifiers (formatted by Pkcs12Csp.algorithmIdentifierToString), digests
 * and salts are added at High. asn1Dump prints a full ASN.1 dump only at All. The level starts at
 * Low and can be changed at any time with setTrace.
 */
package uk.co.norterix.ipphone.security.pkcs12;

import org.bouncycastle.asn1.pkcs.EncryptedData;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.util.encoders.Hex;

public class Pkcs12Dump
{
    /* Tracing options */
    public final static int Off = 0;
    /**
     * The levels are compared with >=, so each level also includes the output of every lower one.
     */
    public final static int Low = 1;
    public final static int High = 2;
    public final static int All = 3;
    private static int traceLevel = Low;

    /**
     * Any int is accepted: values above 3 act like All, and values below 1 act like Off.
     */
    public static void setTrace(int traceLevel)
    {
        Pkcs12Dump.traceLevel = traceLevel;
    }

    static void printInputStream()
    {
        if (traceLevel >= Low)
        {
            System.out.println("PKCS#12 Input Stream:");
            System.out.println();
        }
    }

    static void printOutputStream()
    {
        if (traceLevel >= Low)
        {
            System.out.println("PKCS#12 Output Stream:");
            System.out.println();
        }
    }

    /**
     * At High, adds the digest algorithm, the digest, the salt and the iteration count; at Low,
     * only the heading appears.
     */
    static void printMacData(MacData macData)
    {        
        if (traceLevel >= Low)
        {
            System.out.println("MacData:");
            if (traceLevel >= High)
            {
                DigestInfo messageDigest = macData.getMac();
                // print rather than println, because the identifier text already ends every line
                // with a line separator.
                System.out.print("Digest " +
                    Pkcs12Csp.algorithmIdentifierToString(messageDigest.getAlgorithmId()));
                System.out.println("Digest = " + new String(Hex.encode(messageDigest.getDigest())));
                System.out.println("Salt = " + new String(Hex.encode(macData.getSalt())));
                System.out.println("Iteration Count = " + macData.getIterationCount());
            }
            // The blank separator line is printed at Low as well as at higher levels.
            System.out.println();
        }
    }

    static void printData()
    {
        if (traceLevel >= Low)
        {
            System.out.println("Safe Contents (data):");
            System.out.println();
        }
    }

    static void printEncryptedData(EncryptedData encryptedData)
    {
        if (traceLevel >= Low)
        {
            System.out.println("Safe Contents (encrypted data):");
            if (traceLevel >= High)
            {
                // print is used here for the same reason as in printMacData: the identifier text
                // supplies its own line endings.
                System.out.print("Text Encryption " +
                    Pkcs12Csp.algorithmIdentifierToString(encryptedData.getEncryptionAlgorithm()));
            }
            System.out.println();
        }
    }

    static void printKeyBag()
    {
        if (traceLevel >= Low)
        {
            System.out.println("Key Bag:");
            System.out.println();
        }
    }

    static void printShroudedKeyBag(EncryptedPrivateKeyInfo encryptedPrivateKeyInfo)
    {
        if (traceLevel >= Low)
        {
            System.out.println("Shrouded Key Bag:");
            if (traceLevel >= High)
            {
                System.out.print("Key Encryption " +
                    Pkcs12Csp.algorithmIdentifierToString(encryptedPrivateKeyInfo.getEncryptionAlgorithm()));
            }
            System.out.println();
        }
    }    

    static void printCertBag()
    {
        if (traceLevel >= Low)
        {
            System.out.println("Cert Bag:");
            System.out.println();
        }
    }

    /**
     * The object is handed straight to ASN1Dump.dumpAsString, so it must be something that method
     * can render.
     */
    static void asn1Dump(String message, Object object)
    {
        if (traceLevel >= All)
        {
            System.out.println(message + "\n" + ASN1Dump.dumpAsString(object));
        }
    }
}
