package com.ibm.security.krb5.internal;

import com.ibm.security.jgss.i18n.I18NException;

/** A Kerberos protocol error, with its error code. */
public class KrbApErrException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int returnCode;

    public KrbApErrException(int returnCode) {
        super("Kerberos error " + returnCode);
        this.returnCode = returnCode;
    }

    public KrbApErrException(int returnCode, String key, String param) {
        super(I18NException.format(key, param == null ? null : new Object[] { param }));
        this.returnCode = returnCode;
    }

    public int returnCode() {
        return returnCode;
    }
}
