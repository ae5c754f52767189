package com.ibm.crypto.provider;

import java.security.InvalidKeyException;
import javax.crypto.SecretKey;

/** An RC2 key: 1 to 128 bytes. */
final class RC2SecretKey implements SecretKey {

    private static final long serialVersionUID = 1L;

    private final byte[] key;

    RC2SecretKey(byte[] key) throws InvalidKeyException {
        if (key == null || key.length < 1 || key.length > 128) {
            throw new InvalidKeyException("an RC2 key has 1 to 128 bytes");
        }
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
