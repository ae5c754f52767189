/*
 * Creates the key pair generator when it is constructed. generate must run before getPrivateKey or
 * getSelfCert, since both read the pair it stores. getSelfCert fills an X509CertInfo with one name
 * as both subject and issuer, and X509CertImpl signs it with the pair's private key, using the
 * signature algorithm and provider given at construction.
 */
package com.ibm.security.x509;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

/** Generates a key pair and a self-signed certificate for it. */
public class CertAndKeyGen {

    private final KeyPairGenerator generator;
    private final String sigAlg;
    private final String provider;
    private KeyPair pair;

    public CertAndKeyGen(String keyAlg, String sigAlg, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // A null provider lets the JCA pick any installed implementation, and that same null is
        // passed on to signing.
        this.generator = provider == null ? KeyPairGenerator.getInstance(keyAlg)
                : KeyPairGenerator.getInstance(keyAlg, provider);
        this.sigAlg = sigAlg;
        this.provider = provider;
    }

    public void generate(int keySize) {
        generator.initialize(keySize);
        pair = generator.generateKeyPair();
    }

    public PrivateKey getPrivateKey() {
        return pair.getPrivate();
    }

    /** A certificate of the public key, issued by and to myName, valid from now for the given seconds. */
    public X509Certificate getSelfCert(X500Name myName, long validitySeconds) throws CertificateException {
        Date firstDate = new Date();
        // Seconds are converted to milliseconds: 3600 gives a period that ends one hour after
        // firstDate.
        Date lastDate = new Date(firstDate.getTime() + validitySeconds * 1000L);
        X509CertInfo info = new X509CertInfo();
        // The serial is the creation time in whole seconds, so two certificates made within the
        // same second get the same serial.
        info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber((int) (firstDate.getTime() / 1000)));
        info.set(X509CertInfo.VALIDITY, new CertificateValidity(firstDate, lastDate));
        info.set(X509CertInfo.SUBJECT, myName);
        info.set(X509CertInfo.ISSUER, myName);
        info.set(X509CertInfo.KEY, pair.getPublic());
        X509CertImpl cert = new X509CertImpl(info);
        cert.sign(pair.getPrivate(), sigAlg, provider);
        return cert;
    }
}
