/*
 * Holds one DER tag-length-value as a tag byte plus contents, either parsed whole from an encoding
 * through DerInputStream or built directly by package code. toByteArray rebuilds the full encoding
 * with encode, which writes the short length form below 128 and the long form from 128 up. getOID
 * goes through that rebuilt encoding because Bouncy Castle parses an object identifier from its
 * complete tag, length and contents.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** One DER value: its tag and its contents. */
public class DerValue {

    static final byte TAG_OCTET_STRING = 0x04;
    static final byte TAG_OBJECT_ID = 0x06;
    static final byte TAG_INTEGER = 0x02;
    static final byte TAG_GENERAL_STRING = 0x1B;
    static final byte TAG_SEQUENCE = 0x30;

    final byte tag;
    final byte[] data;

    /**
     * Trailing bytes are rejected, so the encoding must be exactly one value and nothing more.
     */
    public DerValue(byte[] encoding) throws IOException {
        DerInputStream in = new DerInputStream(encoding);
        DerValue value = in.getDerValue();
        if (in.available() != 0) {
            throw new IOException("extra data after the DER value");
        }
        tag = value.tag;
        data = value.data;
    }

    DerValue(byte tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }

    /** The tag byte of a value of the given class (0x00, 0x40, 0x80 or 0xC0), form and number. */
    public static byte createTag(byte tagClass, boolean constructed, byte number) {
        // For example, class 0x80, constructed and number 3 give 0x80 | 0x20 | 0x03 = 0xA3.
        return (byte) (tagClass | (constructed ? 0x20 : 0) | number);
    }

    public DerInputStream toDerInputStream() {
        return new DerInputStream(data);
    }

    public ASN1ObjectIdentifier getOID() throws IOException {
        if (tag != TAG_OBJECT_ID) {
            throw new IOException("not an object identifier");
        }
        return ASN1ObjectIdentifier.getInstance(toByteArray());
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encode(out, tag, data);
        return out.toByteArray();
    }

    static void encode(ByteArrayOutputStream out, byte tag, byte[] contents) {
        out.write(tag);
        int length = contents.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            // count is the number of bytes that hold the length. For example, 300 has 9
            // significant bits, so (9 + 7) / 8 = 2, and the loop writes 0x82 and then 0x01, 0x2C,
            // because write keeps only the low 8 bits of each shifted value.
            int count = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; i--) {
                out.write(length >>> (8 * i));
            }
        }
        out.write(contents, 0, contents.length);
    }
}
