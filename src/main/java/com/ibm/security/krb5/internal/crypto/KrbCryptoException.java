/*
 * Carries a Kerberos crypto failure whose message is either text given directly or a key formatted
 * through I18NException.
 */
package com.ibm.security.krb5.internal.crypto;

import com.ibm.security.jgss.i18n.I18NException;

/** A failure of a Kerberos cryptographic operation. */
public class KrbCryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The message is plain text when isText is set, else a message key. */
    public KrbCryptoException(String message, boolean isText) {
        super(isText ? message : I18NException.format(message, null));
    }

    public KrbCryptoException(String key, Object[] params) {
        // The parameters fill the {n} placeholders of the key; null leaves the key text as it is.
        super(I18NException.format(key, params));
    }
}
