/*
 * Carries one trusted certificate entry of a RACF key ring as public serializable fields, set and
 * read directly by the key store.
 */
package com.ibm.crypto.provider;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.Date;

/** A trusted certificate entry of a RACF key ring. */
public class TrustedCertEntryRACF implements Serializable {

    private static final long serialVersionUID = 1L;

    public String alias;
    public String certOwner;
    public Date date;
    public Certificate cert;
}
