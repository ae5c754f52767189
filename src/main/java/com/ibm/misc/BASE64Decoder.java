/*
 * Decodes Base64 with the MIME decoder once white space is removed, and turns malformed input into
 * an IOException.
 */
package com.ibm.misc;

import java.io.IOException;
import java.util.Base64;

/** Decodes Base64 text; line breaks and other white space are skipped. */
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            // The MIME decoder also skips any other characters outside the Base64 alphabet.
            return Base64.getMimeDecoder().decode(text.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
