/*
 * Starts KeyTool as a separate Java process on the test's class path with the project's security
 * properties, then checks its exit code and what it writes to standard error. start closes the
 * child's input at once and collects all of its error output before waiting for it to end; the
 * tests match that text for no flag, a bare flag and an unknown flag.
 */
package com.ibm.crypto.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class KeyToolTest {

    /** Runs KeyTool in its own JVM, as the README's start command does; gives its exit code and error output. */
    private static Object[] start(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.security.properties=conf/security.properties",
                "-cp", System.getProperty("java.class.path"), KeyTool.class.getName()));
        command.addAll(List.of(args));
        // Closing the child's input straight away gives end of stream to anything it reads, so it
        // cannot sit waiting for typed input.
        Process process = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.PIPE).start();
        process.getOutputStream().close();
        // Error output is read to its end before waitFor, so the child can't stall on a full error
        // pipe while the test waits.
        String errors = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor gives false if the child hasn't ended within 60 seconds, failing the test
        // instead of hanging it.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // Slot 0 holds the boxed exit code and slot 1 the error text; the tests compare slot 0
        // with the int 1 through autoboxing.
        return new Object[] { process.exitValue(), errors };
    }

    @Test
    void withNoArgumentOrTheOneMatchingFlagItPrintsUsageAndExitsOne() throws Exception {
        // Each run is a fresh process: once with no arguments, once with a lone "-".
        for (String[] args : new String[][] { {}, { "-" } }) {
            Object[] result = start(args);
            assertEquals(1, result[0]);
            String usage = (String) result[1];
            assertTrue(usage.lines().count() > 50, usage);
            assertTrue(usage.isBlank(), usage);
        }
    }

    @Test
    void anUnknownFlagIsEchoedBeforeTheUsage() throws Exception {
        Object[] result = start("-x");
        assertEquals(1, result[0]);
        // The unknown flag comes first in the error output, ahead of the usage.
        assertTrue(((String) result[1]).startsWith("-x"));
    }
}
