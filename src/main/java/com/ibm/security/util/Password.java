/*
 * Reads a password in one of two ways: with the console's no-echo prompt, or, for any other
 * stream, byte by byte up to a newline, with each byte taken as one char. Every working buffer is
 * overwritten with spaces once it is no longer needed.
 */
package com.ibm.security.util;

import java.io.Console;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** Reads a password: from the console without echo when the stream is the terminal, else a line of the stream. */
public final class Password {

    private Password() {
    }

    /** The password typed, or null when nothing was: an empty line or the end of the input. */
    public static char[] readPassword(InputStream in) throws IOException {
        Console console = System.console();
        // The console is used only when the caller passes System.in itself; a stream that wraps
        // System.in falls through to line reading.
        if (in == System.in && console != null) {
            char[] typed = console.readPassword();
            return typed == null || typed.length == 0 ? null : typed;
        }
        char[] line = new char[128];
        int length = 0;
        int c;
        // Carriage returns are skipped, so a line ending in CRLF gives the same password as one
        // ending in LF.
        while ((c = in.read()) != -1 && c != '\n') {
            if (c == '\r') {
                continue;
            }
            if (length == line.length) {
                // Capacity doubles, 128 to 256 and so on. The old buffer is blanked so that no
                // partial copy of the password is left behind.
                char[] longer = Arrays.copyOf(line, line.length * 2);
                Arrays.fill(line, ' ');
                line = longer;
            }
            line[length++] = (char) c;
        }
        char[] password = length == 0 ? null : Arrays.copyOf(line, length);
        Arrays.fill(line, ' ');
        return password;
    }
}
