/*
 * Reads the property as a PrivilegedAction, so it can run under AccessController; null means the
 * property is not set.
 */
package com.ibm.security.krb5;

import java.security.PrivilegedAction;

/** Reads the property that switches on the Kerberos debug categories. */
public class DebugPropertyAction implements PrivilegedAction<String> {

    static final String PROPERTY = "com.ibm.security.krb5.Krb5Debug";

    @Override
    public String run() {
        return System.getProperty(PROPERTY);
    }
}
