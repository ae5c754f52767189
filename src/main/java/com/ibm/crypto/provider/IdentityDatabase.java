/*
 * Keeps identities by name in a Hashtable and answers the IdentityScope lookups from it;
 * fromStream restores a whole database from Java serialization under a class filter. A
 * SystemIdentity or SystemSigner built with this scope adds itself through addIdentity.
 */
package com.ibm.crypto.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.security.Identity;
import java.security.IdentityScope;
import java.security.KeyManagementException;
import java.security.PublicKey;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The old identity database: a scope of identities and signers, kept as a serialized
 * object stream.
 */
@SuppressWarnings("removal")
public class IdentityDatabase extends IdentityScope {

    private static final long serialVersionUID = 1L;

    private final Hashtable<String, Identity> identities = new Hashtable<>();

    public IdentityDatabase(String name) {
        super(name);
    }

    /** Reads a database written with ObjectOutputStream. */
    public static IdentityDatabase fromStream(InputStream in) throws IOException {
        try {
            ObjectInputStream ois = new ObjectInputStream(in);
            // The filter lets in only the listed packages ('.*' for one package, '.**' for a
            // package and its subpackages). The final !* refuses every other class, and reading
            // then stops with InvalidClassException.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                    "com.ibm.crypto.provider.*;java.security.**;javax.security.**;sun.security.**;"
                    + "java.lang.*;java.math.*;java.util.*;!*"));
            // When the top object of the stream is of another class, the cast fails and the
            // failure is reported as an IOException.
            return (IdentityDatabase) ois.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("not an identity database: " + e.getMessage(), e);
        }
    }

    @Override
    public int size() {
        return identities.size();
    }

    @Override
    public Identity getIdentity(String name) {
        return identities.get(name);
    }

    @Override
    public Identity getIdentity(PublicKey key) {
        // A linear search over all entries; an identity with no public key never matches.
        for (Identity identity : identities.values()) {
            if (key.equals(identity.getPublicKey())) {
                return identity;
            }
        }
        return null;
    }

    @Override
    public void addIdentity(Identity identity) throws KeyManagementException {
        // Names are unique: a second identity with a name already present is refused and does not
        // replace the first.
        if (identities.containsKey(identity.getName())) {
            throw new KeyManagementException("an identity named " + identity.getName() + " exists");
        }
        identities.put(identity.getName(), identity);
    }

    @Override
    public void removeIdentity(Identity identity) throws KeyManagementException {
        // Removal goes by name, so whatever identity holds that name is removed, not only this
        // object.
        if (identities.remove(identity.getName()) == null) {
            throw new KeyManagementException("no identity named " + identity.getName());
        }
    }

    @Override
    public Enumeration<Identity> identities() {
        return identities.elements();
    }
}
