package com.ibm.crypto.provider;

import java.lang.reflect.Constructor;

/** Creates the certificate path of a PkiPath encoding, for X509Factory. */
final class mc extends lc {

    mc(X509Factory factory, Constructor<?> constructor, Object[] arguments) {
        super(factory, constructor, arguments);
    }
}
