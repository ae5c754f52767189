/*
 * Supplies the type and body of a PKCS#12 shrouded-key bag to SafeBag, from a key that is already
 * encrypted. Nothing here encrypts.
 */
package com.ibm.security.pkcs12;

import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import java.io.IOException;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/** A PKCS#12 bag holding a private key encrypted under a password. */
public class ShroudedKeyBag {

    private final EncryptedPrivateKeyInfo key;

    public ShroudedKeyBag(EncryptedPrivateKeyInfo key) {
        this.key = key;
    }

    ASN1ObjectIdentifier bagType() {
        return PKCSObjectIdentifiers.pkcs8ShroudedKeyBag;
    }

    ASN1Encodable bagValue() throws IOException {
        // Re-parses the key's encoding into the Bouncy Castle structure on each call.
        return org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(key.getEncoded());
    }
}
