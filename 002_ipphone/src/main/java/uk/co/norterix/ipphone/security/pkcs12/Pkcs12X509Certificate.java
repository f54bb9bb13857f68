/*
 * Wraps a parsed Bouncy Castle X509CertificateStructure in the standard
 * java.security.cert.X509Certificate API and keeps PKCS#12 bag attributes alongside it, so one
 * object can be read as a certificate and also written into a PKCS#12 safe bag. Each getter reads
 * the wrapped structure on demand and caches nothing, so values are derived again on every call.
 * The extension getters share extractExtensionValue, which parses an extension's inner octets into
 * an ASN.1 object that each getter casts to the structure it expects. The attributes supply
 * friendly names and local key IDs, are replaced as a whole by setAttributes, and are used by
 * constructSafeBag, toString and print.
 */
package uk.co.norterix.ipphone.security.pkcs12;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.pkcs.CertBag;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.RSAPublicKeyStructure;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.util.encoders.Hex;

/**
 * Class representing a PKCS#12 X.509 Certificate.
 * Extends X509Certificate to provide access to certificate attributes.
 */
public class Pkcs12X509Certificate
  extends X509Certificate
  implements Pkcs12Bag
{
  /* ---------------------------------------------------------------------
        Variable Definitions
     ------------------------------------------------------------------ */
  private X509CertificateStructure certificate;
  /**
   * Bag attributes are held apart from the certificate bytes: they are not part of what getEncoded
   * returns, and setAttributes replaces this instance rather than editing it.
   */
  private Pkcs12Attributes attributes;

  /* ---------------------------------------------------------------------
        Constructors
     ------------------------------------------------------------------ */
  
  /**
   * Constructs a Pkcs12X509Certificate from an X509CertificateStructure.
   * @param certificate    the actual certificate
   * @param attributeSet   the attributes for the certificate
   */
  Pkcs12X509Certificate (
    X509CertificateStructure certificate, 
    ASN1Set attributeSet
  ) {
    // The structure is stored as given and is not checked here, so a malformed one only shows up
    // when a getter later reads it.
    this.certificate = certificate;
    this.attributes = new Pkcs12Attributes (attributeSet);
  }

  /**
   * Constructs a Pkcs12X509Certificate from an X509Certificate.
   * @param  certificate    the X509Certificate to copy
   */
  public Pkcs12X509Certificate (
    X509Certificate certificate
  ) throws Pkcs12Exception {
    try {
      // Adopts any X509Certificate implementation by going through its DER encoding. If the
      // top-level object is not a sequence the cast fails, and that failure, like any encoding
      // error, is rethrown below as Pkcs12Exception.
      this.certificate = new X509CertificateStructure
        ((ASN1Sequence) Asn1Object.getObject (certificate.getEncoded ()));
      // A plain X509Certificate carries no PKCS#12 bag attributes, so the attributes are built
      // from a null set; setAttributes can add a friendly name and local key ID later.
      this.attributes = new Pkcs12Attributes (null);
    }
    catch (Exception e) {
      throw new Pkcs12Exception ("Unable to Create Pkcs12X509Certificate from X509Certificate", e);
    }
  }

  /* ---------------------------------------------------------------------
        X509Certificate Methods
     ------------------------------------------------------------------ */
  public int getVersion () {
    return certificate.getVersion ();
  }

  public Principal getIssuerDN () {
    // A new Bouncy Castle principal is built on each call; getIssuerX500Principal gives the JDK
    // form, built from the issuer name's encoded bytes.
    return new X509Principal (certificate.getIssuer ());
  }

  public X500Principal getIssuerX500Principal () {
    try {
      // The inherited method declares no checked exceptions, so an IOException from encoding the
      // name is wrapped in a RuntimeException.
      return new X500Principal (Asn1Object.getBytes (certificate.getIssuer ()));
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Issuer X500Principal from Certificate", e);
    }
  }

  public BigInteger getSerialNumber () {
    // Unwraps the ASN.1 INTEGER to a BigInteger without narrowing, because serial numbers can be
    // larger than a long.
    return certificate.getSerialNumber ().getValue ();
  }

  public Principal getSubjectDN () {
    return new X509Principal (certificate.getSubject ());
  }

  public X500Principal getSubjectX500Principal () {
    try {
      return new X500Principal (Asn1Object.getBytes (certificate.getSubject ()));
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Subject X500Principal from Certificate", e);
    }
  }

  public Date getNotBefore () {
    // Both validity dates come from the TBS validity field, and checkValidity compares against
    // these same values.
    return certificate.getStartDate ().getDate ();
  }

  public Date getNotAfter () {
    return certificate.getEndDate ().getDate ();
  }

  public PublicKey getPublicKey () {
    try {
      SubjectPublicKeyInfo publicKeyInfo = certificate.getSubjectPublicKeyInfo ();
     
      // X509EncodedKeySpec takes the full SubjectPublicKeyInfo encoding, algorithm identifier
      // included, not just the key bits.
      X509EncodedKeySpec keySpec =
        new X509EncodedKeySpec (Asn1Object.getBytes (publicKeyInfo));

      // The KeyFactory is looked up by the dotted algorithm OID, for example 1.2.840.113549.1.1.1
      // for RSA. This works only when an installed provider maps that OID to a KeyFactory;
      // otherwise the lookup exception ends up wrapped in a RuntimeException.
      return KeyFactory.getInstance 
        (publicKeyInfo.getAlgorithmId ().getObjectId ().getId ())
        .generatePublic (keySpec);

    }
    catch (Exception e) {
      throw new RuntimeException ("Unable to get Public Key from Certificate", e);
    }
  }

  public boolean[] getIssuerUniqueID () {
    // Unique IDs are optional TBS fields. A missing one gives null; a present one gives exactly as
    // many booleans as it has used bits, because the minimum length passed is zero.
    DERBitString bitString = certificate.getTBSCertificate ().getIssuerUniqueId ();

    if (bitString != null)
      return bitStringToBooleanArray (bitString, 0);
    else
      return null;
  }

  public boolean[] getSubjectUniqueID () {
    DERBitString bitString = certificate.getTBSCertificate ().getSubjectUniqueId ();

    if (bitString != null)
      return bitStringToBooleanArray (bitString, 0);
    else
      return null;
  }

  public boolean hasUnsupportedCriticalExtension () {
    Set criticalOids = getCriticalExtensionOIDs ();
    // Every critical extension counts as unsupported here. A certificate with a critical Basic
    // Constraints extension therefore returns true, while one without an extensions block gets
    // null from getCriticalExtensionOIDs and so returns false.
    return criticalOids != null && !criticalOids.isEmpty ();
  }

  /**
   * Returns null, not an empty set, when the TBS has no extensions block, and an empty set when
   * extensions exist but none is critical. getNonCriticalExtensionOIDs applies the opposite test,
   * so the two sets together split every extension OID.
   */
  public Set getCriticalExtensionOIDs () {
    X509Extensions x509Extensions =
      certificate.getTBSCertificate ().getExtensions ();

    if (x509Extensions != null) {
      HashSet oidSet = new HashSet ();
      Enumeration e = x509Extensions.oids ();
      while (e.hasMoreElements ()) {
        DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement ();
        // Each OID from oids() is looked up again to read its critical flag. The set stores dotted
        // strings, the same form callers pass back to getExtensionValue.
        if (x509Extensions.getExtension (oid).isCritical ())
          oidSet.add (oid.getId ());
       }

      return oidSet;
    } 
    return null;
  }

  public Set getNonCriticalExtensionOIDs () {
    X509Extensions x509Extensions =
      certificate.getTBSCertificate ().getExtensions ();

    if (x509Extensions != null) {
      HashSet oidSet = new HashSet ();
      Enumeration e = x509Extensions.oids ();
      while (e.hasMoreElements ()) {
        DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement ();
        // Same walk as for the critical set, keeping only entries whose critical flag is false.
        if (!x509Extensions.getExtension (oid).isCritical ())
          oidSet.add (oid.getId ());
       }

      return oidSet;
    }
    return null;
  }

  public byte[] getExtensionValue (String oidString) {
    try {
      X509Extensions x509Extensions =
        certificate.getTBSCertificate ().getExtensions ();

      if (x509Extensions == null)
        return null;
     
      X509Extension x509Extension = 
        x509Extensions.getExtension (new DERObjectIdentifier (oidString));

      if (x509Extension == null)
        return null;
      
      // Encodes the extnValue OCTET STRING itself, wrapper included. extractExtensionValue instead
      // parses the contents inside that wrapper.
      return Asn1Object.getBytes (x509Extension.getValue ());
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Extension Value from Certificate", e);
    }
  }
  
  /* ---------------------------------------------------------------------
        X509Certificate Implementation Specific Methods
     ------------------------------------------------------------------ */
  /**
   * Returns a string representation of a certificates authority key identifier, if it has one.
   * @return      a string representation of a certificates authority key identifier,
   *              null if there is none
   */
  public String getAuthorityKeyIdentifier () {
    try {
      // Only the keyIdentifier field of the authority key identifier is returned; the extension's
      // issuer and serial fields are not read.
      DERObject ao = extractExtensionValue (X509Extensions.AuthorityKeyIdentifier);
  
      if (ao == null)
        return null;
  
      AuthorityKeyIdentifier akeId =
        new AuthorityKeyIdentifier ((ASN1Sequence)ao);
 
      // Hex.encode produces lowercase hex characters, so key ID bytes {0x1A, 0x2B} become "1a2b".
      return new String (Hex.encode (akeId.getKeyIdentifier ()));
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Authority Key Identifier from Certificate", e);
    }
  }

  /**
   * Returns the basic constraints for a certificate, if it has any.
   * @return      path length specified in basic constraints, -1 if certificate
   *              doesn't have any
   */
  public int getBasicConstraints () {
    DERObject bc = null;

    try {
      // extractExtensionValue returns null both when there is no extensions block and when this
      // OID is absent, so this one check covers both cases.
      bc = extractExtensionValue (X509Extensions.BasicConstraints);
      
      if (bc == null)
        return -1;
    
      BasicConstraints bcExt = new BasicConstraints ((ASN1Sequence)bc);
  
      // Follows the X509Certificate contract: -1 for a non-CA or a missing extension,
      // Integer.MAX_VALUE for a CA with no path length limit, and otherwise the limit itself. For
      // example, cA true with pathLen 0 returns 0, meaning the CA may sign only end-entity
      // certificates.
      if (bcExt.isCA ()) {
        BigInteger pathLen = bcExt.getPathLenConstraint ();
  
        if (pathLen == null)
          return Integer.MAX_VALUE;
        else
          return pathLen.intValue ();
      }

      return -1;
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Basic Constraints from Certificate", e);
    }
  }

  /**
   * Returns a boolean array representing the key usage of a certificate, if it has one.
   * @return      a boolean array representing the key usage of a certificate,
   *              null if there is none
   */
  public boolean[] getKeyUsage () {
    try {
      DERObject ku = extractExtensionValue (X509Extensions.KeyUsage);

      if (ku == null)
        return null;
  
      // A minimum length of 9 pads the array out to the nine named key usage bits, so callers can
      // index up to decipherOnly even when the encoding drops trailing zero bits. A value with
      // only digitalSignature set returns nine entries with just index 0 true.
      return bitStringToBooleanArray ((DERBitString)ku, 9);
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Key Usage from Certificate", e);
    }
  }

  /**
   * Returns a string representation of a certificates subject key identifier,
   * if it has one.
   * @return      a string representation of a certificates subject key identifier,
   *              or null if there is none
   */
  public String getSubjectKeyIdentifier () {
    try {
      DERObject ski = extractExtensionValue (X509Extensions.SubjectKeyIdentifier);
  
      if (ski == null)
        return null;
  
      // The parsed value of this extension is an OCTET STRING holding the key ID bytes, so the
      // cast differs from the sequence used for the authority key identifier.
      SubjectKeyIdentifier keyId = new SubjectKeyIdentifier ((ASN1OctetString)ski);

      return new String (Hex.encode (keyId.getKeyIdentifier ()));
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Subject Key Identifier from Certificate", e);
    }
  }

  /* ---------------------------------------------------------------------
        X509Certificate Signature Methods
     ------------------------------------------------------------------ */
  public byte[] getTBSCertificate () throws CertificateEncodingException {
    try {
      // verify feeds these bytes to the Signature engine, so how the TBS structure is encoded here
      // decides what the signature is checked against.
      return Asn1Object.getBytes (certificate.getTBSCertificate ());
    }
    catch (IOException e) {
      // The IOException's text is added to the message rather than chained as a cause.
      throw new CertificateEncodingException ("Unable to get TBS Certificate from Certificate\n" +
        e);
    }
  }

  public String getSigAlgOID () {
    // Reads the outer signatureAlgorithm field, not the copy inside the TBS; verify and
    // getSigAlgName use this same OID.
    return certificate.getSignatureAlgorithm ().getObjectId ().getId ();
  }

  public String getSigAlgName () {
    // Searches installed providers in preference order for an alias entry keyed by the OID, such
    // as Alg.Alias.Signature.1.2.840.113549.1.1.11. The first provider that defines it supplies
    // the name, and the dotted OID itself is the fallback.
    Provider[] providers = Security.getProviders ();

    for (int p = 0; p < providers.length; p++) {
      String algName =
        providers[p].getProperty ("Alg.Alias.Signature." + getSigAlgOID ());
      if (algName != null)
        return algName;
    }

    return getSigAlgOID ();
  }

  public byte[] getSigAlgParams () {
    try {
      DEREncodable derParameters =
        certificate.getSignatureAlgorithm ().getParameters ();
 
      // Algorithm identifiers without parameters give null instead of an empty array.
      if (derParameters == null)
        return null;
      else
        return Asn1Object.getBytes (derParameters);
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to get Signature Algorithm Parameters from Certificate", e);
    }
  }
  
  public byte[] getSignature () {
    // These are the raw bytes of the signature BIT STRING, the same bytes verify checks against.
    return certificate.getSignature ().getBytes ();
  }

  /* ---------------------------------------------------------------------
        X509Certificate Other Methods
     ------------------------------------------------------------------ */
  public byte[] getEncoded () throws CertificateEncodingException {
    try {
      // The encoding is produced from the structure on every call; constructSafeBag embeds the
      // same structure.
      return Asn1Object.getBytes (certificate);
    }
    catch (IOException e) {
      throw new CertificateEncodingException ("Unable to get Encoded Form of Certificate\n" +
        e);
    }
  }

  public void checkValidity ()
    throws CertificateExpiredException, CertificateNotYetValidException {
   
    checkValidity (new Date ());
  }

  public void checkValidity (Date currentDate)
    throws CertificateExpiredException, CertificateNotYetValidException {
   
    // Both comparisons are strict, so the bounds are inclusive: a date exactly equal to notBefore
    // or notAfter passes. The not-yet-valid check runs first.
    if (currentDate.before (getNotBefore ()))
      throw new CertificateNotYetValidException ("Certificate not valid until " + getNotBefore ());

    if (currentDate.after (getNotAfter ()))
      throw new CertificateExpiredException ("Certificate expired on " + getNotAfter ());
  }

  public void verify (PublicKey publicKey)
    throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
      NoSuchProviderException, SignatureException {

    // The cast makes the call resolve to the provider-name overload, and a null name there means
    // the default provider search.
    verify (publicKey, (String)null);
  }

  public void verify (PublicKey publicKey, String sigProvider)
    throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
      NoSuchProviderException, SignatureException {

    try {
      String oid = certificate.getSignatureAlgorithm ().getObjectId ().getId ();
 
      // The dotted OID is used as the algorithm name, so this depends on a provider registering
      // that OID as an alias. If none does, NoSuchAlgorithmException is thrown; if the named
      // provider is absent, NoSuchProviderException is thrown.
      Signature signature = sigProvider != null ?
        Signature.getInstance (oid, sigProvider) :
        Signature.getInstance (oid);

      signature.initVerify (publicKey);
      signature.update (getTBSCertificate ());
     
      // A signature mismatch is reported as SignatureException, as Certificate.verify requires.
      if (!signature.verify (getSignature ()))
        throw new SignatureException ("Unable to verify Certificate Signature\n" +
          "Signature not matched by Public Key");
    }
    catch (CertificateEncodingException e) {
      // Only an encoding failure of the TBS bytes is converted here; the other checked exceptions
      // pass straight to the caller as declared.
      throw new CertificateException ("Unable to verify Certificate Signature\n" +
        e);
    }
  }

  /* ---------------------------------------------------------------------
        Pkcs12Bag Methods
     ------------------------------------------------------------------ */
  public List getFriendlyNames () {
    // Both bag accessors delegate to the current attributes, so their results change after
    // setAttributes.
    return attributes.getFriendlyNames ();
  }

  public List getLocalKeyIds () {
    return attributes.getLocalKeyIds ();
  }

  /* ---------------------------------------------------------------------
        Public Class Methods
     ------------------------------------------------------------------ */
  /**
   * Set some attributes for the Pkcs12X509Certificate.
   * @param  friendlyName     a friendly name to associate with private key
   * @param  publicKey        the public key associated with this certificate
   * @throws Pkcs12Exception  if unable to construct Local Key ID from public key
   */
  public void setAttributes (String friendlyName, PublicKey publicKey) 
    throws Pkcs12Exception {
   
    // Replaces the whole attribute set, discarding any attributes supplied when the bag was
    // parsed.
    this.attributes = new Pkcs12Attributes (friendlyName, publicKey);
  }

  /**
   * Construct a PKCS#12 safe bag from this object.
   * @return   the PKCS#12 safe bag
   */
  public SafeBag constructSafeBag () {
    Pkcs12Dump.printCertBag ();

    // The certificate structure is wrapped in an OCTET STRING under the x509Certificate cert type,
    // as a PKCS#12 CertBag requires. The attributes then wrap this bag value with the certBag
    // identifier to form the SafeBag.
    CertBag certBag = new CertBag
      (PKCSObjectIdentifiers.x509certType, new DEROctetString (certificate));

    return attributes.constructSafeBag (PKCSObjectIdentifiers.certBag, certBag.getDERObject ());
  }

  /**
   * Nice print to stdout for debugging.
   */
  public void print () {
    try {
      // The readable text is printed before the raw ASN.1 dump. An encoding failure in the dump is
      // reported on stdout with its stack trace instead of being thrown.
      System.out.println (this.toString ());
      asn1Dump ();
    }
    catch (IOException e) {
      System.out.println ("Unable to print PKCS#12 X509 Certificate");
      e.printStackTrace (System.out);
    }
  }

  /**
   * From Object.
   */
  public String toString () {
    try {
      StringBuffer buffer = new StringBuffer ();
      String lineSeparator = System.getProperty ("line.separator");
   
      buffer.append ("X509 Certificate:" + lineSeparator);
      buffer.append (v1CertificateToString ());
      // Extension text is added only when getVersion reports 3; version 1 and 2 certificates have
      // no extensions field.
      if (getVersion () == 3)
        buffer.append (extensionsToString ());
      buffer.append (signatureToString ());
      buffer.append (attributes.toString ());
      
      return buffer.toString ();
    }
    catch (IOException e) {
      throw new RuntimeException ("Unable to convert Certificate to String", e);
    }
  }

  /* ---------------------------------------------------------------------
        Private to Class Methods
     ------------------------------------------------------------------ */
  /**
   * Returns a string representation of version 1 certificates.
   * @return    a string representation of version 1 certificates
   * @throws    IOException  if there is an error converting public key to string
   */
  private String v1CertificateToString () throws IOException {
    StringBuffer buffer = new StringBuffer ();
    String lineSeparator = System.getProperty ("line.separator");
   
    buffer.append ("Version = " + getVersion () + lineSeparator);
    buffer.append ("Serial Number = " + getSerialNumber () + lineSeparator);
    // Uses the signature algorithm copy inside the TBS, whereas signatureToString prints the outer
    // one.
    buffer.append ("Signature " + Pkcs12Csp.algorithmIdentifierToString
      (certificate.getTBSCertificate ().getSignature ()));
    buffer.append ("Issuer = " + getIssuerX500Principal () + lineSeparator);
    buffer.append ("Not Before Date = " + getNotBefore () + lineSeparator);
    buffer.append ("Not After Date = " + getNotAfter () + lineSeparator);
    buffer.append ("Subject = " + getSubjectX500Principal () + lineSeparator);
    buffer.append (subjectPublicKeyInfoToString ());

    return buffer.toString ();
  }

  /**
   * Returns a string representation of the subject public key info in a certificate.
   * @return    a string representation of the subject public key info in a certificate
   * @throws    IOException  if there is an error converting public key to string
   */
  private String subjectPublicKeyInfoToString () throws IOException {
    StringBuffer buffer = new StringBuffer ();
    String lineSeparator = System.getProperty ("line.separator");

    buffer.append ("Subject Public Key Info:" + lineSeparator);

    SubjectPublicKeyInfo publicKeyInfo =
      certificate.getSubjectPublicKeyInfo ();

    AlgorithmIdentifier algoId = publicKeyInfo.getAlgorithmId ();

    buffer.append ("Key " +
      Pkcs12Csp.algorithmIdentifierToString (algoId));
    
    DERBitString publicKey = publicKeyInfo.getPublicKeyData ();

    // Only RSA keys are decoded: the bit string contents are parsed as an RSA public key sequence,
    // and the modulus and exponent are printed in hex, so exponent 65537 prints as 10001. Keys of
    // any other algorithm print their raw bytes in hex.
    if (algoId.getObjectId ().equals (PKCSObjectIdentifiers.rsaEncryption)) {
      RSAPublicKeyStructure rsa =
        new RSAPublicKeyStructure ((ASN1Sequence)Asn1Object.getObject (publicKey.getBytes ()));

      buffer.append ("Modulus n = " + rsa.getModulus ().toString (16) + lineSeparator);
      buffer.append ("Public Exponent e = " +
        rsa.getPublicExponent ().toString (16) + lineSeparator);
    }
    else {
      buffer.append ("Key = " + new String(Hex.encode (publicKey.getBytes ())) +
        lineSeparator);
    }

    return buffer.toString ();
  }

  /**
   * Returns a string representation of the certificate extensions.
   * @return   a string representation of the certificate extensions
   */
  private String extensionsToString () throws IOException {
    StringBuffer buffer = new StringBuffer ();
    String lineSeparator = System.getProperty ("line.separator");
    
    buffer.append ("X509 Extensions:" + lineSeparator);

    X509Extensions x509Extensions =
      certificate.getTBSCertificate ().getExtensions ();

    // A version 3 certificate may carry no extensions at all.
    if (x509Extensions == null)
      return buffer.toString ();

    Enumeration e = x509Extensions.oids ();
    while (e.hasMoreElements ()) {
      DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement ();
      X509Extension ext = x509Extensions.getExtension (oid);

      // The Critical prefix shares a line with the extension title appended next.
      if (ext.isCritical ())
        buffer.append ("Critical ");

      if (oid.equals (X509Extensions.AuthorityKeyIdentifier)) {
        buffer.append ("Authority Key Identifier:" + lineSeparator);
        AuthorityKeyIdentifier akeId =
          new AuthorityKeyIdentifier ((ASN1Sequence)extractExtensionValue (ext));
        buffer.append ("Key ID = " + new String (Hex.encode (akeId.getKeyIdentifier ())) +
          lineSeparator);
      }
      else if (oid.equals (X509Extensions.BasicConstraints)) {
        buffer.append ("Basic Constraints:" + lineSeparator);
        BasicConstraints bc =
          new BasicConstraints ((ASN1Sequence)extractExtensionValue (ext));
        // A CA without a path length prints "Path Length = null", because getPathLenConstraint
        // gives null. getBasicConstraints maps that same case to Integer.MAX_VALUE instead.
        if (bc.isCA ())
          buffer.append ("CA - Path Length = " + bc.getPathLenConstraint () +
            lineSeparator);
        else
          buffer.append ("Not CA" + lineSeparator);
      }
      else if (oid.equals (X509Extensions.SubjectKeyIdentifier)) {
        buffer.append ("Subject Key Identifier:" + lineSeparator);
        SubjectKeyIdentifier skeId =
          new SubjectKeyIdentifier ((ASN1OctetString)extractExtensionValue (ext));
        buffer.append ("Key ID = " + new String(Hex.encode (skeId.getKeyIdentifier ())) +
          lineSeparator);
      }
      else {
        buffer.append ("Unknown Extension:" + lineSeparator);
        buffer.append ("Identifier = " + oid.getId () + lineSeparator);
        // Unrecognised extensions are still parsed and dumped generically, so a value that is not
        // valid ASN.1 makes extractExtensionValue throw, and toString then fails with a
        // RuntimeException.
        buffer.append ("Value = " + ASN1Dump.dumpAsString (extractExtensionValue (ext)));
      }
    }

    return buffer.toString ();
  }

  /**
   * Returns a string representation of the signature block for a certificate.
   * @return     a string representation of the signature block for a certificate
   */
  private String signatureToString () {
    StringBuffer buffer = new StringBuffer ();
    String lineSeparator = System.getProperty ("line.separator");

    // Prints the outer signature algorithm and the signature bytes in hex, the values verify works
    // with.
    buffer.append ("Certificate Signature " +
      Pkcs12Csp.algorithmIdentifierToString (certificate.getSignatureAlgorithm ()));
    buffer.append ("Signature = " +
      new String(Hex.encode (certificate.getSignature ().getBytes ())) +
      lineSeparator);

    return buffer.toString ();
  }

  /**
   * Print a nice ASN1 dump of a certificate to standard output for debugging.
   * @throws    IOException  if there is an error converting a certificate component
   *                         to a byte array
   */
  private void asn1Dump () throws IOException {
    // Dumps the whole structure first, then, for version 3, each extension's parsed inner value,
    // then the attributes.
    Pkcs12Dump.asn1Dump ("X509 Certificate =" , certificate);
    if (getVersion () == 3)
      asn1DumpExtensions ();
    attributes.asn1Dump ();
  }

  /**
   * Print a nice ASN1 dump to standard output of the extensions in a certificate
   * for debugging.
   * @throws    IOException  if there is an error converting an extension
   *                         to a byte array
   */
  private void asn1DumpExtensions () throws IOException {
    X509Extensions x509Extensions =
      certificate.getTBSCertificate ().getExtensions ();
   
    if (x509Extensions == null)
      return;

    Enumeration e = x509Extensions.oids ();
    while (e.hasMoreElements ()) {
       DERObjectIdentifier oid = (DERObjectIdentifier) e.nextElement ();
       // Each extension is dumped from its parsed inner value under a label carrying its dotted
       // OID.
       Pkcs12Dump.asn1Dump ("X509 Extension " + oid.getId () + " =",
         extractExtensionValue (x509Extensions.getExtension (oid)));
     }
  }

  /**
   * Finds the extension by OID and returns null when either the extensions block or that OID is
   * missing. The overload below does the parsing.
   */
  private DERObject extractExtensionValue (DERObjectIdentifier extensionOID) 
    throws IOException {

    X509Extensions x509Extensions =
      certificate.getTBSCertificate ().getExtensions ();
  
    if (x509Extensions != null) {
      X509Extension x509Extension = x509Extensions.getExtension (extensionOID);

      if (x509Extension != null)
        return extractExtensionValue (x509Extension);
    }

    return null; 
  }

  private DERObject extractExtensionValue (X509Extension x509Extension) 
    throws IOException {

    // extnValue is an OCTET STRING whose contents are themselves DER. Parsing those contents gives
    // callers, for example, the BasicConstraints SEQUENCE rather than its wrapper.
    return Asn1Object.getObject (x509Extension.getValue ().getOctets ());
  }
  
  private boolean[] bitStringToBooleanArray
    (DERBitString bitString, int minimumLength) {
    
    byte[] bytes = bitString.getBytes ();

    // The bit count is bytes times eight minus the unused trailing bits. For example, one byte
    // 0xA0 with 5 pad bits gives 3 bits: 1, 0, 1.
    int length = bytes.length * 8 - bitString.getPadBits ();

    // array is padded up to the minimum length, only the real bits are filled in
    boolean[] boolArray = new boolean[length < minimumLength ? minimumLength : length];

    for (int i = 0; i < length; i++)
      boolArray[i] = (bytes[i / 8] & (0x80 >>> (i % 8))) != 0;

    return boolArray;
  }
}
