/*
 * Holds one record read from a RACF key ring; its fields never change, but it shares the arrays it
 * was given.
 */
package com.ibm.crypto.provider;

import java.io.Serializable;

/**
 * One labelled record of a RACF key ring: a certificate with its usage (2 a trusted
 * certificate, 8 a certificate with its private key) and owner, and for a key, its
 * type (1 a PKCS#8 key) and encoding.
 */
public class RACFObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] cert;
    private final int usage;
    private final String certOwner;
    private final int keyType;
    private final byte[] key;

    public RACFObject(byte[] cert, int usage, String certOwner, int keyType, byte[] key) {
        // The arrays are kept as given, not copied, and the getters return those same arrays, so a
        // change made by any holder shows through everywhere.
        this.cert = cert;
        this.usage = usage;
        this.certOwner = certOwner;
        this.keyType = keyType;
        this.key = key;
    }

    public byte[] getCert() {
        return cert;
    }

    public int getUsage() {
        return usage;
    }

    public String getCertOwner() {
        return certOwner;
    }

    public int getKeyLength() {
        // A record with no key, such as a trusted certificate, reports a length of 0.
        return key == null ? 0 : key.length;
    }

    public int getKeyType() {
        return keyType;
    }

    public byte[] getKey() {
        return key;
    }
}
