/*
 * Encrypts ElGamal blocks. calculateA draws the secret k and returns a, and encrypt reuses that k
 * for every block until calculateA is called again, so calculateA must be called before the first
 * encrypt.
 */
package com.ibm.crypto.provider;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * ElGamal encryption under the public value y of the group (p, g): for a random k, the
 * agreement value is a = g^k mod p and each block m becomes m * y^k mod p.
 */
final class ElGamalEncrypter {

    private final BigInteger y;
    private final BigInteger p;
    private final BigInteger g;
    private final int blockSize;
    private final SecureRandom random;
    private BigInteger k;

    ElGamalEncrypter(BigInteger y, BigInteger p, BigInteger g, int blockSize, SecureRandom random) {
        this.y = y;
        this.p = p;
        this.g = g;
        this.blockSize = blockSize;
        this.random = random == null ? new SecureRandom() : random;
    }

    /** Picks a new random k and gives g^k mod p, unsigned. */
    byte[] calculateA() {
        BigInteger pMinusOne = p.subtract(BigInteger.ONE);
        do {
            // Candidates with the bit length of p are drawn again until 1 <= k <= p - 2.
            k = new BigInteger(p.bitLength(), random);
        } while (k.signum() == 0 || k.compareTo(pMinusOne) >= 0);
        return ByteArrays.toByteArray(g.modPow(k, p));
    }

    /** The block times y^k mod p, as blockSize bytes. */
    byte[] encrypt(byte[] block) {
        BigInteger m = new BigInteger(1, block);
        // blockSize has to cover the byte length of p, or leftPad throws when a result is too
        // large for it.
        return ByteArrays.leftPad(m.multiply(y.modPow(k, p)).mod(p), blockSize);
    }
}
