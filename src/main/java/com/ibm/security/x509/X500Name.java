/*
 * Wraps an X500Principal built either from a distinguished-name string or from separate attribute
 * values joined in CN, OU, O, L, ST, C order. Equality and hashing come from the principal.
 * getName gives the RFC 1779 form, while getCommonName reparses the principal's default string as
 * an LDAP name to find the CN.
 */
package com.ibm.security.x509;

import java.security.Principal;
import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/** An X.500 distinguished name. */
public class X500Name implements Principal {

    private final X500Principal principal;

    public X500Name(String dn) {
        principal = new X500Principal(dn);
    }

    /** Builds the name from its parts; an empty part is left out. */
    public X500Name(String commonName, String country, String locality, String state, String organization,
            String organizationUnit) {
        // The two arrays are paired by index, so any reordering must change both in step.
        this(join(new String[] { "CN", "OU", "O", "L", "ST", "C" },
                new String[] { commonName, organizationUnit, organization, locality, state, country }));
    }

    private static String join(String[] types, String[] values) {
        StringBuilder dn = new StringBuilder();
        for (int i = 0; i < types.length; i++) {
            if (values[i] != null && !values[i].isEmpty()) {
                // Values are escaped so that a comma or plus sign inside one cannot split it. For
                // example, "Sales, East" becomes "Sales\, East", and CN "Bob" with C "US" alone
                // joins to "CN=Bob, C=US".
                dn.append(dn.length() == 0 ? "" : ", ").append(types[i]).append('=').append(Rdn.escapeValue(values[i]));
            }
        }
        return dn.toString();
    }

    public X500Principal asX500Principal() {
        return principal;
    }

    /** The value of the name's CN, or null when it has none. */
    public String getCommonName() {
        try {
            // LdapName lists RDNs rightmost first, so when a name has several CN values this
            // returns the rightmost one. A parse failure of the principal's own output is thrown
            // unchecked as IllegalStateException.
            for (Rdn rdn : new LdapName(principal.getName()).getRdns()) {
                if (rdn.getType().equalsIgnoreCase("CN")) {
                    return rdn.getValue().toString();
                }
            }
        } catch (InvalidNameException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    @Override
    public String getName() {
        return principal.getName(X500Principal.RFC1779);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof X500Name && principal.equals(((X500Name) other).principal);
    }

    @Override
    public int hashCode() {
        return principal.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
