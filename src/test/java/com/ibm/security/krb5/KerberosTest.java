/*
 * Tests Kerberos helpers: n-fold against published vectors, two debug switches that dump bytes as
 * hex only for categories switched on, and the argument checks of triple-DES encryption.
 * captureOut redirects System.out for one action so the printed dumps can be compared.
 */
package com.ibm.security.krb5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.security.jgss.Debug;
import com.ibm.security.krb5.internal.crypto.Des3EType;
import com.ibm.security.krb5.internal.crypto.NFolder;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class KerberosTest {

    private static String captureOut(Runnable action) {
        // System.out is restored in finally even when the action throws, so later tests print to
        // the real stream.
        PrintStream saved = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(saved);
        }
        // Decoded with the platform default charset, which is enough for the ASCII hex dumps.
        return buffer.toString();
    }

    @Test
    void nFoldMatchesRfc3961Vectors() {
        HexFormat hex = HexFormat.of();
        // Each call folds its input to the given length in bytes: 8, 7 and 32 bytes give 16, 14
        // and 64 hex digits.
        assertEquals("be072631276b1955", hex.formatHex(new NFolder("012345").fold(8)));
        assertEquals("78a07b6caf85fa", hex.formatHex(new NFolder("password").fold(7)));
        assertEquals("6b65726265726f737b9b5b2b93132b935c9bdcdad95c9899c4cae4dee6d6cae4",
                hex.formatHex(new NFolder("kerberos").fold(32)));
    }

    @Test
    void krb5DebugDumpsBytesOnlyForCategoriesSwitchedOn() {
        Krb5Debug debug = new Krb5Debug();
        byte[] data = { 0x4b, 0x52, 0x42 };
        debug.set(Krb5Debug.CRYPTO);
        // The category is set on an instance but read through a static check, so the switch is
        // shared state, not kept per instance.
        assertTrue(Krb5Debug.on(Krb5Debug.CRYPTO));
        // Bytes are dumped as upper-case hex pairs separated by spaces: 0x4b, 0x52, 0x42 print as
        // "4B 52 42".
        assertTrue(captureOut(() -> debug.out(Krb5Debug.CRYPTO, data)).contains("4B 52 42"));
        debug.unset(Krb5Debug.CRYPTO);
        assertFalse(Krb5Debug.on(Krb5Debug.CRYPTO));
        // With the category off, nothing at all is printed.
        assertEquals("", captureOut(() -> debug.out(Krb5Debug.CRYPTO, data)));
    }

    @Test
    void jgssDebugDumpsBytesOnlyForCategoriesSwitchedOn() {
        // A fresh BitSet has every bit clear, so no category starts on.
        Debug debug = new Debug(new BitSet(12));
        byte[] data = { 0x4a, 0x47 };
        assertFalse(debug.on());
        debug.set(Debug.OPTS_CAT_MIC);
        assertTrue(debug.on(Debug.OPTS_CAT_MIC));
        assertTrue(captureOut(() -> debug.out(Debug.OPTS_CAT_MIC, data)).contains("4A 47"));
        // Unsetting OPTS_ALL clears every category, so on() with no argument is false again.
        debug.unset(Debug.OPTS_ALL);
        assertFalse(debug.on());
    }

    @Test
    void des3ChecksItsInputsBeforeEncrypting() {
        Des3EType des3 = new Des3EType();
        assertEquals(Des3EType.KEY_SIZE, des3.keySize());
        // A 16-byte key, a 4-byte initial vector next to a 24-byte key, and null data each give
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> des3.encrypt(new byte[8], new byte[16], 1));
        assertThrows(IllegalArgumentException.class, () -> des3.encrypt(new byte[8], new byte[24], new byte[4], 1));
        assertThrows(IllegalArgumentException.class, () -> des3.decrypt(null, new byte[24], 1));
    }
}
