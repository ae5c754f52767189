/*
 * Holds an RC2 key as raw bytes behind the SecretKey interface.
 */
package com.ibm.crypto.provider;

import java.security.InvalidKeyException;
import javax.crypto.SecretKey;

/** An RC2 key in its raw bytes. */
final class RC2SecretKey implements SecretKey {

    private static final long serialVersionUID = 1L;

    private final byte[] key;

    RC2SecretKey(byte[] key) throws InvalidKeyException {
        // Copied on the way in, and copied again in getEncoded, so neither the caller's array nor
        // a returned array can change the key.
        this.key = key.clone();
    }

    @Override
    public String getAlgorithm() {
        return "RC2";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public byte[] getEncoded() {
        return key.clone();
    }
}
