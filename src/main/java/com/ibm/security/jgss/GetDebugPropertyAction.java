/*
 * Reads the property as a PrivilegedAction, so it can run under AccessController; null means the
 * property is not set.
 */
package com.ibm.security.jgss;

import java.security.PrivilegedAction;

/** Reads the property that switches on the JGSS debug categories. */
public class GetDebugPropertyAction implements PrivilegedAction<String> {

    static final String PROPERTY = "com.ibm.security.jgss.debug";

    @Override
    public String run() {
        return System.getProperty(PROPERTY);
    }
}
