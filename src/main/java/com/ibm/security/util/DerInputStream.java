/*
 * Reads DER values with one-byte tags in turn from a slice of a buffer, advancing position. The
 * typed getters check the tag and return the contents, and getSequence reads a sequence's contents
 * through a nested stream.
 */
package com.ibm.security.util;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads DER values one after another from a range of bytes. */
public class DerInputStream {

    private final byte[] buffer;
    private int position;
    private final int end;

    public DerInputStream(byte[] data) {
        this(data, 0, data.length);
    }

    public DerInputStream(byte[] data, int offset, int length) {
        buffer = data;
        position = offset;
        end = offset + length;
    }

    public int available() {
        return end - position;
    }

    public DerValue getDerValue() throws IOException {
        if (end - position < 2) {
            throw new IOException("DER value truncated");
        }
        byte tag = buffer[position++];
        // A length under 0x80 is the value itself. Otherwise the low seven bits count the length
        // bytes that follow, from one to four. Example: 0x82 0x01 0x00 gives count 2 and length
        // 256.
        int length = buffer[position++] & 0xff;
        if (length >= 0x80) {
            int count = length & 0x7f;
            if (count == 0 || count > 4 || count > end - position) {
                throw new IOException("bad DER length");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (buffer[position++] & 0xff);
            }
        }
        // Four length bytes with the top bit set overflow to a negative int, which is caught here
        // along with lengths that run past end.
        if (length < 0 || length > end - position) {
            throw new IOException("DER value truncated");
        }
        // The contents are copied, so the returned value does not depend on buffer.
        byte[] contents = Arrays.copyOfRange(buffer, position, position + length);
        position += length;
        return new DerValue(tag, contents);
    }

    private byte[] getContents(byte expectedTag) throws IOException {
        DerValue value = getDerValue();
        if (value.tag != expectedTag) {
            throw new IOException("unexpected DER tag " + value.tag + ", expected " + expectedTag);
        }
        return value.data;
    }

    public int getInteger() throws IOException {
        // The contents are read as a signed two's-complement number. A value outside the int range
        // throws ArithmeticException.
        return new BigInteger(getContents(DerValue.TAG_INTEGER)).intValueExact();
    }

    public String getGeneralString() throws IOException {
        return new String(getContents(DerValue.TAG_GENERAL_STRING), StandardCharsets.UTF_8);
    }

    public byte[] getOctetString() throws IOException {
        return getContents(DerValue.TAG_OCTET_STRING);
    }

    /** The values of the next SEQUENCE; startLength is the number of values expected, a sizing hint. */
    public DerValue[] getSequence(int startLength) throws IOException {
        // Values inside the sequence are not checked for tags. One that runs past the sequence's
        // end fails as truncated.
        DerInputStream contents = new DerInputStream(getContents(DerValue.TAG_SEQUENCE));
        List<DerValue> values = new ArrayList<>(startLength);
        while (contents.available() > 0) {
            values.add(contents.getDerValue());
        }
        return values.toArray(new DerValue[0]);
    }
}
