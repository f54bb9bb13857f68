/*
 * Wraps the ASN.1 set of PKCS#9 attributes carried by a PKCS#12 safe bag. The set is either taken
 * as parsed or built from a friendly name and a public key. getFriendlyNames, getLocalKeyIds and
 * toString all convert values through getAttributeValues(Attribute), which picks a conversion by
 * attribute type: BMP string text for friendly names, hex text for local key ids, and an ASN.1
 * dump for anything else. constructSafeBag attaches the set as it stands to a new SafeBag. The
 * lookups, toString and asn1Dump treat a null set as empty.
 */
package uk.co.norterix.ipphone.security.pkcs12;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SafeBag;
import org.bouncycastle.asn1.util.ASN1Dump;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.util.encoders.Hex;

class Pkcs12Attributes
{
    /**
     * Null only when the first constructor is given null; the second constructor always stores a
     * DERSet, which may be empty.
     */
    private ASN1Set attributes;

    /**
     * Keeps the given set by reference, so later changes to that set object show through here.
     */
    Pkcs12Attributes(ASN1Set attributes)
    {
        this.attributes = attributes;
    }

    /**
     * Either argument may be null, and that attribute is then left out; with both null the result
     * is an empty set. Only the IOException from parsing the key encoding is wrapped in
     * Pkcs12Exception.
     */
    Pkcs12Attributes(String friendlyName, PublicKey publicKey) throws Pkcs12Exception
    {
        /* Add Attributes */
        try
        {
            ASN1EncodableVector v = new ASN1EncodableVector();

            if (friendlyName != null)
            {
                /* Add Friendly Name */
                Attribute friendlyNameAttribute = new Attribute(PKCSObjectIdentifiers.pkcs_9_at_friendlyName,
                    new DERSet(new DERBMPString(friendlyName)));
                v.add(friendlyNameAttribute);
            }

            // The key's encoded form is parsed back into ASN.1 so a SubjectPublicKeyInfo can be
            // built from it. The cast assumes the encoding is a SEQUENCE; any other type would
            // throw an unwrapped ClassCastException.
            if (publicKey != null)
            {
                /* Key identifier derived from the public key */
                SubjectKeyIdentifier keyIdentifier = new SubjectKeyIdentifier(new SubjectPublicKeyInfo(
                    (ASN1Sequence)Asn1Object.getObject(publicKey.getEncoded())));

                /* Add Local Key ID */
                Attribute localKeyIdAttribute = new Attribute(PKCSObjectIdentifiers.pkcs_9_at_localKeyId,
                    new DERSet(keyIdentifier));
                v.add(localKeyIdAttribute);
            }

            // The vector holds the friendly name first and the local key id second.
            this.attributes = new DERSet(v);
        }
        catch (IOException ioe)
        {
            throw new Pkcs12Exception("Unable to Create PKCS#12 Attributes", ioe);
        }
    }

    ASN1Set getAttributes()
    {
        return attributes;
    }

    /**
     * Returns one String per value, or an empty list when none match. Values from repeated
     * friendlyName attributes are concatenated in set order.
     */
    List getFriendlyNames()
    {
        return getAttributeValues(PKCSObjectIdentifiers.pkcs_9_at_friendlyName);
    }

    List getLocalKeyIds()
    {
        return getAttributeValues(PKCSObjectIdentifiers.pkcs_9_at_localKeyId);
    }

    /**
     * Every bag built from this object receives the same attribute set instance.
     */
    SafeBag constructSafeBag(DERObjectIdentifier oid, DERObject contents)
    {
        return new SafeBag(oid, contents, attributes);
    }

    /**
     * Writes a heading line for each attribute, followed by one line per converted value. For
     * example, a friendly name "phone" gives "Friendly Name Attribute:" and then "phone". A null
     * set gives an empty string.
     */
    public String toString()
    {
        StringBuffer attributeBuffer = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator");

        if (attributes != null)
        {
            /* Retrieve attributes */
            Enumeration attributeIterator = attributes.getObjects();
            while (attributeIterator.hasMoreElements())
            {
                // Each member of the set must be an ASN.1 SEQUENCE; otherwise the cast throws.
                Attribute attribute = new Attribute((ASN1Sequence)attributeIterator.nextElement());

                /* Friendly Name Attribute */
                DERObjectIdentifier attributeId = attribute.getAttrType();
                if (attributeId.equals(PKCSObjectIdentifiers.pkcs_9_at_friendlyName))
                {
                    attributeBuffer.append("Friendly Name Attribute:" + lineSeparator);
                }

                /* Local Key Id Attribute */
                else if (attributeId.equals(PKCSObjectIdentifiers.pkcs_9_at_localKeyId))
                {
                    attributeBuffer.append("Local Key Id Attribute:" + lineSeparator);
                }

                /* Unknown Attribute */
                else
                {
                    attributeBuffer.append("Unknown Attribute:" + lineSeparator);
                }

                /* Retrieve attribute values */
                Iterator attributeValueIterator = getAttributeValues(attribute).iterator();
                while (attributeValueIterator.hasNext())
                {
                    attributeBuffer.append(attributeValueIterator.next() + lineSeparator);
                }
            }
        }

        return attributeBuffer.toString();
    }

    /**
     * The dump only appears when Pkcs12Dump's trace level is All.
     */
    void asn1Dump()
    {
        if (attributes != null)
        {
            Pkcs12Dump.asn1Dump("Attributes =", attributes);
        }
    }

    /**
     * Gathers the values of every attribute whose type equals oid, not only the first match.
     */
    private List getAttributeValues(DERObjectIdentifier oid)
    {
        ArrayList attributeValues = new ArrayList();

        if (attributes != null)
        {
            /* Retrieve attributes */
            Enumeration attributeIterator = attributes.getObjects();
            while (attributeIterator.hasMoreElements())
            {
                Attribute attribute = new Attribute((ASN1Sequence)attributeIterator.nextElement());

                /* Matching attribute */
                DERObjectIdentifier attributeId = attribute.getAttrType();
                if (attributeId.equals(oid))
                {
                    attributeValues.addAll(getAttributeValues(attribute));
                }
            }
        }

        return attributeValues;
    }

    /**
     * The conversion is chosen by the attribute's type, not by the value's own type. A
     * friendlyName value that is not a BMPString therefore throws ClassCastException.
     */
    private List getAttributeValues(Attribute attribute)
    {
        ArrayList attributeValues = new ArrayList();

        /* Retrieve attribute values */
        DERObjectIdentifier attributeId = attribute.getAttrType();
        Enumeration attributeValueIterator = attribute.getAttrValues().getObjects();
        // Each branch must call nextElement exactly once; a branch that skipped it would loop
        // forever.
        while (attributeValueIterator.hasMoreElements())
        {
            /* Friendly Name */
            if (attributeId.equals(PKCSObjectIdentifiers.pkcs_9_at_friendlyName))
            {
                attributeValues.add(((DERBMPString)attributeValueIterator.nextElement()).getString());
            }

            /* Local Key Id */
            else if (attributeId.equals(PKCSObjectIdentifiers.pkcs_9_at_localKeyId))
            {
                // Octets become hex text; for example, bytes 0x0A 0xFF become "0aff".
                attributeValues.add(new String(Hex.encode(((ASN1OctetString)attributeValueIterator.nextElement()).getOctets())));
            }

            /* Unknown Attribute Value */
            else
            {
                attributeValues.add(ASN1Dump.dumpAsString(attributeValueIterator.nextElement()));
            }
        }

        return attributeValues;
    }
}
