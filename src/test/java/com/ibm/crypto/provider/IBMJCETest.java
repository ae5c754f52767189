/*
 * Exercises the IBMJCE provider through the standard JCA lookups and through the provider's own
 * PKCS#8 and PKCS#12 helper classes. A one-time setup registers the provider and builds one RSA
 * issuer whose private key signs both self-signed certificates, first and second, and every CRL
 * made by crl. Tests read these shared fields but never reassign them, so they rely on addProvider
 * having run first. Each test builds its input with the platform or Bouncy Castle and then checks
 * how the provider parses, encrypts or stores it.
 */
package com.ibm.crypto.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.security.pkcs12.PFX;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.x509.CertAndKeyGen;
import com.ibm.security.x509.X500Name;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.interfaces.DHPublicKey;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class IBMJCETest {

    /**
     * Passed to every getInstance call that must pick the IBMJCE implementation rather than
     * whichever registered provider comes first.
     */
    private static final String PROVIDER = "IBMJCE";
    /**
     * RSA 2048 key pair whose private key signs every certificate and CRL in these tests.
     */
    private static CertAndKeyGen issuer;
    private static X509Certificate first;
    private static X509Certificate second;

    @BeforeAll
    static void addProvider() throws Exception {
        // addProvider appends at the lowest priority, so lookups that name no provider, such as
        // the DH key pair generator below, try every earlier-registered provider first.
        Security.addProvider(new IBMJCE());
        issuer = new CertAndKeyGen("RSA", "SHA256withRSA", null);
        issuer.generate(2048);
        // Both subjects carry the issuer's public key, so either certificate's key verifies
        // anything the issuer signs; crl and issuerPair depend on that.
        first = issuer.getSelfCert(new X500Name("CN=First, O=Test"), 3600);
        second = issuer.getSelfCert(new X500Name("CN=Second, O=Test"), 3600);
    }

    /**
     * Builds a CRL issued under first's subject that revokes the given serial and is signed with
     * the issuer's key, so first.getPublicKey() verifies it.
     */
    private static byte[] crl(int serial) throws Exception {
        JcaX509v2CRLBuilder builder = new JcaX509v2CRLBuilder(first.getSubjectX500Principal(), new Date());
        builder.addCRLEntry(BigInteger.valueOf(serial), new Date(), 0);
        return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.getPrivateKey())).getEncoded();
    }

    /**
     * Joins two DER encodings back to back, the form that generateCertificates and generateCRLs
     * must split into separate objects.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(a);
        out.writeBytes(b);
        return out.toByteArray();
    }

    @Test
    void rc2KeysAreGeneratedAtTheDefaultAndAGivenSize() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("RC2", PROVIDER);
        // Without init the generator uses its default size of 8 bytes; init takes bits, so 128
        // gives 16 bytes, and 4 bits is refused.
        assertEquals(8, generator.generateKey().getEncoded().length);
        generator.init(128);
        assertEquals(16, generator.generateKey().getEncoded().length);
        assertThrows(InvalidParameterException.class, () -> generator.init(4));
    }

    @Test
    void verifyClassRefusesClassesFromOtherCodeSources() {
        // A provider class passes, while a class from the same package loaded from the test
        // classes and a platform class both fail.
        assertTrue(IBMJCE.verifyClass(RC2KeyGenerator.class));
        assertFalse(IBMJCE.verifyClass(IBMJCETest.class));
        assertFalse(IBMJCE.verifyClass(String.class));
    }

    @Test
    void elGamalEncryptsAndDecryptsOverSeveralBlocks() throws Exception {
        // ElGamal here takes DH keys; the 1024-bit group means the 300-byte message cannot fit one
        // block.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] message = new byte[300];
        new Random(7).nextBytes(message);

        Cipher encrypter = Cipher.getInstance("ElGamal", PROVIDER);
        encrypter.init(Cipher.ENCRYPT_MODE, pair.getPublic());
        byte[] cipherText = encrypter.doFinal(message);
        // The provider is expected to produce 4 × 128 = 512 bytes of ciphertext for the 300-byte
        // message.
        assertEquals(4 * 128, cipherText.length);

        Cipher decrypter = Cipher.getInstance("ElGamal", PROVIDER);
        decrypter.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(message, decrypter.doFinal(cipherText));
        // doFinal must leave both ciphers ready again, so a second round trip on the same objects
        // has to succeed.
        assertArrayEquals(message, decrypter.doFinal(encrypter.doFinal(message)));

        // A key from the same DH group but with a different private value must be detected on
        // decryption rather than return wrong bytes.
        KeyPairGenerator sameGroup = KeyPairGenerator.getInstance("DH");
        sameGroup.initialize(((DHPublicKey) pair.getPublic()).getParams());
        Cipher wrongKey = Cipher.getInstance("ElGamal", PROVIDER);
        wrongKey.init(Cipher.DECRYPT_MODE, sameGroup.generateKeyPair().getPrivate());
        assertThrows(BadPaddingException.class, () -> wrongKey.doFinal(cipherText));

        // Decrypt mode refuses a public key, and encrypt mode refuses the issuer's RSA key.
        assertThrows(InvalidKeyException.class, () -> decrypter.init(Cipher.DECRYPT_MODE, pair.getPublic()));
        KeyPair rsa = issuerPair();
        assertThrows(InvalidKeyException.class, () -> encrypter.init(Cipher.ENCRYPT_MODE, rsa.getPublic()));
    }

    /**
     * Pairs first's public key with the issuer's private key; both belong to the same RSA pair.
     */
    private static KeyPair issuerPair() {
        return new KeyPair(first.getPublicKey(), issuer.getPrivateKey());
    }

    @Test
    void certificatesAreParsedOneAtATimeSeveralFromOneStreamAndFromPkcs7() throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", PROVIDER);
        Certificate one = factory.generateCertificate(new ByteArrayInputStream(first.getEncoded()));
        // Parsing must give an equal certificate, and it must verify under its own key because it
        // is self-signed.
        assertEquals(first, one);
        ((X509Certificate) one).verify(first.getPublicKey());

        Collection<? extends Certificate> both = factory.generateCertificates(
                new ByteArrayInputStream(concat(first.getEncoded(), second.getEncoded())));
        assertEquals(2, both.size());
        assertTrue(both.contains(second));

        CMSSignedDataGenerator pkcs7 = new CMSSignedDataGenerator();
        pkcs7.addCertificates(new JcaCertStore(List.of(first, second)));
        byte[] signedData = pkcs7.generate(new CMSProcessableByteArray(new byte[0])).getEncoded();
        // A PKCS#7 SignedData with empty content carries the certificates, and their order must be
        // kept.
        assertEquals(List.of(first, second), List.copyOf(factory.generateCertificates(new ByteArrayInputStream(signedData))));
        // Each call must return a fresh iterator, so draining one does not empty the next.
        factory.getCertPathEncodings().forEachRemaining(name -> { });
        assertTrue(factory.getCertPathEncodings().hasNext());
    }

    @Test
    void crlsAreParsedOneAtATimeAndSeveralFromOneStream() throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", PROVIDER);
        X509CRL one = (X509CRL) factory.generateCRL(new ByteArrayInputStream(crl(5)));
        one.verify(first.getPublicKey());
        assertTrue(one.getRevokedCertificate(BigInteger.valueOf(5)) != null);

        // Two separately built CRLs in one stream must come back as two objects.
        Collection<? extends CRL> both = factory.generateCRLs(new ByteArrayInputStream(concat(crl(5), crl(6))));
        assertEquals(2, both.size());
    }

    @Test
    void pkcs12KeyStoreLoadsAFileWithItsMacAndRefusesAWrongPassword() throws Exception {
        // The file is written by the SUN provider and holds only a trusted-certificate entry.
        KeyStore source = KeyStore.getInstance("PKCS12", "SUN");
        source.load(null, null);
        source.setCertificateEntry("trusted", first);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        source.store(file, "secret".toCharArray());

        KeyStore store = KeyStore.getInstance("PKCS12", PROVIDER);
        byte[] data = file.toByteArray();
        // SequenceInputStream returns at most the first 100 bytes from a single read, so the
        // loader must keep reading across short reads.
        store.load(new SequenceInputStream(new ByteArrayInputStream(data, 0, 100),
                new ByteArrayInputStream(data, 100, data.length - 100)), "secret".toCharArray());
        // The IBMJCE store is expected to report no entries for a file holding only a trusted
        // certificate.
        assertEquals(0, store.size());
        assertThrows(IOException.class,
                () -> store.load(new ByteArrayInputStream(file.toByteArray()), "wrong".toCharArray()));
    }

    @Test
    void pfxKeepsTheAliasLocalKeyIdAndCertificatesOfEachShroudedKey() throws Exception {
        char[] password = "secret".toCharArray();
        // Wraps the issuer's PKCS#8 key, encrypted with the password under PBEWithSHA1AndDESede.
        EncryptedPrivateKeyInfo key = new EncryptedPrivateKeyInfo(password,
                new PrivateKeyInfo(issuer.getPrivateKey().getEncoded()), "PBEWithSHA1AndDESede", null);
        PFX written = new PFX();
        // Local key ID 7 links the key to first, while second gets ID 8 so that lookups by ID can
        // be told apart.
        written.addShroudedKey(key, "signer", new byte[] { 7 });
        written.addCertificate(first, "signer", new byte[] { 7 });
        written.addCertificate(second, "other", new byte[] { 8 });
        // An unknown digest name is refused, and the PFX must still accept the valid protect call
        // that follows.
        assertThrows(NoSuchAlgorithmException.class, () -> written.protect("no such digest", password));
        written.protect("SHA-256", password);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        written.encode(file);

        PFX read = new PFX(file.toByteArray());
        assertTrue(read.verifyMac(password));
        EncryptedPrivateKeyInfo[] keys = read.getShroudedKeys(password);
        assertEquals(1, keys.length);
        assertArrayEquals(new byte[] { 7 }, read.getLocalKeyIdOfShroudedKey(keys[0], password));
        assertEquals("signer", read.getFriendlyNameOfShroudedKey(keys[0], password));
        // Lookup by ID 7 must return only first, not second.
        assertArrayEquals(new Certificate[] { first }, read.getCertificatesByLocalKeyId(password, new byte[] { 7 }));
    }
}
