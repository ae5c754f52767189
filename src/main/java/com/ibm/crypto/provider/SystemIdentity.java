/*
 * Adds a trusted flag to Identity; the flag starts false and is serialized along with the
 * identity.
 */
package com.ibm.crypto.provider;

import java.security.Identity;
import java.security.IdentityScope;
import java.security.KeyManagementException;

/** An identity of the identity database, trusted or not. */
@SuppressWarnings("removal")
public class SystemIdentity extends Identity {

    private static final long serialVersionUID = 1L;

    private boolean trusted;

    public SystemIdentity(String name, IdentityScope scope) throws KeyManagementException {
        // The Identity constructor adds the new identity to the scope, so a name already held in
        // an IdentityDatabase makes it throw KeyManagementException.
        super(name, scope);
    }

    public boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }
}
