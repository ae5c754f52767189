/*
 * Finds the certification path of an end entity certificate in a list of certificates with the
 * PKIX builder, taking each certificate whose subject equals its issuer as a trust anchor. build
 * must run before getChain and getRootCertificate, which read the chain and root it leaves behind.
 * Each build clears the chain first.
 */
package com.ibm.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the PKIX certification path of an end entity certificate from a set of
 * certificates, whose self-signed members are the trust anchors.
 */
final class ChainBuilder {

    private final List<X509Certificate> chain = new ArrayList<>();
    private X509Certificate root;

    void build(X509Certificate endEntity, List<?> certificates)
            throws CertificateException, InvalidAlgorithmParameterException {
        Set<TrustAnchor> anchors = new HashSet<>();
        for (Object cert : certificates) {
            // Every element must be an X509Certificate, or the cast throws ClassCastException.
            X509Certificate x509 = (X509Certificate) cert;
            // Only the names are compared here and no signature is checked, so any certificate
            // that names itself as its issuer becomes an anchor.
            if (x509.getSubjectX500Principal().equals(x509.getIssuerX500Principal())) {
                anchors.add(new TrustAnchor(x509, null));
            }
        }
        chain.clear();
        // An end entity that is itself an anchor needs no path: the chain stays empty and the end
        // entity is its own root.
        if (anchors.stream().anyMatch(anchor -> anchor.getTrustedCert().equals(endEntity))) {
            root = endEntity;
            return;
        }
        X509CertSelector target = new X509CertSelector();
        target.setCertificate(endEntity);
        PKIXBuilderParameters params = new PKIXBuilderParameters(anchors, target);
        // Revocation is not checked, so the builder needs no CRL or OCSP source.
        params.setRevocationEnabled(false);
        try {
            // The whole list, anchors included, is the store that the builder searches for
            // intermediate certificates.
            params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certificates)));
            PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) CertPathBuilder.getInstance("PKIX").build(params);
            for (Certificate cert : result.getCertPath().getCertificates()) {
                chain.add((X509Certificate) cert);
            }
            // A PKIX path leaves out its anchor, so the root is taken from the result's trust
            // anchor instead.
            root = result.getTrustAnchor().getTrustedCert();
        } catch (NoSuchAlgorithmException | CertPathBuilderException e) {
            throw new CertificateException("no certification path: " + e.getMessage(), e);
        }
    }

    /** The path from the end entity up to, and without, the root. */
    List<X509Certificate> getChain() {
        // A copy, so changes made by callers never reach the stored chain.
        return new ArrayList<>(chain);
    }

    X509Certificate getRootCertificate() {
        return root;
    }
}
