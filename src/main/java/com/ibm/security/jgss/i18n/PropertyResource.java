package com.ibm.security.jgss.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the security classes, by key. A key with no message in the
 * bundle com.ibm.security.jgss.i18n.General stands for itself.
 */
public class PropertyResource {

    private static final PropertyResource GENERAL = new PropertyResource("com.ibm.security.jgss.i18n.General");

    private final ResourceBundle bundle;

    private PropertyResource(String bundleName) {
        ResourceBundle found;
        try {
            found = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            found = null;
        }
        bundle = found;
    }

    public static PropertyResource getGeneralInstance() {
        return GENERAL;
    }

    public String getString(String key) {
        return bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
    }
}
