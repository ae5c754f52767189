/*
 * Wraps Bouncy Castle's PKCS#12 classes in both directions. A PFX made with the no-argument
 * constructor collects bags in builder, either plain or password-encrypted. encode then builds the
 * PDU, with a MAC once applyMac has given a password. A PFX made from an encoding holds only the
 * parsed pdu. verifyMac and the getters read it through bags, which walks every content, decrypts
 * the encrypted ones with the password, and filters bags by type, friendly name and local key id.
 */
package com.ibm.security.pkcs12;

import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.x509.AlgorithmId;
import com.ibm.security.x509.X509CertImpl;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

/**
 * A PKCS#12 PFX: built from safe bags, in plain or password-encrypted contents, under a
 * password MAC; or read from its encoding, with its MAC checked and its bags taken out.
 */
public class PKCS12PFX {

    /**
     * One provider instance passed directly to each builder, so Bouncy Castle need not be
     * registered as a JCA provider.
     */
    static final Provider BOUNCY_CASTLE = new BouncyCastleProvider();

    /**
     * Null for a parsed PFX, so the add methods and the rebuild in encode apply only to a PFX made
     * with the no-argument constructor.
     */
    private final PKCS12PfxPduBuilder builder;
    /**
     * The parsed PFX, or for a built one the result of the last encode. verifyMac and the getters
     * on a built PFX therefore need encode first.
     */
    private PKCS12PfxPdu pdu;
    /**
     * Null means no MAC, and encode then builds without a MAC calculator.
     */
    private char[] macPassword;
    private ASN1ObjectIdentifier macDigest = OIWObjectIdentifiers.idSHA1;

    public PKCS12PFX() {
        builder = new PKCS12PfxPduBuilder();
    }

    public PKCS12PFX(byte[] encoding) throws IOException {
        builder = null;
        // Parse failures arrive from Bouncy Castle as runtime exceptions and are turned into
        // IOException.
        try {
            pdu = new PKCS12PfxPdu(encoding);
        } catch (RuntimeException e) {
            throw new IOException("not a PKCS#12 PFX: " + e.getMessage(), e);
        }
    }

    public void addSafeBags(SafeBag[] bags) throws IOException {
        for (SafeBag bag : bags) {
            builder.addData(bag.toPKCS12SafeBag());
        }
    }

