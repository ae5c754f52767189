/*
 * Runs Class.getConstructor as a PrivilegedAction, so a caller can run the lookup under
 * AccessController.
 */
package com.ibm.crypto.provider;

import java.security.PrivilegedAction;

/** Looks up a public constructor of a class, with the privileges of X509Factory. */
class GetConstructorAction implements PrivilegedAction<Object> {

    private final Class<?> type;
    private final Class<?>[] parameterTypes;

    GetConstructorAction(X509Factory factory, Class<?> type, Class<?>[] parameterTypes) {
        this.type = type;
        this.parameterTypes = parameterTypes;
    }

    /** The constructor, or null when the class has none of these parameter types. */
    @Override
    public Object run() {
        try {
            // getConstructor finds only public constructors whose parameter types match the given
            // array exactly.
            return type.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
