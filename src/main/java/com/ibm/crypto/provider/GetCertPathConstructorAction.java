/*
 * Adds nothing to GetConstructorAction; the separate type only marks the lookup as one for a
 * certificate path class.
 */
package com.ibm.crypto.provider;

/** Looks up the constructor of a certificate path class, for X509Factory's path from a list. */
final class GetCertPathConstructorAction extends GetConstructorAction {

    GetCertPathConstructorAction(X509Factory factory, Class<?> type, Class<?>[] parameterTypes) {
        super(factory, type, parameterTypes);
    }
}
