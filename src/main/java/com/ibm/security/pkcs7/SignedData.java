/*
 * Extracts the certificates and CRLs of a PKCS#7 SignedData once, in the constructor, into arrays
 * that the getters copy out. Signer information and the signed content are not read.
 */
package com.ibm.security.pkcs7;

import com.ibm.security.x509.X509CRLImpl;
import com.ibm.security.x509.X509CertImpl;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;

/** PKCS#7 SignedData: here, the certificates and CRLs it carries. */
public class SignedData implements Content {

    private final X509Certificate[] certificates;
    private final X509CRL[] crls;

    public SignedData(byte[] encoding) throws IOException {
        try {
            org.bouncycastle.asn1.cms.SignedData data =
                    org.bouncycastle.asn1.cms.SignedData.getInstance(ASN1Primitive.fromByteArray(encoding));
            ASN1Set certSet = data.getCertificates();
            ASN1Set crlSet = data.getCRLs();
            // An absent certificate or CRL set gives an empty array, never null. Each element is
            // re-encoded and parsed on its own.
            certificates = new X509Certificate[certSet == null ? 0 : certSet.size()];
            for (int i = 0; i < certificates.length; i++) {
                certificates[i] = new X509CertImpl(encoded(certSet.getObjectAt(i)));
            }
            crls = new X509CRL[crlSet == null ? 0 : crlSet.size()];
            for (int i = 0; i < crls.length; i++) {
                crls[i] = new X509CRLImpl(encoded(crlSet.getObjectAt(i)));
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            // A parse failure in any single certificate or CRL makes the whole construction fail
            // with IOException.
            throw new IOException("not a PKCS#7 SignedData: " + e.getMessage(), e);
        }
    }

    private static byte[] encoded(ASN1Encodable value) throws IOException {
        return value.toASN1Primitive().getEncoded();
    }

    public X509Certificate[] getCertificates() {
        // The clone is shallow: callers get their own array but share the certificate objects.
        return certificates.clone();
    }

    public X509CRL[] getCRLs() {
        return crls.clone();
    }
}
