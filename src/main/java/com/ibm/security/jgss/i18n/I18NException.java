/*
 * Builds messages from PropertyResource keys and throws them as unchecked exceptions; the throw
 * methods never return normally.
 */
package com.ibm.security.jgss.i18n;

import java.text.MessageFormat;

/** Throws the standard unchecked exceptions with messages looked up in PropertyResource. */
public final class I18NException {

    private I18NException() {
    }

    public static String format(String key, Object[] params) {
        String message = PropertyResource.getGeneralInstance().getString(key);
        // Without parameters the text is returned untouched, so quotes and braces stay literal;
        // with parameters MessageFormat fills {0}, {1} and so on, and treats single quotes as
        // escapes.
        return params == null ? message : MessageFormat.format(message, params);
    }

    public static void throwIllegalArgumentException(String key) {
        throw new IllegalArgumentException(format(key, null));
    }

    public static void throwIllegalArgumentException(String key, Object[] params) {
        throw new IllegalArgumentException(format(key, params));
    }

    public static void throwUnsupportedOperationException(String key) {
        throw new UnsupportedOperationException(format(key, null));
    }
}
