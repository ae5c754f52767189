/*
 * Parses one CRL with the X.509 certificate factory of the "SUN" provider, then forwards every
 * X509CRL method to that parsed object. Behaviour, exceptions and returned values are therefore
 * that implementation's. The byte-array constructor funnels into the stream one, and a malformed
 * encoding or a missing provider both surface as CRLException.
 */
package com.ibm.security.x509;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

/** An X.509 certificate revocation list, parsed from its encoding. */
public class X509CRLImpl extends X509CRL {

    /**
     * Set only in the constructor; every other method reads it.
     */
    private final X509CRL crl;

    public X509CRLImpl(byte[] encoding) throws CRLException {
        this(new ByteArrayInputStream(encoding));
    }

    /** Reads one CRL from the stream. */
    public X509CRLImpl(InputStream in) throws CRLException {
        try {
            // Naming the provider fixes which parser runs, whatever order the registered providers
            // are in, including after a test adds another provider.
            crl = (X509CRL) CertificateFactory.getInstance("X.509", "SUN").generateCRL(in);
        } catch (CertificateException | NoSuchProviderException e) {
            // Both a parse failure and a missing provider become a CRLException with the original
            // as its cause.
            throw new CRLException(e);
        }
    }

    @Override
    public byte[] getEncoded() throws CRLException {
        return crl.getEncoded();
    }

    @Override
    public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        // A bad signature is reported by throwing SignatureException, not by returning normally.
        crl.verify(key);
    }

    @Override
    public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        // sigProvider chooses the provider of the signature engine used for the check.
        crl.verify(key, sigProvider);
    }

    @Override
    public int getVersion() {
        return crl.getVersion();
    }

    @Override
    public Principal getIssuerDN() {
        return crl.getIssuerDN();
    }

    @Override
    public Date getThisUpdate() {
        return crl.getThisUpdate();
    }

    @Override
    public Date getNextUpdate() {
        return crl.getNextUpdate();
    }

    @Override
    public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
        // Null when the serial number is not listed in this CRL.
        return crl.getRevokedCertificate(serialNumber);
    }

    @Override
    public Set<? extends X509CRLEntry> getRevokedCertificates() {
        // Null when the CRL lists no revoked certificates.
        return crl.getRevokedCertificates();
    }

    @Override
    public byte[] getTBSCertList() throws CRLException {
        // These are the signed bytes that verify checks against getSignature.
        return crl.getTBSCertList();
    }

    @Override
    public byte[] getSignature() {
        return crl.getSignature();
    }

    @Override
    public String getSigAlgName() {
        return crl.getSigAlgName();
    }

    @Override
    public String getSigAlgOID() {
        return crl.getSigAlgOID();
    }

    @Override
    public byte[] getSigAlgParams() {
        return crl.getSigAlgParams();
    }

    @Override
    public String toString() {
        return crl.toString();
    }

    @Override
    public boolean isRevoked(Certificate cert) {
        return crl.isRevoked(cert);
    }

    @Override
    public boolean hasUnsupportedCriticalExtension() {
        return crl.hasUnsupportedCriticalExtension();
    }

    @Override
    public Set<String> getCriticalExtensionOIDs() {
        return crl.getCriticalExtensionOIDs();
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs() {
        return crl.getNonCriticalExtensionOIDs();
    }

    @Override
    public byte[] getExtensionValue(String oid) {
        // The DER-encoded extension value for the dotted identifier, or null when the CRL has no
        // such extension.
        return crl.getExtensionValue(oid);
    }
}
