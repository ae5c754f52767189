/*
 * Reports a Kerberos error either with a plain message built from its code or with a formatted
 * message key.
 */
package com.ibm.security.krb5.internal;

import com.ibm.security.jgss.i18n.I18NException;

/** A Kerberos protocol error, named by its error code or by a message key. */
public class KrbApErrException extends Exception {

    private static final long serialVersionUID = 1L;

    public KrbApErrException(int returnCode) {
        super("Kerberos error " + returnCode);
    }

    public KrbApErrException(int returnCode, String key, String param) {
        // A null param means no formatting, so the key text is used just as it stands.
        super(I18NException.format(key, param == null ? null : new Object[] { param }));
    }
}
