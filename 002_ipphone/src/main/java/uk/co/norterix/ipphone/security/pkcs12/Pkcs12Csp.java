package uk.co.norterix.ipphone.security.pkcs12;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.util.encoders.Hex;

/**
 *   Cryptographic Service Provider for PKCS#12 objects
 */
class Pkcs12Csp {
    /* Key generation */
    private SecureRandom random;
    private final int saltSize = 20; // (160Bits)
    private byte[] salt = new byte[saltSize];
    private final int iterationCount = 1024;
    private String randomNumberProvider = "SUN";
    private String randomNumberAlgorithm = "SHA1PRNG";

    /* Encryption */
    private static String pkcs12CryptoProvider = "BC";
    private static String secretKeyAlgorithm = "PBE/PKCS12";
    private String cleartextEncryptionAlgorithm = "1.2.840.113549.1.12.1.6";
    private String privateKeyEncryptionAlgorithm = "1.2.840.113549.1.12.1.3";

    /* Message authentication code */
    private static String hmacAlgorithm = "1.3.14.3.2.26";

    /**
     * Constructor intializes the random number generator
     * @throws GeneralSecurityException
     */
    Pkcs12Csp() throws GeneralSecurityException {
        random = SecureRandom.getInstance(randomNumberAlgorithm, randomNumberProvider);
    }

    /**
     * Set the cleartext encryption algorithm OID
     * @param cleartextEncryptionAlgorithm
     */
    void setCleartextEncryptionAlgorithm(String cleartextEncryptionAlgorithm) {
        this.cleartextEncryptionAlgorithm = cleartextEncryptionAlgorithm;
    }

    /**
     * Set the private key encryption algorithm OID
     * @param privateKeyEncryptionAlgorithm
     */
    void setPrivateKeyEncryptionAlgorithm(String privateKeyEncryptionAlgorithm) {
        this.privateKeyEncryptionAlgorithm = privateKeyEncryptionAlgorithm;
    }

    /**
     * Encrypts clear text
     * @param cleartext
     * @param password
     * @return
     * @throws GeneralSecurityException
     */
    byte[] encryptClearText(byte[] cleartext, String password) throws GeneralSecurityException {
        /* Create secret key and PBE parameters with a fresh salt */
        SecretKey secretKey = createPBESecretKey(password);
        PBEParameterSpec pbeParams = createPBEParameters();

        /* Create cipher */
        Cipher cipher = Cipher.getInstance(cleartextEncryptionAlgorithm, pkcs12CryptoProvider);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, pbeParams);

