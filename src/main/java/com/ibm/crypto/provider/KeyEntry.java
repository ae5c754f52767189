/*
 * Holds the parts of one PKCS#12 private key entry as plain fields, which the key store fills in
 * and reads directly.
 */
package com.ibm.crypto.provider;

import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import java.security.cert.Certificate;
import java.util.Date;

/** A private key entry of a PKCS#12 key store: the encrypted key, its chain, date and local key id. */
final class KeyEntry {

    EncryptedPrivateKeyInfo protectedKey;
    Certificate[] chain;
    Date date;
    byte[] localKeyId;

    KeyEntry(PKCS12KeyStoreV2 store) {
    }
}
