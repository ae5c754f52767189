/*
 * Decrypts ElGamal blocks. setA must be called first, because it computes the modular inverse of
 * a^x that decrypt multiplies each block by.
 */
package com.ibm.crypto.provider;

import java.math.BigInteger;

/** ElGamal decryption with the private value x: each block c becomes c * a^-x mod p. */
final class ElGamalDecrypter {

    private final BigInteger x;
    private final BigInteger p;
    private BigInteger inverse;

    ElGamalDecrypter(BigInteger x, BigInteger p) {
        this.x = x;
        this.p = p;
    }

    /** Takes the agreement value a of the encrypted message. */
    void setA(byte[] a) {
        inverse = new BigInteger(1, a).modPow(x, p).modInverse(p);
    }

    /** The block decrypted, as exactly as many bytes as p has, left-padded with zeros. */
    byte[] decrypt(byte[] block) {
        // Example: with a 1024-bit p, every result is 128 bytes, whatever the size of the block.
        return ByteArrays.leftPad(new BigInteger(1, block).multiply(inverse).mod(p), ByteArrays.toByteArray(p).length);
    }
}