        return cipher.doFinal(cleartext);
    }

    /**
     * Decrypts cipher text
     * @param ciphertext
     * @param cryptoAlgorithmIdentifier
     * @param password
     * @return
     * @throws GeneralSecurityException
     */
    static byte[] decryptCipherText(byte[] ciphertext, AlgorithmIdentifier cryptoAlgorithmIdentifier, String password) throws GeneralSecurityException {
        /* Create secret key and PBE parameters with salt from crypto algorithm identifier */
        SecretKey secretKey = createPBESecretKey(password);
        PBEParameterSpec pbeParams = constructPBEParameters(cryptoAlgorithmIdentifier);

        /* Create cipher */
        Cipher cipher = Cipher.getInstance(cryptoAlgorithmIdentifier.getObjectId().getId(), pkcs12CryptoProvider);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, pbeParams);

        return cipher.doFinal(ciphertext);
    }

    /**
     * Wraps the private key
     * @param privateKey
     * @param password
     * @return
     * @throws GeneralSecurityException
     */
    byte[] wrapKey(PrivateKey privateKey, String password) throws GeneralSecurityException {
        /* Create secret key and PBE parameters with a fresh salt */
        SecretKey secretKey = createPBESecretKey(password);
        PBEParameterSpec pbeParams = createPBEParameters();

        /* Create cipher */
        Cipher cipher = Cipher.getInstance(privateKeyEncryptionAlgorithm, pkcs12CryptoProvider);
        cipher.init(Cipher.WRAP_MODE, secretKey, pbeParams);

        return cipher.wrap(privateKey);
    }

    /**
     * Unwraps the private key
     * @param wrappedPrivateKey
     * @param cryptoAlgorithmIdentifier
     * @param password
     * @return
     * @throws GeneralSecurityException
     */
    static Key unwrapKey(byte[] wrappedPrivateKey, AlgorithmIdentifier cryptoAlgorithmIdentifier, String password) throws GeneralSecurityException {
        /* Create secret key and PBE parameters with salt from crypto algorithm identifier */
        SecretKey secretKey = createPBESecretKey(password);
        PBEParameterSpec pbeParams = constructPBEParameters(cryptoAlgorithmIdentifier);

        /* Create cipher */
        Cipher cipher = Cipher.getInstance(cryptoAlgorithmIdentifier.getObjectId().getId(), pkcs12CryptoProvider);
        cipher.init(Cipher.UNWRAP_MODE, secretKey, pbeParams);

        return cipher.unwrap(wrappedPrivateKey, "", Cipher.PRIVATE_KEY);
    }

    /**
     * Create a message authentication code
     * @param authenticatedData
     * @param password
     * @return
     * @throws GeneralSecurityException
     */
    MacData createHmac(byte[] authenticatedData, String password) throws GeneralSecurityException {
        /* Create secret key and PBE parameters with a fresh salt */
        SecretKey secretKey = createPBESecretKey(password);
        PBEParameterSpec pbeParams = createPBEParameters();

        /* Create key with MAC specification */
        Mac mac = Mac.getInstance(hmacAlgorithm, pkcs12CryptoProvider);
        mac.init(secretKey, pbeParams);

        /* Create hmac */
        byte[] hmacDigest = mac.doFinal(authenticatedData);
        AlgorithmIdentifier messageDigestAlgorithmIdentifier = new AlgorithmIdentifier(
            new DERObjectIdentifier(hmacAlgorithm), new DERNull());
        DigestInfo messageDigest = new DigestInfo(messageDigestAlgorithmIdentifier, hmacDigest);

        return new MacData(messageDigest, salt, iterationCount);
    }

    /**
     * Verify a message authentication code
     * @param authenticatedData
     * @param macData
     * @param password
     * @throws GeneralSecurityException
     * @throws Pkcs12Exception
     */
    static void verifyHmac(byte[] authenticatedData, MacData macData, String password) throws GeneralSecurityException, Pkcs12Exception {
        /* Create secret key and PBE parameters with salt from MAC data */
        SecretKey secretKey = createPBESecretKey(password);
        PBEParameterSpec pbeParams = new PBEParameterSpec(macData.getSalt(), macData.getIterationCount().intValue());

        /* Create key with MAC specification */
        Mac mac = Mac.getInstance(hmacAlgorithm, pkcs12CryptoProvider);
        mac.init(secretKey, pbeParams);

        /* Create hmac and compare with specified value */
        byte[] hmacDigest = mac.doFinal(authenticatedData);
        byte[] specifiedDigest = macData.getMac().getDigest();
        boolean digestsEqual = (hmacDigest.length == specifiedDigest.length);
        for (int i = 0; (i < hmacDigest.length) && digestsEqual; i++) {
            if (hmacDigest[i] != specifiedDigest[i])
                digestsEqual = false;
        }

        /* Verify hmac */
        if (!digestsEqual)
            throw new Pkcs12Exception("Invalid Password");
    }

    /**
     * Create a secret key
     * @param password
     * @return
     * @throws GeneralSecurityException
     */
    private static SecretKey createPBESecretKey(String password) throws GeneralSecurityException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
        return SecretKeyFactory.getInstance(secretKeyAlgorithm, pkcs12CryptoProvider).generateSecret(keySpec);
    }

    /**
     * Create the PBE parameters with a new salt
     * @return
     */
    private PBEParameterSpec createPBEParameters() {
        salt = new byte[saltSize]; // new array: identifiers and MAC data built earlier hold the old one
        random.nextBytes(salt);
        return new PBEParameterSpec(salt, iterationCount);
    }

    /**
     * Get the PBE parameters from the specified PKCS12 parameters
     * @param algorithmIdentifier
     * @return
     */
    private static PBEParameterSpec constructPBEParameters(AlgorithmIdentifier algorithmIdentifier) {
        /* Get the PKCS12 PBE parameters */
        PKCS12PBEParams pkcs12Params = new PKCS12PBEParams((ASN1Sequence)algorithmIdentifier.getParameters());

        return new PBEParameterSpec(pkcs12Params.getIV(), pkcs12Params.getIterations().intValue());
    }

    /**
     * Construct an algorithm identifier for cleartext encryption
     * @return
     */
    AlgorithmIdentifier constructPBEAlgorithmIdentifierForCleartextEncryption() {
        return constructPBEAlgorithmIdentifier(cleartextEncryptionAlgorithm);
    }

    /**
     * Construct an algorithm identifier for private key encryption
     * @return
     */
    AlgorithmIdentifier constructPBEAlgorithmIdentifierForPrivateKeyEncryption() {
        return constructPBEAlgorithmIdentifier(privateKeyEncryptionAlgorithm);
    }

    /**
     * Construct a PBE algorithm identifier for PKCS#12
     * @param algorithm
     * @return
     */
    private AlgorithmIdentifier constructPBEAlgorithmIdentifier(String algorithm) {
        PKCS12PBEParams pkcs12Params = new PKCS12PBEParams(salt, iterationCount);
        return new AlgorithmIdentifier(new DERObjectIdentifier(algorithm), pkcs12Params.getDERObject());
    }

    /**
     * Print an algorithm identifier
     * @param identifier
     * @return
     */
    static String algorithmIdentifierToString(AlgorithmIdentifier identifier) {
        StringBuffer buffer = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator");

        /* Algorithm ID */
        buffer.append("Algorithm Identifier:" + lineSeparator);
        String id = identifier.getObjectId().getId();
        buffer.append("Algorithm = " + getAlgorithmNameFromOid(id) + lineSeparator);
        DEREncodable parameters = identifier.getParameters();
        if (parameters != null) {
            /* Specially treat PKCS#12 family of parameters */
            if (isSubordinateOid(id, "1.2.840.113549.1.12")) {
                PKCS12PBEParams pkcs12Parameters = new PKCS12PBEParams((ASN1Sequence)parameters);

                /* Salt */
                buffer.append("Salt = " + new String(Hex.encode(pkcs12Parameters.getIV())) + lineSeparator);

                /* Iteration count */
                buffer.append("Iteration Count = " + pkcs12Parameters.getIterations() + lineSeparator);
            }

            /* Generic printing of unspecialized parameters */
            else {
                /* Null parameters */
                if (parameters.equals(new DERNull())) {
                    buffer.append("Parameters = NULL" + lineSeparator);
                }

                /* Other parameters as an ASN.1 dump */
                else {
                    buffer.append("Parameters =\n" + ASN1Dump.dumpAsString(parameters));
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Returns easy digestible names for algorithm ids
     * @param id
     * @return
     */
    private static String getAlgorithmNameFromOid(String id) {
        String algorithmName = id;

        if (isSubordinateOid(id, "1.2.840.113549.1.1")) {
            /* RSA Encryption */
            if (id.equals(PKCSObjectIdentifiers.rsaEncryption.getId())) {
                algorithmName = "RSA Encryption";
            }

            /* MD2 with RSA Encryption */
            else if (id.equals(PKCSObjectIdentifiers.md2WithRSAEncryption.getId())) {
                algorithmName = "MD2 with RSA Encryption";
            }

            /* MD4 with RSA Encryption */
            else if (id.equals(PKCSObjectIdentifiers.md4WithRSAEncryption.getId())) {
                algorithmName = "MD4 with RSA Encryption";
            }

            /* MD5 with RSA Encryption */
            else if (id.equals(PKCSObjectIdentifiers.md5WithRSAEncryption.getId())) {
                algorithmName = "MD5 with RSA Encryption";
            }

            /* SHA1 with RSA Encryption */
            else if (id.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId())) {
                algorithmName = "SHA1 with RSA Encryption";
            }

        } else if (isSubordinateOid(id, "1.2.840.113549.1.12")) {
            /* 128-bit RC4 with SHA1 (pkcs-pbeWithSHA1And128BitRC4) */
            if (id.equals("1.2.840.113549.1.12.1.1")) {
                algorithmName = "PBE with SHA and 128Bit RC4";
            }

            /* 40-bit RC4 with SHA1 (pkcs-pbeWithSHA1And40BitRC4) */
            else if (id.equals("1.2.840.113549.1.12.1.2")) {
                algorithmName = "PBE with SHA and 40Bit RC4";
            }

            /* 3-Key 168-bit DES Cipher with SHA1 (pkcs-pbeWithSHA1And3-KeyTripleDES-CBC) */
            else if (id.equals("1.2.840.113549.1.12.1.3")) {
                algorithmName = "PBE with SHA and 3-Key Triple DES-CBC";
            }

            /* 2-Key 112-bit DES Cipher with SHA1 (pkcs-pbeWithSHA1And2-KeyTripleDES-CBC) */
            else if (id.equals("1.2.840.113549.1.12.1.4")) {
                algorithmName = "PBE with SHA and 2-Key Triple DES-CBC";
            }

            /* 128-Bit RC2 with SHA1 (pkcs-pbeWithSHA1And128BitRC2-CBC) */
            else if (id.equals("1.2.840.113549.1.12.1.5")) {
                algorithmName = "PBE with SHA and 128Bit RC2-CBC";
            }

            /* 40-Bit RC2 with SHA1 (pkcs-pbeWithSHA1And40BitRC2-CBC) */
            else if (id.equals("1.2.840.113549.1.12.1.6")) {
                algorithmName = "PBE with SHA and 40Bit RC2-CBC";
            }
        }
        /* SHA1 */
        else if (id.equals(X509ObjectIdentifiers.id_SHA1.getId())) {
            algorithmName = "SHA1";
        }

        return algorithmName;
    }

    /**
     * Is the specified object id subordinate to another
     * @param oid
     * @param superiorOid
     * @return
     */
    private static boolean isSubordinateOid(String oid, String superiorOid) {
        return oid.startsWith(superiorOid + ".");
    }
}
