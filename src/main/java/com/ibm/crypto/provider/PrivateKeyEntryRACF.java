/*
 * Carries one private key entry of a RACF key ring as public serializable fields, which the key
 * store sets and reads directly with no checks.
 */
package com.ibm.crypto.provider;

import java.io.Serializable;
import java.security.cert.Certificate;
import java.util.Date;

/** A private key entry of a RACF key ring: the key encrypted under the store password, with its chain. */
public class PrivateKeyEntryRACF implements Serializable {

    private static final long serialVersionUID = 1L;

    public String alias;
    public String certOwner;
    public Date date;
    public byte[] protectedKey;
    public Certificate[] chain;
    public int keyType;
}
