/*
 * Fills new arrays with bytes from one SecureRandom that all callers share.
 */
package com.ibm.security.krb5.internal.crypto;

import java.security.SecureRandom;

/** Random confounder bytes, put before the plain text of a Kerberos message. */
public final class Confounder {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Confounder() {
    }

    public static byte[] bytes(int size) {
        // Size 0 gives an empty array; a negative size throws NegativeArraySizeException.
        byte[] data = new byte[size];
        RANDOM.nextBytes(data);
        return data;
    }
}
