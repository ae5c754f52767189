/*
 * Stretches or shrinks a byte string to a requested length with the n-fold operation; the input is
 * copied once, and fold can then be called for any size. The input must not be empty, since fold
 * divides by its length.
 */
package com.ibm.security.krb5.internal.crypto;

import java.nio.charset.StandardCharsets;

/** The n-fold operation of RFC 3961, section 5.1. */
public final class NFolder {

    private final byte[] input;

    public NFolder(byte[] input) {
        this.input = input.clone();
    }

    public NFolder(String input) {
        this(input.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Folds the input to size bytes: copies of the input, each rotated right by
     * 13 bits more than the one before, fill a length of lcm(size, input length),
     * and its blocks of size bytes are added in one's-complement arithmetic.
     */
    public byte[] fold(int size) {
        int inBits = input.length * 8;
        // Example: size 3 and a 2-byte input give lcm 6, so three copies, rotated by 0, 13 and 10
        // bits (26 mod 16), are summed.
        int lcm = size * input.length / gcd(size, input.length);
        int[] sum = new int[size];
        for (int copy = 0; copy < lcm / input.length; copy++) {
            int rotation = (13 * copy) % inBits;
            for (int i = 0; i < input.length; i++) {
                // Position copy * length + i of the repeated string lands in byte (that position
                // mod size) of the sum.
                sum[(copy * input.length + i) % size] += rotatedByte(i, rotation, inBits);
            }
        }
        byte[] out = new byte[size];
        int carry = 0;
        // Carries run from the last byte to the first, and the carry out of byte 0 is added back
        // at the end on the next pass, which makes the addition one's-complement; passes go on
        // until no carry is left.
        for (int pass = 0; pass < 2 || carry != 0; pass++) {
            for (int i = size - 1; i >= 0; i--) {
                carry += sum[i];
                sum[i] = carry & 0xff;
                carry >>>= 8;
            }
        }
        for (int i = 0; i < size; i++) {
            out[i] = (byte) sum[i];
        }
        return out;
    }

    private int rotatedByte(int index, int rotation, int inBits) {
        int value = 0;
        for (int bit = 0; bit < 8; bit++) {
            // A right rotation by r means output bit j comes from input bit j - r, wrapped around
            // the bit length of the input.
            int source = Math.floorMod(index * 8 + bit - rotation, inBits);
            value = (value << 1) | ((input[source / 8] >> (7 - source % 8)) & 1);
        }
        return value;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }
}
