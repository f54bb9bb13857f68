/*
 * Holds an optional ASN.1 set of bag attributes for subclasses; it stays null until
 * setBagAttributes is called.
 */
package uk.co.norterix.ipphone.security.pkcs12;

import org.bouncycastle.asn1.ASN1Set;

abstract class BagAttributeCarrier
{
    private ASN1Set bagAttributes = null;

    public ASN1Set getBagAttributes() {
        return bagAttributes;
    }

    public void setBagAttributes(ASN1Set bagAttributes) {
        this.bagAttributes = bagAttributes;
    }
}
