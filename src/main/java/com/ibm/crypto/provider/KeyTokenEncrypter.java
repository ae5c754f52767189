/*
 * Protects private keys under one password. encrypt wraps the PKCS#8 encoding of a key in an
 * EncryptedPrivateKeyInfo; recover decrypts one and rebuilds the key with a KeyFactory for the
 * algorithm named inside it.
 */
package com.ibm.crypto.provider;

import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.spec.PKCS8EncodedKeySpec;

/** Encrypts a private key under a password as a PKCS#8 EncryptedPrivateKeyInfo, and gets it back. */
final class KeyTokenEncrypter {

    /** AES-256 in CBC mode under a PBKDF2 key (PBES2). */
    private static final String ALGORITHM = "2.16.840.1.101.3.4.1.42";

    private final char[] password;

    KeyTokenEncrypter(char[] password) {
        // The password is copied, so the caller may clear its own array afterwards.
        this.password = password.clone();
    }

    byte[] encrypt(PrivateKey key) throws GeneralSecurityException, IOException {
        return new EncryptedPrivateKeyInfo(password, new PrivateKeyInfo(key.getEncoded()), ALGORITHM, null).getEncoded();
    }

    PrivateKey recover(EncryptedPrivateKeyInfo info) throws UnrecoverableKeyException, NoSuchAlgorithmException {
        byte[] encoding;
        // Any failure to decrypt, such as a wrong password, becomes an UnrecoverableKeyException
        // that keeps the original exception as its cause.
        try {
            encoding = info.decrypt(password);
        } catch (GeneralSecurityException | IOException e) {
            UnrecoverableKeyException unrecoverable = new UnrecoverableKeyException("the key cannot be decrypted");
            unrecoverable.initCause(e);
            throw unrecoverable;
        }
        try {
            // The algorithm is read from the decrypted encoding, so the KeyFactory matches the
            // key; when no factory exists for it, NoSuchAlgorithmException reaches the caller.
            String algorithm = new PrivateKeyInfo(encoding).getAlgorithm();
            return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(encoding));
        } catch (IOException | java.security.spec.InvalidKeySpecException e) {
            UnrecoverableKeyException unrecoverable = new UnrecoverableKeyException("the key cannot be read");
            unrecoverable.initCause(e);
            throw unrecoverable;
        }
    }
}
