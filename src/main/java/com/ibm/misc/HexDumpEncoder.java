/*
 * Turns a byte array into a multi-line text dump; an empty array gives an empty string.
 */
package com.ibm.misc;

/**
 * Formats bytes as a hex dump: sixteen bytes a line, each line led by its offset
 * and closed by the printable characters of its bytes.
 */
public class HexDumpEncoder {

    private static final int BYTES_PER_LINE = 16;

    public String encodeBuffer(byte[] buffer) {
        StringBuilder out = new StringBuilder();
        for (int offset = 0; offset < buffer.length; offset += BYTES_PER_LINE) {
            // %04X sets only a minimum width, so offsets past 0xFFFF take more digits.
            out.append(String.format("%04X: ", offset));
            StringBuilder text = new StringBuilder();
            for (int i = offset; i < offset + BYTES_PER_LINE; i++) {
                if (i < buffer.length) {
                    int b = buffer[i] & 0xff;
                    out.append(String.format("%02X ", b));
                    // Only printable ASCII from 0x20 to 0x7E is shown; every other byte prints as
                    // a dot.
                    text.append(b >= 0x20 && b < 0x7f ? (char) b : '.');
                } else {
                    // A short last line gets three spaces for each missing byte, so its text
                    // column lines up with the lines above.
                    out.append("   ");
                }
                // An extra space after the eighth byte splits each line into two halves.
                if (i == offset + BYTES_PER_LINE / 2 - 1) {
                    out.append(' ');
                }
            }
            out.append(' ').append(text).append(System.lineSeparator());
        }
        return out.toString();
    }
}
