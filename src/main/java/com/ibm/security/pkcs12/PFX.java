/*
 * Builds a PKCS#12 key store in stages and reads one back. The add methods wrap each shrouded key
 * or certificate in a SafeBag that carries a local key id and a friendly name, and queue it in
 * pending. protect moves the queue into the inherited builder, sets the MAC digest and password,
 * and encode writes the result. Calls must run add, then protect, then encode: bags added after
 * protect stay queued until protect runs again. Lookups go through the inherited bags search, and
 * keys are matched by their exact encoding.
 */
package com.ibm.security.pkcs12;

import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSOID;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

/**
 * The PFX of a PKCS#12 key store: shrouded keys and certificates, each under an alias and
 * a local key id, protected by a MAC.
 */
public class PFX extends PKCS12PFX {

    /**
     * Bags queued by the add methods and not yet given to the builder. protect empties it, so no
     * bag reaches the builder twice.
     */
    private final List<SafeBag> pending = new ArrayList<>();

    public PFX() {
    }

    public PFX(byte[] encoding) throws IOException {
        super(encoding);
    }

    public void addShroudedKey(EncryptedPrivateKeyInfo key, String alias, byte[] localKeyId) throws IOException {
        pending.add(new SafeBag(new ShroudedKeyBag(key), attributes(alias, localKeyId)));
    }

    public void addCertificate(Certificate cert, String alias, byte[] localKeyId) throws GeneralSecurityException {
        pending.add(new SafeBag(new CertBag(cert), attributes(alias, localKeyId)));
    }

    /**
     * Every bag gets the same two attributes: the local key id as an octet string and the alias as
     * a name. A key and a certificate added with equal ids can later be paired through
     * getCertificatesByLocalKeyId.
     */
    private static PKCSAttributes attributes(String alias, byte[] localKeyId) {
        return new PKCSAttributes(new PKCSAttribute[] { new PKCSAttribute(PKCSOID.LOCAL_KEY_ID_OID, localKeyId) })
                .addAttribute(new PKCSAttribute(PKCSOID.FRIENDLY_NAME_OID, alias));
    }

    /** Puts the keys and certificates added so far under a MAC by the named digest and the password. */
    public void protect(String macAlgorithm, char[] password) throws IOException, NoSuchAlgorithmException {
        // The digest is looked up before anything changes. An unknown name throws with the queue
        // untouched and no MAC settings altered.
        AlgorithmIdentifier digest = new DefaultDigestAlgorithmIdentifierFinder().find(macAlgorithm);
        if (digest == null) {
            throw new NoSuchAlgorithmException("unknown digest: " + macAlgorithm);
        }
        addSafeBags(pending.toArray(new SafeBag[0]));
        pending.clear();
        setMacDigest(digest.getAlgorithm());
        applyMac(password);
    }

    /**
     * Writes the whole encoding at once and leaves flushing and closing the stream to the caller.
     */
    public void encode(OutputStream out) throws IOException, GeneralSecurityException {
        out.write(encode());
    }

    public EncryptedPrivateKeyInfo[] getShroudedKeys(char[] password) throws GeneralSecurityException, IOException {
        return getShroudedKeys(password, null, null);
    }

    public byte[] getLocalKeyIdOfShroudedKey(EncryptedPrivateKeyInfo key, char[] password)
            throws GeneralSecurityException, IOException {
        // Null when no shrouded-key bag readable with this password has the same encoding, or when
        // the matching bag has no local key id.
        PKCS12SafeBag bag = bagOf(key, password);
        return bag == null ? null : localKeyId(bag);
    }

    /** The alias of the key, or null when its bag has none. */
    public String getFriendlyNameOfShroudedKey(EncryptedPrivateKeyInfo key, char[] password)
            throws GeneralSecurityException, IOException {
        PKCS12SafeBag bag = bagOf(key, password);
        return bag == null ? null : friendlyName(bag);
    }

    public Certificate[] getCertificatesByLocalKeyId(char[] password, byte[] localKeyId)
            throws GeneralSecurityException, IOException {
        return getCertificates(password, null, localKeyId);
    }

    /**
     * Compares the key's DER encoding byte for byte with each shrouded-key bag and returns the
     * first match. With a null password, bags in encrypted contents are never searched.
     */
    private PKCS12SafeBag bagOf(EncryptedPrivateKeyInfo key, char[] password) throws GeneralSecurityException, IOException {
        byte[] encoding = key.getEncoded();
        for (PKCS12SafeBag bag : bags(password, PKCSObjectIdentifiers.pkcs8ShroudedKeyBag, null, null)) {
            if (Arrays.equals(encoding, ((PKCS8EncryptedPrivateKeyInfo) bag.getBagValue()).getEncoded())) {
                return bag;
            }
        }
        return null;
    }
}
