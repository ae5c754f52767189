/*
 * Adds a trusted flag to Signer; the flag starts false and is serialized along with the signer.
 */
package com.ibm.crypto.provider;

import java.security.IdentityScope;
import java.security.KeyManagementException;
import java.security.Signer;

/** A signer of the identity database: an identity with a private key, trusted or not. */
@SuppressWarnings("removal")
public class SystemSigner extends Signer {

    private static final long serialVersionUID = 1L;

    private boolean trusted;

    public SystemSigner(String name, IdentityScope scope) throws KeyManagementException {
        // Through Identity, the new signer is added to the scope, so a name already held there
        // makes construction throw KeyManagementException.
        super(name, scope);
    }

    public boolean isTrusted() {
        return trusted;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }
}
