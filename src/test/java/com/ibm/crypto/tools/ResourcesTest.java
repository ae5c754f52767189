/*
 * Loads each localized Resources bundle by its full class name and checks that getBundle returns
 * exactly that class, so a missing locale class can't pass by falling back to the base bundle.
 */
package com.ibm.crypto.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ResourceBundle;
import org.junit.jupiter.api.Test;

class ResourcesTest {

    /**
     * The empty suffix names the base bundle itself.
     */
    private static final String[] LOCALES = { "", "_ca", "_cs", "_de", "_es", "_fr", "_hu", "_it", "_ja", "_ko",
            "_pt_BR", "_ru", "_sk", "_sl", "_sv", "_tr", "_zh", "_zh_TW" };

    @Test
    void everyBundleLoadsByItsClassName() {
        for (String locale : LOCALES) {
            String name = "com.ibm.crypto.tools.Resources" + locale;
            ResourceBundle bundle = ResourceBundle.getBundle(name);
            assertEquals(name, bundle.getClass().getName());
            assertEquals("", bundle.getString(""), name);
        }
    }
}
