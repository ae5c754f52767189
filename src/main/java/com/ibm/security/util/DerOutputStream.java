/*
 * Appends tagged DER values to its own in-memory buffer through DerValue.encode, writing strings
 * as UTF-8 bytes. The bytes come out through the inherited toByteArray.
 */
package com.ibm.security.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** Collects DER values one after another. */
public class DerOutputStream extends ByteArrayOutputStream {

    public void putGeneralString(String value) {
        DerValue.encode(this, DerValue.TAG_GENERAL_STRING, value.getBytes(StandardCharsets.UTF_8));
    }

    public void putOctetString(byte[] value) {
        DerValue.encode(this, DerValue.TAG_OCTET_STRING, value);
    }
}
