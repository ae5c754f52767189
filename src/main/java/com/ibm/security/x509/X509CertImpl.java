/*
 * An X509Certificate that starts in one of two states. A parsed one has cert set and info derived
 * from it. A built one takes an X509CertInfo and has a null cert until sign runs. sign reads
 * serial, validity, names and key from info, has Bouncy Castle build and sign a version 3
 * certificate, and reparses the bytes so that cert is always a factory-parsed certificate. Every
 * X509Certificate method forwards through signed(), which throws IllegalStateException before
 * signing. get returns the info or the signature algorithm by string name.
 */
package com.ibm.security.x509;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * An X.509 certificate: one parsed from its encoding, or one built from an X509CertInfo
 * and then signed.
 */
public class X509CertImpl extends X509Certificate {

    private static final long serialVersionUID = 1L;

    /** get() names: the fields of the certificate, and its signature algorithm. */
    public static final String INFO = "x509.info";
    /**
     * get returns the AlgorithmId of the signed certificate under this name.
     */
    public static final String SIG_ALG = "x509.algorithm";

    /**
     * For a parsed certificate this holds only the fields X509CertInfo copies; extensions and
     * other details live in cert alone.
     */
    private final X509CertInfo info;
    /**
     * Null until sign succeeds. A later successful sign replaces it, and a failed sign leaves the
     * previous value.
     */
    private X509Certificate cert;

    public X509CertImpl(byte[] encoding) throws CertificateException {
        this(new ByteArrayInputStream(encoding));
    }

    /** Reads one certificate from the stream. */
    public X509CertImpl(InputStream in) throws CertificateException {
        try {
            // As in X509CRLImpl, the named provider fixes the parser, and malformed input comes
            // straight out of the factory as CertificateException.
            cert = (X509Certificate) CertificateFactory.getInstance("X.509", "SUN").generateCertificate(in);
        } catch (NoSuchProviderException e) {
            throw new CertificateException(e);
        }
        // Derived after parsing so that get(INFO) answers the same way for parsed and built
        // certificates.
        info = new X509CertInfo(cert);
    }

    public X509CertImpl(X509CertInfo info) {
        this.info = info;
    }

    public Object get(String name) throws CertificateException {
        if (INFO.equals(name)) {
            return info;
        }
        if (SIG_ALG.equals(name)) {
            // Reads from the signed certificate, so before signing this throws
            // IllegalStateException rather than CertificateException. When the signature carries
            // no parameters, the AlgorithmId has null parameters.
            return new AlgorithmId(new ASN1ObjectIdentifier(signed().getSigAlgOID()), signed().getSigAlgParams());
        }
        throw new CertificateException("no certificate attribute named " + name);
    }

    /** Signs the certificate's fields with the key, by the named algorithm and provider (null for any). */
    public void sign(PrivateKey key, String algorithm, String provider) throws CertificateException {
        // set checks types, so these casts hold. A field never set comes back null and fails
        // inside the try block, where the RuntimeException catch turns the NullPointerException
        // into a CertificateException.
        CertificateSerialNumber serial = (CertificateSerialNumber) info.get(X509CertInfo.SERIAL_NUMBER);
        CertificateValidity validity = (CertificateValidity) info.get(X509CertInfo.VALIDITY);
        X500Name issuer = (X500Name) info.get(X509CertInfo.ISSUER);
        X500Name subject = (X500Name) info.get(X509CertInfo.SUBJECT);
        PublicKey publicKey = (PublicKey) info.get(X509CertInfo.KEY);
        try {
            JcaContentSignerBuilder signer = new JcaContentSignerBuilder(algorithm);
            if (provider != null) {
                // Without a name, the builder looks up the signature through the JCA's installed
                // providers.
                signer.setProvider(provider);
            }
            byte[] encoding = new JcaX509v3CertificateBuilder(issuer.asX500Principal(), serial.getNumber(),
                    validity.getNotBefore(), validity.getNotAfter(), subject.asX500Principal(), publicKey)
                    .build(signer.build(key)).getEncoded();
            // Re-parsing makes every getter report what a reader of these bytes would see. Only
            // the parsed certificate is kept, and info stays the object the caller supplied.
            cert = new X509CertImpl(encoding).cert;
        } catch (OperatorCreationException | IOException | RuntimeException e) {
            throw new CertificateException(e.getMessage(), e);
        }
    }

