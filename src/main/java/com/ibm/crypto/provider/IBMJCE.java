/*
 * Registers the service classes of this package with the JCA under the provider name IBMJCE, and
 * checks whether a class was loaded from the same location as the provider.
 */
package com.ibm.crypto.provider;

import java.security.CodeSource;
import java.security.Provider;

/**
 * The JCA provider of this package: the X.509 certificate factory, the PKCS#12 key store,
 * the RC2 key generator, the ElGamal cipher and the key store over a RACF key ring.
 */
public final class IBMJCE extends Provider {

    private static final long serialVersionUID = 1L;

    public IBMJCE() {
        super(IBMJCE.class.getSimpleName(), "1.0", "X.509 certificates, PKCS#12 and RACF key stores, RC2 keys, ElGamal cipher");
        // The class names are built from this class's own package, so every entry names a class in
        // the same package as the provider.
        String prefix = IBMJCE.class.getPackageName() + ".";
        put("CertificateFactory.X.509", prefix + "X509Factory");
        put("KeyStore.PKCS12", prefix + "PKCS12KeyStoreV2");
        put("KeyGenerator.RC2", prefix + "RC2KeyGenerator");
        put("Cipher.ElGamal", prefix + "ELGamalCipher");
        put("KeyStore.JCERACFKS", prefix + "JceRACFKeyStore");
    }

    /** Whether the class comes from this provider's own code source. */
    public static boolean verifyClass(Class<?> type) {
        CodeSource own = IBMJCE.class.getProtectionDomain().getCodeSource();
        CodeSource theirs = type.getProtectionDomain().getCodeSource();
        // A missing code source on either side, or a null location of the provider's own, gives
        // false, so classes without a code source, such as bootstrap classes, never pass the
        // check.
        return own != null && theirs != null && own.getLocation() != null
                && own.getLocation().equals(theirs.getLocation());
    }
}
