/*
 * Pairs a ShroudedKeyBag or CertBag with its attributes and keeps the result as one Bouncy Castle
 * safe bag, built once in the constructor. PKCS12PFX takes that bag through toPKCS12SafeBag.
 */
package com.ibm.security.pkcs12;

import com.ibm.security.pkcsutil.PKCSAttributes;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import org.bouncycastle.pkcs.PKCS12SafeBag;

/** A PKCS#12 safe bag: a shrouded key or a certificate, with its attributes. */
public class SafeBag {

    private final PKCS12SafeBag bag;

    /**
     * The attributes must not be null, since their set is encoded here. An encoding failure of the
     * key or certificate surfaces from the constructor.
     */
    public SafeBag(ShroudedKeyBag key, PKCSAttributes attributes) throws IOException {
        bag = new PKCS12SafeBag(new org.bouncycastle.asn1.pkcs.SafeBag(key.bagType(), key.bagValue(),
                attributes.toASN1Set()));
    }

    public SafeBag(CertBag cert, PKCSAttributes attributes) throws CertificateEncodingException {
        bag = new PKCS12SafeBag(new org.bouncycastle.asn1.pkcs.SafeBag(cert.bagType(), cert.bagValue(),
                attributes.toASN1Set()));
    }

    PKCS12SafeBag toPKCS12SafeBag() {
        return bag;
    }
}
