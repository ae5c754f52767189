/*
 * Collects attributes in a growable list and encodes them as a DER set for a safe bag.
 */
package com.ibm.security.pkcsutil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSet;

/** The attributes of a PKCS#12 bag. */
public class PKCSAttributes {

    private final List<PKCSAttribute> attributes;

    public PKCSAttributes(PKCSAttribute[] attributes) {
        // The array is copied into a new list, so later adds do not touch the caller's array.
        this.attributes = new ArrayList<>(Arrays.asList(attributes));
    }

    public PKCSAttributes addAttribute(PKCSAttribute attribute) {
        attributes.add(attribute);
        return this;
    }

    public DERSet toASN1Set() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        for (PKCSAttribute attribute : attributes) {
            vector.add(attribute.toASN1Structure());
        }
        // DER orders set members by their encodings, so the order of adding does not carry into
        // the output.
        return new DERSet(vector);
    }
}
