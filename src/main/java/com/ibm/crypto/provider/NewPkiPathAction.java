/*
 * Adds nothing to NewInstanceAction; the separate type only marks the creation as that of a path
 * from a PkiPath encoding.
 */
package com.ibm.crypto.provider;

import java.lang.reflect.Constructor;

/** Creates the certificate path of a PkiPath encoding, for X509Factory. */
final class NewPkiPathAction extends NewInstanceAction {

    NewPkiPathAction(X509Factory factory, Constructor<?> constructor, Object[] arguments) {
        super(factory, constructor, arguments);
    }
}
