/*
 * Runs Constructor.newInstance with fixed arguments as a PrivilegedAction; a failure inside the
 * constructor comes back as null rather than an exception.
 */
package com.ibm.crypto.provider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.PrivilegedAction;

/** Creates an object through a constructor, with the privileges of X509Factory. */
class NewInstanceAction implements PrivilegedAction<Object> {

    private final Constructor<?> constructor;
    private final Object[] arguments;

    NewInstanceAction(X509Factory factory, Constructor<?> constructor, Object[] arguments) {
        this.constructor = constructor;
        this.arguments = arguments;
    }

    /** The new object, or null when the constructor fails. */
    @Override
    public Object run() {
        try {
            // Arguments of the wrong number or type throw IllegalArgumentException, which is not
            // caught here.
            return constructor.newInstance(arguments);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }
}
