/*
 * Gathers object identifier constants for bag attributes and password-based encryption. The
 * private constructor keeps the class from being instantiated.
 */
package com.ibm.security.pkcsutil;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Object identifiers of PKCS#9 and PKCS#12. */
public final class PKCSOID {

    public static final ASN1ObjectIdentifier FRIENDLY_NAME_OID = new ASN1ObjectIdentifier("1.2.840.113549.1.9.20");
    public static final ASN1ObjectIdentifier LOCAL_KEY_ID_OID = new ASN1ObjectIdentifier("1.2.840.113549.1.9.21");
    public static final ASN1ObjectIdentifier PBEWITHSHAAND3KEYTRIPLEDESCBC_OID =
            new ASN1ObjectIdentifier("1.2.840.113549.1.12.1.3");

    private PKCSOID() {
    }
}