    /**
     * Returns the same bytes as getEncoded, and it also needs a signed certificate.
     */
    public byte[] getEncodedInternal() throws CertificateEncodingException {
        return signed().getEncoded();
    }

    /**
     * Every accessor except toString passes through this guard, so an unsigned instance fails on
     * first use.
     */
    private X509Certificate signed() {
        if (cert == null) {
            throw new IllegalStateException("the certificate is not signed");
        }
        return cert;
    }

    @Override
    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        // Compares against the current time; the overload below takes a given date instead.
        signed().checkValidity();
    }

    @Override
    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        signed().checkValidity(date);
    }

    @Override
    public int getVersion() {
        return signed().getVersion();
    }

    @Override
    public BigInteger getSerialNumber() {
        return signed().getSerialNumber();
    }

    @Override
    public Principal getIssuerDN() {
        return signed().getIssuerDN();
    }

    @Override
    public Principal getSubjectDN() {
        return signed().getSubjectDN();
    }

    @Override
    public X500Principal getIssuerX500Principal() {
        return signed().getIssuerX500Principal();
    }

    @Override
    public X500Principal getSubjectX500Principal() {
        return signed().getSubjectX500Principal();
    }

    @Override
    public Date getNotBefore() {
        return signed().getNotBefore();
    }

    @Override
    public Date getNotAfter() {
        return signed().getNotAfter();
    }

    @Override
    public byte[] getTBSCertificate() throws CertificateEncodingException {
        return signed().getTBSCertificate();
    }

    @Override
    public byte[] getSignature() {
        return signed().getSignature();
    }

    @Override
    public String getSigAlgName() {
        return signed().getSigAlgName();
    }

    @Override
    public String getSigAlgOID() {
        return signed().getSigAlgOID();
    }

    @Override
    public byte[] getSigAlgParams() {
        return signed().getSigAlgParams();
    }

    @Override
    public boolean[] getIssuerUniqueID() {
        return signed().getIssuerUniqueID();
    }

    @Override
    public boolean[] getSubjectUniqueID() {
        return signed().getSubjectUniqueID();
    }

    @Override
    public boolean[] getKeyUsage() {
        return signed().getKeyUsage();
    }

    @Override
    public List<String> getExtendedKeyUsage() throws CertificateParsingException {
        return signed().getExtendedKeyUsage();
    }

    @Override
    public int getBasicConstraints() {
        return signed().getBasicConstraints();
    }

    @Override
    public Collection<List<?>> getSubjectAlternativeNames() throws CertificateParsingException {
        return signed().getSubjectAlternativeNames();
    }

    @Override
    public byte[] getEncoded() throws CertificateEncodingException {
        // Returns the encoding produced by sign or read by the constructor.
        return signed().getEncoded();
    }

    @Override
    public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        signed().verify(key);
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        signed().verify(key, sigProvider);
    }

    @Override
    public void verify(PublicKey key, Provider sigProvider)
            throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        // Takes a Provider object rather than a provider name.
        signed().verify(key, sigProvider);
    }

    @Override
    public PublicKey getPublicKey() {
        return signed().getPublicKey();
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return signed().hasUnsupportedCriticalExtension();
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return signed().getCriticalExtensionOIDs();
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return signed().getNonCriticalExtensionOIDs();
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        return signed().getExtensionValue(oid);
    }

    @Override
    public String toString() {
        // Works before signing, unlike every other accessor.
        return cert == null ? "unsigned certificate" : cert.toString();
    }
}