    /** Adds the bags in a content encrypted under the password by the named PBE algorithm. */
    public void addSafeBagsWithPasswordPrivacy(SafeBag[] bags, String algorithm, char[] password)
            throws GeneralSecurityException, IOException {
        // All bags are converted first and then encrypted together in one content under one
        // encryptor.
        PKCS12SafeBag[] contents = new PKCS12SafeBag[bags.length];
        for (int i = 0; i < bags.length; i++) {
            contents[i] = bags[i].toPKCS12SafeBag();
        }
        try {
            builder.addEncryptedData(new JcePKCSPBEOutputEncryptorBuilder(AlgorithmId.get(algorithm))
                    .setProvider(BOUNCY_CASTLE).build(password), contents);
        } catch (OperatorCreationException e) {
            // Encryptor set-up failures are rethrown as GeneralSecurityException with the cause
            // kept.
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }

    /** The PFX is encoded with a MAC under this password. */
    public void applyMac(char[] password) {
        // Keeps a copy, so the caller may clear its own array once this returns. The copy serves
        // every later encode.
        macPassword = password.clone();
    }

    void setMacDigest(ASN1ObjectIdentifier digest) {
        macDigest = digest;
    }

    public byte[] encode() throws IOException, GeneralSecurityException {
        if (builder != null) {
            try {
                // A built PFX is rebuilt from all bags added so far on every call, so encoding
                // again after more adds includes them.
                pdu = builder.build(macPassword == null ? null
                        : new JcePKCS12MacCalculatorBuilder(macDigest).setProvider(BOUNCY_CASTLE), macPassword);
            } catch (PKCSException e) {
                throw new GeneralSecurityException(e.getMessage(), e);
            }
        }
        return pdu.getEncoded();
    }

    /** Whether the PFX has a MAC and it checks under the password. */
    public boolean verifyMac(char[] password) throws IOException {
        try {
            // A PFX without a MAC yields false rather than an exception, so false does not tell an
            // absent MAC from one that fails to check.
            return pdu.hasMac() && pdu.isMacValid(new JcePKCS12MacCalculatorBuilderProvider().setProvider(BOUNCY_CASTLE),
                    password);
        } catch (PKCSException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** The certificates whose bags match; a null name or key id matches any. */
    public Certificate[] getCertificates(char[] password, String friendlyName, byte[] localKeyId)
            throws GeneralSecurityException, IOException {
        List<Certificate> certs = new ArrayList<>();
        for (PKCS12SafeBag bag : bags(password, PKCSObjectIdentifiers.certBag, friendlyName, localKeyId)) {
            certs.add(new X509CertImpl(((X509CertificateHolder) bag.getBagValue()).getEncoded()));
        }
        return certs.toArray(new Certificate[0]);
    }

    /** The shrouded keys whose bags match; a null name or key id matches any. */
    public EncryptedPrivateKeyInfo[] getShroudedKeys(char[] password, String friendlyName, byte[] localKeyId)
            throws GeneralSecurityException, IOException {
        List<EncryptedPrivateKeyInfo> keys = new ArrayList<>();
        // The keys come back still encrypted. The password only opens encrypted contents, and each
        // key needs its own decrypt.
        for (PKCS12SafeBag bag : bags(password, PKCSObjectIdentifiers.pkcs8ShroudedKeyBag, friendlyName, localKeyId)) {
            keys.add(new EncryptedPrivateKeyInfo(((PKCS8EncryptedPrivateKeyInfo) bag.getBagValue()).getEncoded()));
        }
        return keys.toArray(new EncryptedPrivateKeyInfo[0]);
    }

    /** The unencrypted keys whose bags match; a null name or key id matches any. */
    public PrivateKeyInfo[] getPrivateKeys(char[] password, String friendlyName, byte[] localKeyId)
            throws GeneralSecurityException, IOException {
        List<PrivateKeyInfo> keys = new ArrayList<>();
        for (PKCS12SafeBag bag : bags(password, PKCSObjectIdentifiers.keyBag, friendlyName, localKeyId)) {
            keys.add(new PrivateKeyInfo(((org.bouncycastle.asn1.pkcs.PrivateKeyInfo) bag.getBagValue()).getEncoded()));
        }
        return keys.toArray(new PrivateKeyInfo[0]);
    }

    /** The bags of the type that match; encrypted contents are read only with a password. */
    List<PKCS12SafeBag> bags(char[] password, ASN1ObjectIdentifier type, String friendlyName, byte[] localKeyId)
            throws GeneralSecurityException {
        List<PKCS12SafeBag> found = new ArrayList<>();
        try {
            for (ContentInfo content : pdu.getContentInfos()) {
                PKCS12SafeBagFactory factory;
                if (PKCSObjectIdentifiers.encryptedData.equals(content.getContentType())) {
                    // Without a password, encrypted contents are skipped silently and only bags in
                    // plain contents are returned.
                    if (password == null) {
                        continue;
                    }
                    // Every encrypted content is opened with the same password, whatever PBE
                    // algorithm it names.
                    factory = new PKCS12SafeBagFactory(content,
                            new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BOUNCY_CASTLE).build(password));
                } else {
                    factory = new PKCS12SafeBagFactory(content);
                }
                for (PKCS12SafeBag bag : factory.getSafeBags()) {
                    // A null name or id matches any bag. A non-null one never matches a bag that
                    // lacks the attribute, since the helpers return null for it. Example:
                    // localKeyId {1} matches only bags whose key id holds exactly the byte 1.
                    if (bag.getType().equals(type)
                            && (friendlyName == null || friendlyName.equals(friendlyName(bag)))
                            && (localKeyId == null || Arrays.equals(localKeyId, localKeyId(bag)))) {
                        found.add(bag);
                    }
                }
            }
        } catch (PKCSException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
        return found;
    }

    static String friendlyName(PKCS12SafeBag bag) {
        Attribute value = attribute(bag, PKCSObjectIdentifiers.pkcs_9_at_friendlyName);
        // Only the attribute's first value is read, as a BMP string, which is the form
        // PKCSAttribute writes names in.
        return value == null ? null : DERBMPString.getInstance(value.getAttrValues().getObjectAt(0)).getString();
    }

    static byte[] localKeyId(PKCS12SafeBag bag) {
        Attribute value = attribute(bag, PKCSObjectIdentifiers.pkcs_9_at_localKeyId);
        // Reads the first value as an octet string, the form PKCSAttribute gives byte values.
        return value == null ? null : ASN1OctetString.getInstance(value.getAttrValues().getObjectAt(0)).getOctets();
    }

    private static Attribute attribute(PKCS12SafeBag bag, ASN1ObjectIdentifier type) {
        // Returns null when the bag has no attributes or none of the type. When several share the
        // type, the first wins.
        if (bag.getAttributes() != null) {
            for (Attribute attribute : bag.getAttributes()) {
                if (attribute.getAttrType().equals(type)) {
                    return attribute;
                }
            }
        }
        return null;
    }
}
