/*
 * Serves every lookup from one shared instance, and getString returns the key it is given,
 * unchanged.
 */
package com.ibm.security.jgss.i18n;

/**
 * The general messages of the security classes, by key. This copy's message keys are
 * hidden and it ships no message texts, so a key stands for its own message.
 */
public class PropertyResource {

    private static final PropertyResource GENERAL = new PropertyResource();

    public static PropertyResource getGeneralInstance() {
        return GENERAL;
    }

    public String getString(String key) {
        return key;
    }
}
