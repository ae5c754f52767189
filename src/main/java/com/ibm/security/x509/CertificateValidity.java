/*
 * Holds the first and last instants of a certificate's validity. Each Date is copied on the way in
 * and out because Date is mutable, so callers cannot change a stored bound.
 */
package com.ibm.security.x509;

import java.util.Date;

/** The period in which a certificate is valid. */
public class CertificateValidity {

    private final Date notBefore;
    private final Date notAfter;

    public CertificateValidity(Date notBefore, Date notAfter) {
        this.notBefore = new Date(notBefore.getTime());
        this.notAfter = new Date(notAfter.getTime());
    }

    public Date getNotBefore() {
        return new Date(notBefore.getTime());
    }

    public Date getNotAfter() {
        return new Date(notAfter.getTime());
    }
}
