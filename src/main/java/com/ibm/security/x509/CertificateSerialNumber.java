/*
 * Wraps a certificate serial number as a BigInteger. The int constructor serves code that builds
 * certificates, and the package constructor takes the value read from a parsed certificate.
 */
package com.ibm.security.x509;

import java.math.BigInteger;

/** The serial number of a certificate. */
public class CertificateSerialNumber {

    private final BigInteger number;

    public CertificateSerialNumber(int number) {
        this.number = BigInteger.valueOf(number);
    }

    CertificateSerialNumber(BigInteger number) {
        this.number = number;
    }

    public BigInteger getNumber() {
        return number;
    }
}
