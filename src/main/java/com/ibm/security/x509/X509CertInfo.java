/*
 * Holds the named fields of a certificate in a map, with a fixed table that gives each allowed
 * name the type its value must have. set checks both the name and the value's type, while get
 * checks only the name. The package constructor copies serial, validity, subject, issuer and key
 * from a parsed certificate, and it leaves ALGORITHM_ID unset.
 */
package com.ibm.security.x509;

import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

/** The fields of a certificate to be signed, by name. */
public class X509CertInfo {

    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String VALIDITY = "validity";
    public static final String SUBJECT = "subject";
    public static final String ISSUER = "issuer";
    public static final String KEY = "key";
    public static final String ALGORITHM_ID = "algorithmID";

    /**
     * A field name not listed here is rejected by both get and set.
     */
    private static final Map<String, Class<?>> TYPES = Map.of(SERIAL_NUMBER, CertificateSerialNumber.class,
            VALIDITY, CertificateValidity.class, SUBJECT, X500Name.class, ISSUER, X500Name.class,
            KEY, PublicKey.class, ALGORITHM_ID, AlgorithmId.class);

    private final Map<String, Object> fields = new HashMap<>();

    public X509CertInfo() {
    }

    X509CertInfo(X509Certificate cert) {
        fields.put(SERIAL_NUMBER, new CertificateSerialNumber(cert.getSerialNumber()));
        fields.put(VALIDITY, new CertificateValidity(cert.getNotBefore(), cert.getNotAfter()));
        // The names are rebuilt from the principal's default RFC 2253 string.
        fields.put(SUBJECT, new X500Name(cert.getSubjectX500Principal().getName()));
        fields.put(ISSUER, new X500Name(cert.getIssuerX500Principal().getName()));
        fields.put(KEY, cert.getPublicKey());
    }

    public Object get(String name) throws CertificateException {
        checkName(name);
        // Null for an allowed name that was never set.
        return fields.get(name);
    }

    public void set(String name, Object value) throws CertificateException {
        checkName(name);
        // isInstance is false for null, so null is never stored. For example, set(KEY, "text")
        // fails with "key takes a PublicKey".
        if (!TYPES.get(name).isInstance(value)) {
            throw new CertificateException(name + " takes a " + TYPES.get(name).getSimpleName());
        }
        fields.put(name, value);
    }

    private static void checkName(String name) throws CertificateException {
        if (!TYPES.containsKey(name)) {
            throw new CertificateException("no certificate field named " + name);
        }
    }
}
