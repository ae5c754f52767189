/*
 * Wraps a certificate for a PKCS#12 safe bag. bagType gives the bag's type identifier and bagValue
 * builds the bag body, and SafeBag joins the two with the bag's attributes.
 */
package com.ibm.security.pkcs12;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/** A PKCS#12 bag holding an X.509 certificate. */
public class CertBag {

    private final Certificate certificate;

    public CertBag(Certificate certificate) {
        this.certificate = certificate;
    }

    ASN1ObjectIdentifier bagType() {
        return PKCSObjectIdentifiers.certBag;
    }

    /**
     * Re-encodes the certificate on each call and wraps its DER bytes in an octet string typed as
     * an X.509 certificate. Encoding failures surface as CertificateEncodingException.
     */
    ASN1Encodable bagValue() throws CertificateEncodingException {
        return new org.bouncycastle.asn1.pkcs.CertBag(PKCSObjectIdentifiers.x509Certificate,
                new DEROctetString(certificate.getEncoded()));
    }
}
