/*
 * Converts big integers to unsigned big-endian bytes, and slices, joins and pads byte arrays; the
 * ElGamal classes use toByteArray and leftPad to get fixed-width blocks.
 */
package com.ibm.crypto.provider;

import java.math.BigInteger;
import java.util.Arrays;

/** Operations on byte arrays. */
final class ByteArrays {

    private ByteArrays() {
    }

    /** The unsigned big-endian magnitude of a non-negative number, with no leading zero byte. */
    static byte[] toByteArray(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // BigInteger.toByteArray adds a zero sign byte when the top bit is set, so 255 gives 00
        // FF, which becomes FF; zero keeps its single 00 byte.
        return bytes.length > 1 && bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    static byte[] subarray(byte[] array, int offset, int length) {
        return Arrays.copyOfRange(array, offset, offset + length);
    }

    static byte[] concat(byte[] first, byte[] second) {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** The value as exactly size bytes, left-padded with zeros. */
    static byte[] leftPad(BigInteger value, int size) {
        byte[] bytes = toByteArray(value);
        byte[] result = new byte[size];
        // The value must fit in size bytes, or the destination offset goes negative and arraycopy
        // throws IndexOutOfBoundsException. Example: 0x01FF with size 4 gives 00 00 01 FF.
        System.arraycopy(bytes, 0, result, size - bytes.length, bytes.length);
        return result;
    }
}
