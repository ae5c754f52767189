/*
 * Tests the pieces KeyTool is built from, each on its own: self-signed certificates and X.500
 * names, PKCS#12 files with a MAC and encrypted bags, PKCS#10 requests checked by Bouncy Castle's
 * parser, the serialized identity database with its class check, and reading a password line. One
 * RSA key pair and its one-day self-signed certificate are made once and shared by the
 * certificate, PKCS#12 and request tests.
 */
package com.ibm.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.crypto.provider.IdentityDatabase;
import com.ibm.crypto.provider.SystemIdentity;
import com.ibm.crypto.provider.SystemSigner;
import com.ibm.security.pkcs10.CertificationRequest;
import com.ibm.security.pkcs10.CertificationRequestInfo;
import com.ibm.security.pkcs12.CertBag;
import com.ibm.security.pkcs12.PKCS12PFX;
import com.ibm.security.pkcs12.SafeBag;
import com.ibm.security.pkcs12.ShroudedKeyBag;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSOID;
import com.ibm.security.util.Password;
import com.ibm.security.x509.CertAndKeyGen;
import com.ibm.security.x509.X500Name;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.Identity;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * java.security.Identity, used to list the database's entries, is marked for removal, hence the
 * suppression.
 */
@SuppressWarnings("removal")
class KeyToolPartsTest {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static CertAndKeyGen pair;
    private static X509Certificate cert;

    @BeforeAll
    static void generate() throws Exception {
        pair = new CertAndKeyGen("RSA", "SHA256withRSA", null);
        pair.generate(2048);
        // The arguments fill CN, C, L, ST, O and OU in that order, as the expected name below
        // shows, and 86400 seconds make one day.
        cert = pair.getSelfCert(new X500Name("Duke", "US", "Springfield", "Oregon", "Example", "Tools"), 86400);
    }

    @Test
    void selfSignedCertificateVerifiesUnderItsSubject() throws Exception {
        cert.verify(cert.getPublicKey());
        assertEquals(cert.getSubjectX500Principal(), cert.getIssuerX500Principal());
        X500Name subject = new X500Name(cert.getSubjectX500Principal().getName());
        assertEquals("Duke", subject.getCommonName());
        // Names with the same parts compare equal, though one comes from the principal's string
        // and the other from a literal.
        assertEquals(new X500Name("CN=Duke, OU=Tools, O=Example, L=Springfield, ST=Oregon, C=US"), subject);
        assertNull(new X500Name("O=Example").getCommonName());
        // One day of validity: 86400 seconds are 86,400,000 milliseconds between the two dates.
        assertEquals(86400_000L, cert.getNotAfter().getTime() - cert.getNotBefore().getTime());
    }

    @Test
    void pkcs12FileIsWrittenAndReadBackWithItsMacAndKey() throws Exception {
        // Key bag and certificate bag carry the same local key id and friendly name, which lets a
        // reader pair the certificate with its key.
        PKCSAttributes keyAttributes = new PKCSAttributes(new PKCSAttribute[] {
                new PKCSAttribute(PKCSOID.LOCAL_KEY_ID_OID, new byte[] { 1, 2, 3 }) })
                .addAttribute(new PKCSAttribute(PKCSOID.FRIENDLY_NAME_OID, "mykey"));
        EncryptedPrivateKeyInfo shrouded = new EncryptedPrivateKeyInfo(PASSWORD,
                new PrivateKeyInfo(pair.getPrivateKey().getEncoded()), "PBEWithSHA1AndDESede", null);
        PKCS12PFX written = new PKCS12PFX();
        written.addSafeBags(new SafeBag[] { new SafeBag(new ShroudedKeyBag(shrouded), keyAttributes) });
        // The certificate bag goes into a safe encrypted under the password, while the shrouded
        // key sits in an unencrypted safe, protected by its own encryption.
        written.addSafeBagsWithPasswordPrivacy(new SafeBag[] { new SafeBag(new CertBag(cert), keyAttributes) },
                "PBEWithSHA1AndRC2_40", PASSWORD);
        // The MAC is applied after all bags are added, since it covers the content present when it
        // is computed.
        written.applyMac(PASSWORD);

        PKCS12PFX read = new PKCS12PFX(written.encode());
        assertTrue(read.verifyMac(PASSWORD));
        // A wrong password makes verifyMac return false rather than throw.
        assertFalse(read.verifyMac("wrong".toCharArray()));
        Certificate[] certs = read.getCertificates(PASSWORD, null, null);
        assertArrayEquals(new Certificate[] { cert }, certs);
        // Without a password the encrypted safe can't be opened, so no certificates are found.
        assertEquals(0, read.getCertificates(null, null, null).length);
        // The key's safe is not encrypted, so with null arguments the shrouded key is still found,
        // though it stays encrypted until decrypt below.
        EncryptedPrivateKeyInfo[] keys = read.getShroudedKeys(null, null, null);
        assertEquals(1, keys.length);
        PrivateKeyInfo key = new PrivateKeyInfo(keys[0].decrypt(PASSWORD));
        assertEquals("RSA", key.getAlgorithm());
        assertArrayEquals(pair.getPrivateKey().getEncoded(), key.getEncoded());
        // A null second argument found the key above while "other" finds nothing, so that argument
        // narrows the search.
        assertEquals(0, read.getShroudedKeys(null, "other", null).length);
    }

