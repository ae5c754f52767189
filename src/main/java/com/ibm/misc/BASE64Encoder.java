/*
 * Writes Base64 lines to a stream and flushes it.
 */
package com.ibm.misc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/** Encodes bytes as Base64 text in lines of 64 characters, each closed by a line break. */
public class BASE64Encoder {

    public void encodeBuffer(byte[] data, OutputStream out) throws IOException {
        out.write(Base64.getMimeEncoder(64, new byte[] { '\n' }).encode(data));
        // The MIME encoder puts separators only between lines, so the break after the last line is
        // written here; empty data gives a single line break.
        out.write('\n');
        out.flush();
    }
}
