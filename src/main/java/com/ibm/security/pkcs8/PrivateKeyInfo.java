/*
 * Wraps a PKCS#8 encoding as a JCA PrivateKey. Construction checks that the encoding parses and
 * takes the algorithm name from its identifier.
 */
package com.ibm.security.pkcs8;

import com.ibm.security.x509.AlgorithmId;
import java.io.IOException;
import java.security.PrivateKey;

/** A private key in its PKCS#8 PrivateKeyInfo encoding. */
public class PrivateKeyInfo implements PrivateKey {

    private static final long serialVersionUID = 1L;

    private final byte[] encoding;
    private final String algorithm;

    public PrivateKeyInfo(byte[] encoding) throws IOException {
        try {
            org.bouncycastle.asn1.pkcs.PrivateKeyInfo info = org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(encoding);
            algorithm = new AlgorithmId(info.getPrivateKeyAlgorithm().getAlgorithm()).getName();
        } catch (RuntimeException e) {
            // Parse failures, raised by Bouncy Castle as runtime exceptions, become IOException.
            throw new IOException("not a PKCS#8 PrivateKeyInfo: " + e.getMessage(), e);
        }
        // Copied here, only after parsing succeeds, and again on every getEncoded, so no caller
        // can change the stored bytes.
        this.encoding = encoding.clone();
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public String getFormat() {
        return "PKCS#8";
    }

    @Override
    public byte[] getEncoded() {
        return encoding.clone();
    }
}
