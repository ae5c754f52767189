/*
 * Adds nothing to NewInstanceAction; the separate type only marks the creation as that of a path
 * from a list of certificates.
 */
package com.ibm.crypto.provider;

import java.lang.reflect.Constructor;

/** Creates the certificate path of a list of certificates, for X509Factory. */
final class NewCertPathAction extends NewInstanceAction {

    NewCertPathAction(X509Factory factory, Constructor<?> constructor, Object[] arguments) {
        super(factory, constructor, arguments);
    }
}
