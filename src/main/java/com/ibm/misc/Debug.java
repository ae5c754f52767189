/*
 * Gives per-component trace objects that print one line to System.err per call. Callers must check
 * the result of getInstance for null, because it returns an instance only when the property
 * selects the component.
 */
package com.ibm.misc;

import java.util.Arrays;

/**
 * A trace of entries, exits, texts and exceptions, written to System.err. It is off
 * unless the property com.ibm.misc.Debug names the component (a comma-separated list,
 * or "all"): getInstance then gives an instance, and null otherwise.
 */
public class Debug {

    static final String PROPERTY = "com.ibm.misc.Debug";

    private final String component;

    private Debug(String component) {
        this.component = component;
    }

    public static Debug getInstance(String component) {
        String value = System.getProperty(PROPERTY);
        if (value == null) {
            return null;
        }
        for (String name : value.split(",")) {
            // Entries are trimmed, so "jgss, krb5" selects both components; "all" ignores case,
            // but a component name must match exactly.
            if (name.trim().equalsIgnoreCase("all") || name.trim().equals(component)) {
                return new Debug(component);
            }
        }
        return null;
    }

    public void entry(long type, String className, String method, Object... args) {
        print(type, className, method, "entry " + Arrays.toString(args));
    }

    public void exit(long type, String className, String method) {
        print(type, className, method, "exit");
    }

    public void exit(long type, String className, String method, Object result) {
        print(type, className, method, "exit " + result);
    }

    public void text(long type, String className, String method, String text) {
        print(type, className, method, text);
    }

    public void exception(long type, String className, String method, Throwable thrown) {
        print(type, className, method, "exception " + thrown);
    }

    private void print(long type, String className, String method, String text) {
        // Example: component krb5, type 16 and an exit of Foo.bar print "[krb5 0x10] Foo.bar:
        // exit".
        System.err.println("[" + component + " 0x" + Long.toHexString(type) + "] " + className + "." + method + ": " + text);
    }
}
