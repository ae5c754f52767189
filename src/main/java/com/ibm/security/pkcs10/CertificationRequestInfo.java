/*
 * Keeps the subject name, public key and attributes exactly as passed, in final package-private
 * fields that the constructor sets once with no checks, for code in this package to read.
 */
package com.ibm.security.pkcs10;

import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.x509.X500Name;
import java.security.PublicKey;

/** What a PKCS#10 request asks to be certified: a subject, its public key and attributes (null for none). */
public class CertificationRequestInfo {

    final X500Name subject;
    final PublicKey key;
    final PKCSAttributes attributes;

    public CertificationRequestInfo(X500Name subject, PublicKey key, PKCSAttributes attributes) {
        this.subject = subject;
        this.key = key;
        this.attributes = attributes;
    }
}
