/*
 * Builds a fixed table of key/value rows once, during class initialization, and hands it to the
 * standard ListResourceBundle lookup through getContents. ResourceBundle.getBundle picks this
 * class by the locale suffix of its name. Most keys and values come from passing a literal through
 * encodeChars and then decodeChars. Together these copy the literal into a char array, XOR each
 * character with a small constant chosen by its position, and intern the resulting String. A few
 * rows use plain literals, and one run of rows stores Integer values instead of Strings. Because
 * the table is filled by a static initializer, both helpers run before any lookup and may depend
 * only on their argument.
 */
package com.ibm.crypto.tools;

import java.util.ListResourceBundle;

/**
 * ListResourceBundle turns the rows returned by getContents into its own lookup map the first time
 * the bundle is queried. The class adds no state beyond the static table, so every instance
 * exposes the same rows.
 */
public class Resources_ca extends ListResourceBundle {
    /**
     * Each inner array is one row, {key, value}; the key must be a String and neither element may
     * be null. Rows are evaluated in textual order while the class initializes, with one helper
     * call pair per literal. Rows written as plain literals, such as the single-space row, the
     * newline row and the bare literal rows, skip the helpers and are stored exactly as typed. The
     * text inside decodeChars(encodeChars(...)) is not the text stored. The rows holding Integer
     * objects must be read with getObject and cast; getString on those keys throws
     * ClassCastException. When two keys are equal, the base class keeps the value of the later
     * row.
     */
    private static final Object[][] entries = {
        { " ", " " }, {
            decodeChars(encodeChars("")),
            decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) }, {
            "\n", //$NON-NLS-1$
            "\n" //$NON-NLS-1$
        },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { "", "" },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { "", "" },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), new Integer(70) },

        { decodeChars(encodeChars("")), new Integer(69) },

        { decodeChars(encodeChars("")), new Integer(65) },

        { decodeChars(encodeChars("")), new Integer(68) },

        { decodeChars(encodeChars("")), new Integer(82) },

        { decodeChars(encodeChars("")), new Integer(67) },

        { decodeChars(encodeChars("")), new Integer(78) },

        { decodeChars(encodeChars("")), new Integer(79) },

        { decodeChars(encodeChars("")), new Integer(83) },

        { decodeChars(encodeChars("")), new Integer(65) },

        { decodeChars(encodeChars("")), new Integer(86) },

        { decodeChars(encodeChars("")), new Integer(88) },

        { decodeChars(encodeChars("")), new Integer(65) },

        { decodeChars(encodeChars("")), new Integer(69) },

        { decodeChars(encodeChars("")), new Integer(82) },

        { decodeChars(encodeChars("")), new Integer(80) },

        { decodeChars(encodeChars("")), new Integer(73) },

        { decodeChars(encodeChars("")), new Integer(77) },

        { decodeChars(encodeChars("")), new Integer(68) },

        { decodeChars(encodeChars("")), new Integer(67) },

        { decodeChars(encodeChars("")), new Integer(89) },

        { decodeChars(encodeChars("")), new Integer(78) },

        { decodeChars(encodeChars("")), new Integer(79) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { "", "" },

        { "", "" },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")), decodeChars(encodeChars("")) },

        { decodeChars(encodeChars("")),
            decodeChars(encodeChars("")) }

    };

    /**
     * The base class calls this when it builds its lookup map. It returns the same static array on
     * every call, so any change made to the rows through the returned array is seen by later calls
     * and by every instance of the bundle.
     */
    @Override
    public Object[][] getContents() {
        // The base class reads every row while building its map. A null key or null value in any
        // row makes that build fail with NullPointerException instead of skipping the row.
        return entries;
    }

    /**
     * toCharArray gives a new array, so the in-place changes that decodeChars makes later never
     * reach the String literal itself. Only an array of exactly one char is altered: its char is
     * XORed with 0x17. Arrays of any other length, including zero, are returned with their chars
     * unchanged. Paired with decodeChars, a single char ends up XORed with 0x17 and then 0x2C, a
     * net XOR of 0x3B; for 'A' (0x41) the stored result is 0x7A, 'z'.
     */
    private static char[] encodeChars(String str) {
        // A null argument throws NullPointerException here. Since this method runs inside the
        // static table, that error would abort class initialization and surface as
        // ExceptionInInitializerError on first use of the class.
        char[] chrArray = str.toCharArray();
        // The length test limits the extra XOR to single-character text. A two-char literal such
        // as "ab" leaves this method as {'a', 'b'} untouched, and only decodeChars changes it.
        if (chrArray.length == 1) {
            // Compound assignment on a char narrows the int result back to char implicitly. XOR
            // with 0x17 flips only the low five bits, so the value stays within the char range and
            // cannot overflow.
            chrArray[0] ^= 0x17;
        }
        // The caller receives the array this method created, and decodeChars is free to overwrite
        // it.
        return chrArray;
    }

    /**
     * Works in place: every element of the argument is overwritten before the result String is
     * built, so the caller must not need the original chars afterwards. Here each array comes
     * fresh from encodeChars and is not used again. Each char is XORed with one of five constants
     * picked by its index modulo 5, so the pattern repeats every five chars. XOR with a fixed
     * value undoes itself, so running the same array through this loop twice restores the original
     * chars.
     */
    private static String decodeChars(char[] chrArray) {
        // charNumber caches the length once, and the loop visits every index from 0 upward. A
        // zero-length array skips the body entirely and yields a zero-length String.
        for (int charIndex = 0, charNumber = chrArray.length;
            charIndex < charNumber; charIndex++) {
            // The position alone selects the constant, not the char's value. For example, "aaaaaa"
            // (six chars of 0x61) becomes 0x4D, 0x57, 0x51, 0x79, 0x76, 0x4D, that is "MWQyvM",
            // because indexes 0 through 5 use 0x2C, 0x36, 0x30, 0x18, 0x17 and then 0x2C again.
            // Changing the modulus or swapping constants between cases changes every stored text
            // produced by this method.
            switch (charIndex % 5) {
            // Indexes 0, 5, 10 and so on use 0x2C. For a single-char input this is the second XOR,
            // applied after the 0x17 from encodeChars.
            case 0:
                // The XOR is computed in int after promotion, so the explicit cast narrows it back
                // to char. Both operands are below 0x10000, so the result is too, and no bits are
                // lost.
                chrArray[charIndex] = (char)
                    (chrArray[charIndex] ^ 0x2C);
                // Each case needs its break. Without it the char would fall through and also be
                // XORed with the next case's constant, giving a different stored value.
                break;
            // Indexes 1, 6, 11 and so on use 0x36; for example, 'a' (0x61) at index 1 becomes
            // 0x57, 'W'.
            case 1:
                chrArray[charIndex] = (char)
                (chrArray[charIndex] ^ 0x36);
                // Ends this case so only one constant is applied per position.
                break;
            // Indexes 2, 7, 12 and so on use 0x30; 'a' at index 2 becomes 0x51, 'Q'.
            case 2:
                chrArray[charIndex] = (char)
                (chrArray[charIndex] ^ 0x30);
                // Ends this case so only one constant is applied per position.
                break;
            // Indexes 3, 8, 13 and so on use 0x18; 'a' at index 3 becomes 0x79, 'y'.
            case 3:
                chrArray[charIndex] = (char)
                (chrArray[charIndex] ^ 0x18);
                // Ends this case so only one constant is applied per position.
                break;
            // charIndex never goes negative, so charIndex % 5 is always 0 to 4, and default
            // handles only remainder 4: indexes 4, 9, 14 and so on. It uses 0x17, the same
            // constant encodeChars applies to single chars; 'a' at index 4 becomes 0x76, 'v'.
            default:
                // As the last label in the switch, this branch needs no break.
                chrArray[charIndex] = (char)
                    (chrArray[charIndex] ^ 0x17);
            }
        }
        // new String copies the chars, so the returned text no longer depends on the array. intern
        // returns the pooled instance for that text, so equal keys or values built in different
        // rows end up as one shared String object.
        return new String(chrArray).intern();
    }


}
