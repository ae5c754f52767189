/*
 * Checks the provider's JCERACFKS keystore type, used here only in memory, and the ChainBuilder
 * that walks a certificate up to its self-signed root. Setup registers the provider and builds a
 * two-level hierarchy: a self-signed RSA CA and a separate RSA user key whose certificate, serial
 * 2, the CA signs. Every keystore test starts from its own empty store, so entries never carry
 * over between tests.
 */
package com.ibm.crypto.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.security.x509.CertAndKeyGen;
import com.ibm.security.x509.CertificateSerialNumber;
import com.ibm.security.x509.CertificateValidity;
import com.ibm.security.x509.X500Name;
import com.ibm.security.x509.X509CertImpl;
import com.ibm.security.x509.X509CertInfo;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JceRACFKeyStoreTest {

    /**
     * Protects key entries; the same value must be given back to getKey.
     */
    private static final char[] PASSWORD = "ringpass".toCharArray();
    private static CertAndKeyGen ca;
    private static KeyPair user;
    private static X509Certificate caCert;
    private static X509Certificate userCert;

    @BeforeAll
    static void generate() throws Exception {
        Security.addProvider(new IBMJCE());
        ca = new CertAndKeyGen("RSA", "SHA256withRSA", null);
        ca.generate(2048);
        caCert = ca.getSelfCert(new X500Name("CN=Ring CA"), 3600);
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        user = rsa.generateKeyPair();
        // The user certificate is assembled by hand so that its issuer name matches the CA's
        // subject, which lets ChainBuilder link it to caCert.
        X509CertInfo info = new X509CertInfo();
        info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(2));
        // 3600_000 ms gives a one-hour validity.
        info.set(X509CertInfo.VALIDITY, new CertificateValidity(new Date(), new Date(System.currentTimeMillis() + 3600_000)));
        info.set(X509CertInfo.SUBJECT, new X500Name("CN=Ring User"));
        info.set(X509CertInfo.ISSUER, new X500Name("CN=Ring CA"));
        info.set(X509CertInfo.KEY, user.getPublic());
        X509CertImpl signed = new X509CertImpl(info);
        signed.sign(ca.getPrivateKey(), "SHA256withRSA", null);
        userCert = signed;
    }

    private static KeyStore emptyStore() throws Exception {
        // load(null, null) initializes an empty store without reading any stream.
        KeyStore store = KeyStore.getInstance("JCERACFKS", "IBMJCE");
        store.load(null, null);
        return store;
    }

    @Test
    void keyAndTrustedCertificateAreStoredListedGivenBackAndDeleted() throws Exception {
        KeyStore store = emptyStore();
        assertEquals(0, store.size());
        store.setKeyEntry("user", user.getPrivate(), PASSWORD, new Certificate[] { userCert, caCert });
        store.setCertificateEntry("ca", caCert);

        assertEquals(Set.of("user", "ca"), Set.copyOf(Collections.list(store.aliases())));
        // Alias lookups ignore case, so "USER" finds the entry stored as "user".
        assertTrue(store.isKeyEntry("USER"));
        assertTrue(store.isCertificateEntry("ca"));
        assertArrayEquals(user.getPrivate().getEncoded(), store.getKey("user", PASSWORD).getEncoded());
        assertArrayEquals(new Certificate[] { userCert, caCert }, store.getCertificateChain("user"));
        assertEquals(caCert, store.getCertificate("ca"));
        // The key entry is found by the first certificate of its chain.
        assertEquals("user", store.getCertificateAlias(userCert));

        // Storing under "USER" replaces the existing entry rather than adding one, and the listed
        // alias takes the new spelling.
        store.setKeyEntry("USER", user.getPrivate(), PASSWORD, new Certificate[] { userCert, caCert });
        assertEquals(Set.of("USER", "ca"), Set.copyOf(Collections.list(store.aliases())));
        // Deleting with "CA" removes the entry stored as "ca".
        store.deleteEntry("CA");
        assertFalse(store.containsAlias("ca"));
        assertNull(store.getCertificate("ca"));
        assertEquals(1, store.size());
    }

    @Test
    void entriesThatBreakTheRingsRulesAreRefused() throws Exception {
        KeyStore store = emptyStore();
        // The entry itself is accepted, so the exception must come from reading the key back with
        // the wrong password.
        assertThrows(UnrecoverableKeyException.class, () -> {
            store.setKeyEntry("user", user.getPrivate(), PASSWORD, new Certificate[] { userCert });
            store.getKey("user", "wrong".toCharArray());
        });
        // A 33-character alias is refused with IllegalArgumentException rather than
        // KeyStoreException.
        assertThrows(IllegalArgumentException.class,
                () -> store.setCertificateEntry("a".repeat(33), caCert));
        // A certificate entry cannot reuse an alias that already holds a key entry.
        assertThrows(KeyStoreException.class, () -> store.setCertificateEntry("user", caCert));
        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
        dsa.initialize(2048);
        // A DSA private key is refused.
        assertThrows(KeyStoreException.class, () -> store.setKeyEntry("dsa",
                dsa.generateKeyPair().getPrivate(), PASSWORD, new Certificate[] { caCert }));
    }

    @Test
    void chainIsBuiltUpToTheSelfSignedRootOfTheRing() throws Exception {
        // build takes the target and a pool of candidates; the chain excludes the root, which is
        // reported separately.
        ChainBuilder builder = new ChainBuilder();
        builder.build(userCert, List.of(userCert, caCert));
        assertEquals(List.of(userCert), builder.getChain());
        assertEquals(caCert, builder.getRootCertificate());

        // The builder is reused, so this build must replace the earlier result; a self-signed
        // target gives an empty chain and is its own root.
        builder.build(caCert, List.of(caCert));
        assertEquals(List.of(), builder.getChain());
        assertEquals(caCert, builder.getRootCertificate());
    }
}