    @Test
    void certificationRequestVerifies() throws Exception {
        CertificationRequest request = new CertificationRequest(
                new CertificationRequestInfo(new X500Name("CN=Duke"), cert.getPublicKey(), null), null);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // sign gives back the signed request, and print writes it as PEM text into the buffer.
        request.sign("SHA256withRSA", pair.getPrivateKey()).print(new PrintStream(printed, true));
        String pem = printed.toString(StandardCharsets.US_ASCII);
        // Dropping the armour lines and all whitespace leaves the Base64 of the DER request.
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PKCS10CertificationRequest parsed = new PKCS10CertificationRequest(Base64.getDecoder().decode(body));
        // The request must verify under the certificate's public key, which is the pair's, since
        // it was signed with the pair's private key.
        assertTrue(parsed.isSignatureValid(new JcaContentVerifierProviderBuilder().build(cert.getPublicKey())));
        assertEquals("CN=Duke", parsed.getSubject().toString());
    }

    @Test
    void identityDatabaseIsReadBackWithItsTrust() throws Exception {
        IdentityDatabase database = new IdentityDatabase("identities");
        SystemIdentity trusted = new SystemIdentity("trusted", database);
        trusted.setTrusted(true);
        // The signer is kept in no variable; its constructor enters it into the database, as the
        // count of two below shows.
        new SystemSigner("signer", database);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(stream)) {
            out.writeObject(database);
        }

        // fromStream reads back what plain Java serialization wrote above.
        IdentityDatabase read = IdentityDatabase.fromStream(new ByteArrayInputStream(stream.toByteArray()));
        List<Identity> identities = Collections.list(read.identities());
        assertEquals(2, identities.size());
        assertTrue(((SystemIdentity) read.getIdentity("trusted")).isTrusted());
        // Trust is off unless set, and the flag survives serialization for both identities.
        assertFalse(((SystemSigner) read.getIdentity("signer")).isTrusted());
    }

    @Test
    void identityDatabaseRefusesAnotherClassBeforeBuildingIt() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(stream)) {
            // A URI is serializable but of another class than IdentityDatabase, so it exercises
            // the type check.
            out.writeObject(new URI("file:/identities"));
        }

        // fromStream rejects the other class with InvalidClassException.
        assertThrows(InvalidClassException.class,
                () -> IdentityDatabase.fromStream(new ByteArrayInputStream(stream.toByteArray())));
    }

    @Test
    void passwordIsALineOfTheStreamAndNullWhenNothingIsTyped() throws Exception {
        // The carriage return and line feed end the password and are not part of it.
        assertArrayEquals("secret".toCharArray(),
                Password.readPassword(new ByteArrayInputStream("secret\r\nnext\n".getBytes(StandardCharsets.UTF_8))));
        // A bare line end and an empty stream both give null, not an empty array.
        assertNull(Password.readPassword(new ByteArrayInputStream("\n".getBytes(StandardCharsets.UTF_8))));
        assertNull(Password.readPassword(new ByteArrayInputStream(new byte[0])));
    }
}
