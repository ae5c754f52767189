/*
 * Holds a PKCS#8 EncryptedPrivateKeyInfo as a Bouncy Castle structure. It is made by parsing an
 * encoding, by joining an algorithm and ciphertext, or by encrypting a PrivateKeyInfo under a
 * password. The reads return the ciphertext, the algorithm as an AlgorithmId and the DER encoding.
 * decrypt reverses the encryption and returns the key's PKCS#8 encoding.
 */
package com.ibm.security.pkcs8;

import com.ibm.security.x509.AlgorithmId;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

/** A PKCS#8 EncryptedPrivateKeyInfo: a private key encrypted under a password. */
public class EncryptedPrivateKeyInfo {

    /**
     * A provider instance separate from the one in PKCS12PFX, passed directly so no registration
     * is needed.
     */
    private static final Provider BOUNCY_CASTLE = new BouncyCastleProvider();

    private final org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo info;

    public EncryptedPrivateKeyInfo(byte[] encoding) throws IOException {
        try {
            info = org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(encoding));
        } catch (RuntimeException e) {
            throw new IOException("not a PKCS#8 EncryptedPrivateKeyInfo: " + e.getMessage(), e);
        }
    }

    public EncryptedPrivateKeyInfo(AlgorithmId algorithm, byte[] encryptedData) throws IOException {
        // The algorithm's encoded parameters are parsed back to ASN.1. When it has none, the
        // identifier carries no parameters field.
        byte[] params = algorithm.getEncodedParams();
        ASN1Encodable parameters = params == null ? null : ASN1Primitive.fromByteArray(params);
        info = new org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo(
                new AlgorithmIdentifier(algorithm.getOID(), parameters), encryptedData);
    }

    /** Encrypts the key under the password by the named PBE algorithm and provider (null for any). */
    public EncryptedPrivateKeyInfo(char[] password, PrivateKeyInfo key, String algorithm, String provider)
            throws GeneralSecurityException, IOException {
        JcePKCSPBEOutputEncryptorBuilder encryptor = new JcePKCSPBEOutputEncryptorBuilder(AlgorithmId.get(algorithm));
        // A named provider is looked up by name among the installed providers. Null falls back to
        // the Bouncy Castle instance.
        if (provider != null) {
            encryptor.setProvider(provider);
        } else {
            encryptor.setProvider(BOUNCY_CASTLE);
        }
        try {
            // The key goes through its encoding into the Bouncy Castle form and is encrypted, and
            // only the resulting ASN.1 structure is kept.
            info = new PKCS8EncryptedPrivateKeyInfoBuilder(org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(key.getEncoded()))
                    .build(encryptor.build(password)).toASN1Structure();
        } catch (OperatorCreationException e) {
            // Failures building the encryptor are rethrown as GeneralSecurityException with the
            // cause kept.
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    public byte[] getEncryptedData() {
        return info.getEncryptedData();
    }

    public AlgorithmId getAlgorithmId() {
        AlgorithmIdentifier algorithm = info.getEncryptionAlgorithm();
        ASN1Encodable parameters = algorithm.getParameters();
        try {
            // Parameters are re-encoded in DER before AlgorithmId gets them, and null stays null.
            return new AlgorithmId(algorithm.getAlgorithm(),
                    parameters == null ? null : parameters.toASN1Primitive().getEncoded(ASN1Encoding.DER));
        } catch (IOException e) {
            // Encoding an already parsed structure is not expected to fail, so an IOException here
            // is raised unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** The PKCS#8 encoding of the key, decrypted with the password. */
    public byte[] decrypt(char[] password) throws GeneralSecurityException, IOException {
        try {
            // Decryption always uses the Bouncy Castle instance, even for a key encrypted through
            // a named provider, and takes the algorithm from the stored identifier.
            return new PKCS8EncryptedPrivateKeyInfo(info).decryptPrivateKeyInfo(
                    new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BOUNCY_CASTLE).build(password)).getEncoded();
        } catch (PKCSException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    public byte[] getEncoded() throws IOException {
        return info.getEncoded();
    }
}
