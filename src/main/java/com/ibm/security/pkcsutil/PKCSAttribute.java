/*
 * Builds a single-valued PKCS attribute, with byte values as an octet string and text as a BMP
 * string, the forms PKCS12PFX reads back.
 */
package com.ibm.security.pkcsutil;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;

/** An attribute of a PKCS#12 bag: an octet string (a local key id) or a name (a friendly name). */
public class PKCSAttribute {

    private final Attribute attribute;

    public PKCSAttribute(ASN1ObjectIdentifier type, byte[] value) {
        this(type, new DEROctetString(value));
    }

    public PKCSAttribute(ASN1ObjectIdentifier type, String value) {
        this(type, new DERBMPString(value));
    }

    private PKCSAttribute(ASN1ObjectIdentifier type, ASN1Encodable value) {
        // The value always sits in a one-element set, and readers take element 0.
        attribute = new Attribute(type, new DERSet(value));
    }

    public Attribute toASN1Structure() {
        return attribute;
    }
}
