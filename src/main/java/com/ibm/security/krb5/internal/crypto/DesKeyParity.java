/*
 * Makes each of the eight key bytes from offset onwards have an odd number of set bits; offset + 8
 * must not exceed the array length.
 */
package com.ibm.security.krb5.internal.crypto;

/** Sets the odd parity bit of the eight bytes of a DES key. */
public final class DesKeyParity {

    private DesKeyParity() {
    }

    public static void setParity(byte[] key, int offset) {
        for (int i = offset; i < offset + 8; i++) {
            int b = key[i] & 0xfe;
            // Example: 0x00 becomes 0x01, while 0x02 already has one set bit above the low bit and
            // stays 0x02.
            key[i] = (byte) (Integer.bitCount(b) % 2 == 0 ? b | 1 : b);
        }
    }
}
