/*
 * Pairs an object identifier with optional encoded parameters and translates between identifiers
 * and standard names through one fixed table. get turns a name into an identifier and getName does
 * the reverse. getAlgParameters hands getName's result to the JCA to decode the parameters.
 * Parameter bytes are cloned on the way in and out, so callers cannot change an instance after it
 * is built.
 */
package com.ibm.security.x509;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** An algorithm identifier: an object identifier with its encoded parameters, if any. */
public class AlgorithmId {

    /**
     * Keys are dotted identifiers and values are standard names. Both directions are looked up in
     * this one table, so each name must appear only once.
     */
    private static final Map<String, String> NAMES = Map.of(
            "1.2.840.113549.1.1.1", "RSA",
            "1.2.840.10040.4.1", "DSA",
            "1.2.840.10045.2.1", "EC",
            "1.2.840.113549.1.3.1", "DH",
            "1.2.840.113549.1.12.1.3", "PBEWithSHA1AndDESede",
            "1.2.840.113549.1.12.1.6", "PBEWithSHA1AndRC2_40",
            "1.2.840.113549.1.12.1.5", "PBEWithSHA1AndRC2_128",
            "1.2.840.113549.1.12.1.1", "PBEWithSHA1AndRC4_128");

    private final ASN1ObjectIdentifier oid;

    /** The object identifier of a named algorithm; an identifier in dotted form stands for itself. */
    public static ASN1ObjectIdentifier get(String name) throws NoSuchAlgorithmException {
        // The scan compares names case-insensitively, so "rsa" and "RSA" both resolve to the same
        // identifier.
        for (Map.Entry<String, String> entry : NAMES.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(name)) {
                return new ASN1ObjectIdentifier(entry.getKey());
            }
        }
        // A name not in the table must itself parse as a dotted identifier: "1.2.3" is returned as
        // is, while "foo" makes Bouncy Castle throw IllegalArgumentException, which is rethrown as
        // NoSuchAlgorithmException.
        try {
            return new ASN1ObjectIdentifier(name);
        } catch (IllegalArgumentException e) {
            throw new NoSuchAlgorithmException("unknown algorithm: " + name);
        }
    }
    private final byte[] encodedParams;

    public AlgorithmId(ASN1ObjectIdentifier oid) {
        this(oid, null);
    }

    public AlgorithmId(ASN1ObjectIdentifier oid, byte[] encodedParams) {
        this.oid = oid;
        this.encodedParams = encodedParams == null ? null : encodedParams.clone();
    }

    public ASN1ObjectIdentifier getOID() {
        return oid;
    }

    public byte[] getEncodedParams() {
        return encodedParams == null ? null : encodedParams.clone();
    }

    /** The standard name of the algorithm, or its object identifier where it has none here. */
    public String getName() {
        // An identifier missing from the table falls back to its dotted form.
        return NAMES.getOrDefault(oid.getId(), oid.getId());
    }

    /** The parameters, or null when there are none or no provider reads them. */
    public AlgorithmParameters getAlgParameters() {
        if (encodedParams == null) {
            return null;
        }
        try {
            // The name comes from getName, so an identifier that is not in the table is looked up
            // in dotted form. A missing implementation or unreadable parameter bytes give null
            // instead of an exception.
            AlgorithmParameters params = AlgorithmParameters.getInstance(getName());
            params.init(encodedParams);
            return params;
        } catch (NoSuchAlgorithmException | IOException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
