package com.ibm.crypto.tools;
import com.ibm.security.util.Password;
import com.ibm.security.x509.AlgorithmId;
import com.ibm.security.x509.CertificateSerialNumber;
import com.ibm.security.x509.CertificateValidity;
import com.ibm.security.x509.X500Name;
import com.ibm.security.x509.X509CertImpl;
import com.ibm.security.x509.X509CertInfo;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

public final class KeyTool
{

    private static boolean verbose = false;
    private String alias = null;
    private String sigAlg = null;	// signature algorithm
    private String keyAlg = null;	// key algorithm
    private boolean verbose2 = false;
    private int keySize = -1;		// key size
    private boolean rfc = false;
    private long validityDays = 90;
    private String alias2 = null;
    private String certFile = null;
    private String defaultAlias = strings[249];
    private String alias3 = null;
    private String providerName = null;
    private char[] storePassword = null;
    private char[] keyPassword = null;
    // new entry password
    private char[] newEntryPassword = null;
    private char[] newStorePassword = null;
    boolean fromUrl = false;
    boolean destProtected = false;
    private KeyStore keyStore = null;
    private boolean hideCreationDate = false;
    private boolean exportMode = false;
    private boolean genKeyMode = false;
    private CertificateFactory certificateFactory = null;
    private KeyStore cacertsStore = null;
    private char[] confirmPassword = null;

    /**
     * Arrays use identity equals and hashCode, so two entries with the same characters are still
     * stored separately. Arrays wiped in place elsewhere are seen wiped here too.
     */
    private Set<char[]> passwordsEntered = new HashSet<char[]>();

    private static final ResourceBundle messages;
    private static final Collator collator;

    private static String[] strings;

    // Debug output shows only the length of a password, never its characters.
    private static String maskPassword(char[] password)
    {
        // Callers check for null before calling, because password.length would throw on a null
        // array.
        char[] masked = new char[password.length];
        Arrays.fill(masked, '*');
        return new String(masked);
    }

    private int importEntry(KeyStore findKS, String alias)
            throws Exception {

        // Result codes: 0 means skipped with no error, 1 means stored, and 2 means failed.
        // importAllEntries counts only 1 as a success and offers to stop only on 2.
        int returnValue = 0;

        String newAlias = certFile == null ? alias : certFile;
        Object[] source = {alias};

        if (keyStore.containsAlias(newAlias)) {
            // In export mode the clash is only reported. The import then goes on and replaces the
            // entry under the same alias.
            if (exportMode) {
                MessageFormat form = new MessageFormat(messages.getString(strings[353]));
                System.err.println(form.format(source));
            } else {
                // prompt the user whether to overwrite the alias
                MessageFormat form = new MessageFormat(messages.getString(strings[356]));
                String reply = promptYesNo(form.format(source));

                // Any other reply keeps newAlias, so setEntry below replaces the existing entry.
                if (strings[51].equals(reply)) {
                    // prompt the user for a new alias name
                    newAlias = readLine2(messages.getString(strings[359]));
                    // An empty answer abandons this entry with result 0, which counts as neither a
                    // success nor a failure.
                    if ("".equals(newAlias)) {
                        MessageFormat form1 = new MessageFormat(messages.getString(strings[361]));
                        System.err.println(form1.format(source));
                        return 0;
                    }
                }
            }
        }

        KeyStore.Entry entry = null;
        Object[] sources = null;

        try {
            if (verbose) {
                if (confirmPassword == null) {
                    System.err.println(strings[363]);
                } else {
                    System.err.println(strings[365] + maskPassword(confirmPassword));
                }
                if (newStorePassword == null) {
                    System.err.println(strings[367]);
                } else {
                    System.err.println(strings[350] + maskPassword(newStorePassword));
                }
            }
            sources = getKeyStoreEntry(findKS, alias, confirmPassword, newStorePassword);
            entry = (KeyStore.Entry) sources[0];
        } catch (UnrecoverableKeyException e) {
            System.err.println(e);
            MessageFormat form = new MessageFormat(messages.getString(strings[361]));
            System.err.println(form.format(source));
            return 2;
        }

        KeyStore.PasswordProtection passwD = null;

        // For a URL source, private key entries get the fixed strings[67] password. Every other
        // entry type gets none, overriding any earlier newEntryPassword.
        if (fromUrl) {
            if (findKS.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
                newEntryPassword = strings[67].toCharArray();
            } else {
                newEntryPassword = null;
            }
        }

        if (verbose) {
            if (newEntryPassword == null) {
                System.err.println(strings[352]);
            } else {
                System.err.println(strings[355] + maskPassword(newEntryPassword));
            }
            if (findKS.entryInstanceOf(
                    alias, KeyStore.SecretKeyEntry.class)) {
                System.err.println(strings[357] + alias + strings[358]);
            } else if (findKS.entryInstanceOf(
                    alias, KeyStore.PrivateKeyEntry.class)) {
                System.err.println(strings[357] + alias + strings[360]);
            } else if (findKS.entryInstanceOf(
                    alias, KeyStore.TrustedCertificateEntry.class)) {
                System.err.println(strings[357] + alias + strings[362]);
            } else {
                System.err.println(strings[357] + alias + strings[364]);
            }
        }

        // Protection is chosen in this order: an explicit new entry password, then the store
        // password when the destination is protected, then the password getKeyStoreEntry returned
        // in sources[1]. If none applies, passwD stays null and the entry is stored without a
        // password.
        if (newEntryPassword != null) {
            passwD = new KeyStore.PasswordProtection(newEntryPassword);
        } else if (destProtected) {
            passwD = new KeyStore.PasswordProtection(storePassword);
            if (verbose) {
                System.err.println(strings[366] +
                        maskPassword(storePassword) + strings[349]);
            }
        } else if (sources[1] != null) {
            passwD = new KeyStore.PasswordProtection(
                    (char[])sources[1]);
        }

    try {
            // Secret keys from a URL source are refused only here, after the entry has already
            // been read. Nothing is written for them.
            if (fromUrl &&
                findKS.entryInstanceOf(
                        alias, KeyStore.SecretKeyEntry.class)) {

                MessageFormat form = new MessageFormat(
                        messages.getString(strings[351]));
                System.err.println(form.format(source));
                return 2;
            } else {
                keyStore.setEntry(newAlias, entry, passwD);
            }
            returnValue = 1;
        } catch (KeyStoreException kse) {
            Object[] source2 = {alias, kse.toString()};
            MessageFormat form = new MessageFormat
                    (messages.getString(strings[354]));
            System.err.println(form.format(source2));
            returnValue = 2;
        }

    return returnValue;    
    }

    private void importAllEntries (KeyStore findKS) throws Exception
    {
        int succeeded = 0;
        int all = findKS.size();

        Enumeration aliases = findKS.aliases();
        String alias;

        while (aliases.hasMoreElements()) {
            alias = (String) aliases.nextElement();
            int result = importEntry(findKS, alias);

            if (result == 1) {
                succeeded++;
                Object[] source = {alias};
                MessageFormat form = new MessageFormat
                        (messages.getString(strings[186]));
                System.err.println(form.format(source));
            } else if (result == 2 && !exportMode) {
                // A strings[157] reply stops the loop. Any other reply continues with the next
                // alias.
                String reply = promptYesNo(strings[188]);
                if (strings[157].equals(reply)) {
                    break;
                }
            }
        }

        // all is the store size taken before the loop. Entries skipped with 0, or never reached
        // after a break, are therefore counted as failures. For example, 10 aliases with 3 stored
        // prints 3 and 7.
        Object[] source = {succeeded, all - succeeded};
        MessageFormat form = new MessageFormat
                (messages.getString(strings[187]));
        System.err.println(form.format(source));
    }

    private void printEntry(String alias, PrintStream out, boolean checkLink)
            throws Exception
    {
        // checkLink is false when printing the whole keystore, which prints its own warning once
        // instead of once per entry.
        if (storePassword == null && checkLink && !fromUrl) {
            printWarning();
        }

        // check if the entry for the alias exists in the keystore
        if (keyStore.containsAlias(alias) == false) {
            MessageFormat form = new MessageFormat
                    (messages.getString(strings[1]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }

        if (verbose2 || rfc || verbose) {    // print everything
            out.println(new MessageFormat(messages.getString(strings[330])).format(new Object[]{alias}));
            if (!hideCreationDate) {
                out.println(new MessageFormat(messages.getString(strings[329])).format(new Object[]{keyStore.getCreationDate(alias)}));
            }
        } else {
            if (!hideCreationDate) {
                out.print(new MessageFormat(messages.getString(strings[328])).format(new Object[]{alias, keyStore.getCreationDate(alias)}));
            } else {
                out.print(new MessageFormat(messages.getString(strings[327])).format(new Object[]{alias}));
            }
        }

        if (keyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)) {
            if (verbose2 || rfc || verbose) // print everything
            {
                Object[] source = {strings[326]};
                out.println(new MessageFormat(messages.getString(strings[325])).format(source));
            } else {
                out.println(messages.getString(strings[324]));
            }
        } else if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
            if (verbose2 || rfc || verbose) {
                out.println(messages.getString(strings[323]));
            } else {
                out.println(messages.getString(strings[322]));
            }

            Certificate[] certs = keyStore.getCertificateChain(alias);
            if (certs != null) {
                if (verbose2 || rfc || verbose) {
                    out.println(messages.getString(strings[337]) + certs.length);
                    for (int i = 0; i < certs.length; i++) {
                        out.println(new MessageFormat(messages.getString(strings[336])).format(new Object[]{new Integer(i + 1)}));
                        // verbose2 prints the details only for X.509 certificates. Any other
                        // certificate falls to the verbose form or, failing that, to
                        // writeCertificate.
                        if (verbose2 && certs[i] instanceof X509Certificate) {
                            printCertificateInfo((X509Certificate)certs[i], out);
                        } else if (verbose) {
                            out.println(certs[i].toString());
                        } else {
                            writeCertificate(certs[i], out);
                        }
                    }
                } else {
                    // The short form shows only the fingerprint of the first certificate in the
                    // chain.
                    out.println(messages.getString(strings[335]) + computeFingerprint(strings[334], certs[0]));
                }
            }
        } else if (keyStore.entryInstanceOf(alias, KeyStore.TrustedCertificateEntry.class)) {
            Certificate cert = keyStore.getCertificate(alias);
            if (verbose2 && cert instanceof X509Certificate) {
                out.println(messages.getString(strings[333]));
                printCertificateInfo((X509Certificate)cert, out);
            } else if (rfc) {
                out.println(messages.getString(strings[333]));
                writeCertificate(cert, out);
            } else if (verbose) {
                out.println(cert.toString());
            } else {
                out.println(messages.getString(strings[332]));
                out.println(messages.getString(strings[335]) + computeFingerprint(strings[334], cert));
            }
        } else {
            out.println(messages.getString(strings[331]));
        }
    }

    private void printKeyStore(PrintStream pout) throws Exception
    {
        if (storePassword == null && !fromUrl) {
            printWarning();
        } else {
            pout.println();
        }

        // Print the keystore type and provider
        pout.println(messages.getString(strings[196]) + keyStore.getType());
        pout.println(messages.getString(strings[194]) + keyStore.getProvider().getName());

        // Print the keystore size
        pout.println();
        // A different message is chosen when exactly one entry exists, to get singular wording.
        MessageFormat form = keyStore.size() == 1 ?
                new MessageFormat(messages.getString(strings[192])) :
                new MessageFormat(messages.getString(strings[197]));
        Object[] source = {new Integer(keyStore.size())};
        pout.println(form.format(source));
        pout.println();

        // Print the entries of the keystore
        Enumeration aliases = keyStore.aliases();
        String alias = null;
        while (aliases.hasMoreElements()) {
            alias = (String)aliases.nextElement();
            printEntry(alias, pout, false);
            if (verbose2 || rfc) {
                pout.println(messages.getString
                        ("\n"));
                pout.println(messages.getString
                        (strings[195]));
                pout.println(messages.getString
                        (strings[193]));
            }
        }
    }

    private void printCertificates(InputStream in, PrintStream pout)
            throws Exception
    {
        // Read the certificates from the input stream
        Collection<? extends Certificate> certs = null;
        try {
            certs = certificateFactory.generateCertificates(in);
        } catch (CertificateException e) {
            throw new Exception(messages.getString(strings[374]), e);
        }

        // An input that parses but holds no certificates is an error, not an empty listing.
        if (certs.isEmpty()) {
            throw new Exception(messages.getString(strings[373]));
        }

        // Print out the certificates
        Certificate[] printCerts = certs.toArray(new Certificate[certs.size()]);
        for (int i = 0; i < printCerts.length; i++) {
            X509Certificate x509Cert = null;
            try {
                // A certificate that is not X.509 aborts the listing. Certificates already printed
                // stay printed.
                x509Cert = (X509Certificate) printCerts[i];
            } catch (ClassCastException e) {
                throw new Exception(messages.getString(strings[372]));
            }
            // Numbering is shown only for more than one certificate. A blank line separates
            // certificates but does not follow the last one.
            if (printCerts.length > 1) {
                pout.println(new MessageFormat(messages.getString(strings[336])).format(new Object[]{new Integer(i + 1)}));
            }
            printCertificateInfo(x509Cert, pout);
            if (i < (printCerts.length - 1)) {
                pout.println();
            }
        }
    }

    private void selfSignCertificate(String alias, String altDN, String altSigAlgName) throws Exception
    {
        // Set alias
        if (alias == null) {
            alias = defaultAlias;
        }

        // Get key entry with alias from the keystore
        Object[] keypass = getKeyWithPassword(alias, storePassword, keyPassword);
        PrivateKey pri = (PrivateKey)keypass[0];
        // When no key password was supplied, the password that actually unlocked the key is kept
        // and reused when the entry is rewritten.
        if (keyPassword == null) {
            keyPassword = (char[]) keypass[1];
        }

        // Derive signature algorithm
        if (altSigAlgName == null) {
            String keyAlgName = pri.getAlgorithm();
            // Two key algorithm names share one default signature algorithm and a third has its
            // own. Any other key algorithm needs an explicit signature algorithm.
            if (keyAlgName.equalsIgnoreCase(strings[41]) || keyAlgName.equalsIgnoreCase(strings[319])) {
                altSigAlgName = strings[40];
            } else if (keyAlgName.equalsIgnoreCase(strings[43])) {
                altSigAlgName = strings[39];
            } else {
                throw new Exception(messages.getString(strings[38]));
            }
        }

        // Get entry from keystore
        Certificate old = keyStore.getCertificate(alias);
        if (old == null) {
            MessageFormat form = new MessageFormat(messages.getString(strings[318]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }
        if (!(old instanceof X509Certificate)) {
            MessageFormat form = new MessageFormat(messages.getString(strings[317]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }

        // Get certificate encoded
        byte[] b = old.getEncoded();

        // Create new certificate
        X509CertImpl certificate = new X509CertImpl(b);
        X509CertInfo info = (X509CertInfo)certificate.get(strings[316]);

        // Validity
        Date firstDate = new Date();
        Date lastDate = new Date();
        // validityDays is a long, so the product does not overflow int. For example, the default
        // 90 days adds 7,776,000,000 ms.
        lastDate.setTime(firstDate.getTime() + (validityDays * 1000 * 24 * 60 * 60));
        CertificateValidity interval = new CertificateValidity(firstDate, lastDate);
        info.set(strings[315], interval);
        // The serial number is the start time in whole seconds, narrowed to int. For example,
        // 1,700,000,000,123 ms becomes 1,700,000,000.
        info.set(strings[314], new CertificateSerialNumber((int)(firstDate.getTime() / 1000)));

        // Subject and Issuer
        X500Name owner = null;
        if (altDN == null) {
            owner = (X500Name)info.get(strings[313]);
        } else {
            owner = new X500Name(altDN);
            info.set(strings[313], owner);
        }
        // The issuer is always set to the subject, so the result is self-issued whether or not a
        // new DN was given.
        info.set(strings[312], owner);

        // Sign once to learn the algorithm id, then set it
        certificate = new X509CertImpl(info);
        certificate.sign(pri, altSigAlgName, providerName);
        AlgorithmId algID = (AlgorithmId)certificate.get(strings[311]);
        info.set(strings[310], algID);

        // Sign again with the algorithm id set
        certificate = new X509CertImpl(info);
        certificate.sign(pri, altSigAlgName, providerName);

        // Overwrite the entry in the keystore
        keyStore.setKeyEntry(alias, pri, keyPassword != null ? keyPassword : storePassword, new Certificate[] {certificate});

        // Print out the signed certificate
        if (verbose2) {
            System.err.println(messages.getString(strings[309]));
            System.err.print(certificate.toString());
            System.err.println();
        }
    }

    private boolean importCertificateReply(
            String alias,
            InputStream iStream
    ) throws Exception {
        if (alias == null) {
            alias = defaultAlias;
        }

        // Get a key with alias
        Object[] keypass = getKeyWithPassword(alias, storePassword, keyPassword);
        PrivateKey pri = (PrivateKey)keypass[0];
        if (keyPassword == null) {
            keyPassword = (char[]) keypass[1];
        }

        // Get certificate of alias
        Certificate oldCert = keyStore.getCertificate(alias);
        if (oldCert == null) {
            MessageFormat form = new MessageFormat(messages.getString(strings[199]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }

        // Get the signed certificate
        Collection<? extends Certificate> reply =
                certificateFactory.generateCertificates(iStream);
        if (reply.isEmpty()) {
            throw new Exception(messages.getString(strings[198]));
        }

        // Build a certificate chain
        Certificate[] replyCert = reply.toArray(new Certificate[reply.size()]);
        Certificate[] replyChain;
        // A single certificate is chained onto the existing one. Several certificates are ordered
        // by matching the key. A null chain leaves the keystore entry unchanged.
        if (replyCert.length == 1) {
            replyChain = buildCertChain(oldCert, replyCert[0]);
        } else {
            replyChain = orderChainByKey(alias, oldCert, replyCert);
        }

        if (replyChain != null) {
            keyStore.setKeyEntry(alias, pri, keyPassword != null ? keyPassword : storePassword, replyChain);
            return true;
        }
        return false;
    }

    private boolean importCertificate(String alias, InputStream istream) throws Exception
    {

        // An alias is required and must not already exist. Trusted certificates are never
        // overwritten here.
        if (alias == null) {
            throw new Exception(messages.getString(strings[69]));
        }

        if (keyStore.containsAlias(alias)) {
            MessageFormat form = new MessageFormat
                    (messages.getString(strings[70]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }

        // Read the certificate
        Object cert = null;

        try {
            cert = (X509Certificate)certificateFactory.generateCertificate(istream);
        } catch (ClassCastException cce) {
            throw new Exception(messages.getString(strings[165]));
        } catch (CertificateException ce) {
            throw new Exception(messages.getString(strings[165]));
        }

        boolean noPrompt = false;

        // Only the subject and issuer names are compared. A self-signed certificate must verify
        // against its own public key, otherwise verify throws and nothing is stored.
        if (isSelfSigned((X509Certificate) cert)) {
            ((X509Certificate) cert).verify(((X509Certificate) cert).getPublicKey());
            noPrompt = true;
        }

        String reply = null;
        String alias2 = keyStore.getCertificateAlias((Certificate) cert);

        if (alias2 != null) {
            if (fromUrl) {
                MessageFormat form = new MessageFormat(messages.getString(strings[164]));
                Object[] source = {alias2};
                throw new Exception(form.format(source));
            } else if (!exportMode) {
                MessageFormat form = new MessageFormat(messages.getString(strings[163]));
                Object[] source = {alias2};
                System.err.println(form.format(source));
                reply = promptYesNo(messages.getString(strings[162]));
            }
        } else if (noPrompt) {
            if (genKeyMode && cacertsStore != null) {
                alias2 = cacertsStore.getCertificateAlias((Certificate) cert);
                if (alias2 != null) {
                    if (fromUrl) {
                        MessageFormat form = new MessageFormat(messages.getString(strings[161]));
                        Object[] source = {alias2};
                        throw new Exception(form.format(source));
                    } else if (!exportMode) {
                        MessageFormat form = new MessageFormat(messages.getString(strings[160]));
                        Object[] source = {alias2};
                        System.err.println(form.format(source));
                        reply = promptYesNo(messages.getString(strings[159]));
                    }
                }
            }
            // Reaching here with alias2 null means neither the keystore nor, in key generation
            // mode, the cacerts store holds this certificate.
            if (alias2 == null && !exportMode) {
                printCertificateInfo((X509Certificate) cert, System.out);
                reply = promptYesNo(messages.getString(strings[158]));
            }
        }

        // Export mode stores the certificate without any chain check. A strings[157] reply stores
        // it the same way.
        if (exportMode || (reply != null && reply.equals(strings[157]))) {
            keyStore.setCertificateEntry(alias, (Certificate) cert);
            return true;
        } else if (reply != null && reply.equals(strings[51])) {
            return false;
        }

    // Now check various things about the cert
    try {
            // This runs when no prompt gave an answer. A null chain rejects the certificate
            // quietly. An exception shows the certificate and asks the user.
            if (buildCertChain(null, (Certificate) cert) == null) {
                return false;
            }

            keyStore.setCertificateEntry(alias, (Certificate) cert);
            return true;

        } catch (Exception e) {
            printCertificateInfo((X509Certificate) cert, System.out);

            reply = promptYesNo(messages.getString(strings[158]));

            if (reply.equals(strings[157])) {
                keyStore.setCertificateEntry(alias, (Certificate) cert);
                return true;
            }
            return false;
        }
    }

    private char[] readConfirmedPassword(String alias, char[] oldPassword) throws Exception
    {

        Object[] source;
        char[] confirmed = null;

        for (int i = 0; i < 3; i++) {
            MessageFormat form = new MessageFormat(messages.getString(strings[18]));
            source = new Object[]{alias};
            System.err.print(form.format(source));
            char[] mMd = Password.readPassword(System.in);
            passwordsEntered.add(mMd);

            // Passwords that are null or shorter than 6 characters are rejected, as is any
            // password equal to the old one. Each round gives one chance to confirm.
            if (mMd == null || mMd.length < 6) {
                System.err.println(messages.getString(strings[17]));
            } else if (Arrays.equals(mMd, oldPassword)) {
                System.err.println(messages.getString(strings[16]));
            } else {
                form = new MessageFormat(messages.getString(strings[14]));
                source = new Object[]{alias};
                System.err.print(form.format(source));
                confirmed = Password.readPassword(System.in);
                passwordsEntered.add(confirmed);
                if (Arrays.equals(mMd, confirmed)) {
                    // On success only the confirmation copy is wiped. The returned array stays
                    // intact for the caller.
                    Arrays.fill(confirmed, ' ');
                    return mMd;
                }
                System.err.println(messages.getString(strings[15]));
            }
            // Both attempts are blanked with spaces before the next round. After 3 failed rounds
            // an exception is thrown.
            if (mMd != null) {
                Arrays.fill(mMd, ' ');
            }
            if (confirmed != null) {
                Arrays.fill(confirmed, ' ');
                confirmed = null;
            }
        }

        throw new Exception(messages.getString(strings[19]));
    }

    private String readAnswer(String defaultAnswer) throws Exception {
        String ans = null;
        if (defaultAnswer != null) {
            MessageFormat form = new MessageFormat(messages.getString(strings[341]));
            Object[] source = {defaultAnswer};
            System.err.print(form.format(source));
        } else {
            System.err.print(messages.getString(strings[340]));
        }
        InputStreamReader tmp = new InputStreamReader(System.in);
        BufferedReader in = new BufferedReader(tmp);
        // readLine returns null at end of input, and the caller receives that null.
        ans = in.readLine();
        return ans;
    }

    private String readLine2(String prompt) throws Exception {
        System.err.print(prompt);

        InputStreamReader tmp = new InputStreamReader(System.in);
        BufferedReader in = new BufferedReader(tmp);
        return in.readLine();
    }

    private char[] readPasswordWithDefault(String alias, String defaultText, char[] defaultPassword) throws Exception
    {

        char[] newPasswd = null;
        Object source[];
        int count;
        for (count = 0; count < 3; count++) {
            if (defaultPassword != null) {
                source = new Object[]{alias};
                MessageFormat z = new MessageFormat(messages.getString(strings[37]));
                System.err.println(z.format(source));
                source = new Object[]{defaultText};
                z = new MessageFormat(messages.getString(strings[57]));
                System.err.print(z.format(source));
            } else {
                source = new Object[]{alias};
                MessageFormat z = new MessageFormat(messages.getString(strings[37]));
                System.err.print(z.format(source));
            }
            System.err.flush();
            newPasswd = Password.readPassword(System.in);
            passwordsEntered.add(newPasswd);
            // A null read falls back to the default. So when a default exists the loop always ends
            // after the first prompt, and it repeats only when both are null.
            if (newPasswd == null) {
                newPasswd = defaultPassword;
            }
            if (newPasswd != null) {
                break;
            }
        }

        if (newPasswd == null) {
            throw new Exception(messages.getString(strings[19]));
        }

        return newPasswd;
    }

    private void printCertificateInfo(X509Certificate c, PrintStream out) throws Exception
    {
        MessageFormat form = new MessageFormat(messages.getString(strings[345]));
        // The order must match the placeholders in the strings[345] pattern: subject, issuer, hex
        // serial, start, end, and two fingerprints.
        Object[] source = {c.getSubjectDN().toString(),
                c.getIssuerDN().toString(),
                c.getSerialNumber().toString(16),
                c.getNotBefore(),
                c.getNotAfter(),
                computeFingerprint(strings[334], c),
                computeFingerprint(strings[344], c)};

        out.println(form.format(source));
    }

    private boolean isSelfSigned(X509Certificate cert)
    {
        return cert.getSubjectDN().equals(cert.getIssuerDN());
    }

    private boolean isKnownCertificate(Certificate cert) throws Exception
    {
        // && binds tighter than ||. The cacerts store is only consulted in key generation mode,
        // and only when it has been loaded.
        return (keyStore.getCertificateAlias(cert) != null
                || genKeyMode
                && cacertsStore != null
                && cacertsStore.getCertificateAlias(cert) != null);
    }

    private X500Name readDistinguishedName() throws IOException
    {
        String common = messages.getString(strings[13]),
                cName = messages.getString(strings[13]),
                loc = messages.getString(strings[13]),
                state = messages.getString(strings[13]),
                orgUnit = messages.getString(strings[13]),
                org = messages.getString(strings[13]);

        X500Name name = null;
        String readOption;

        // One reader serves every prompt in the loop. Each answer becomes the default for the same
        // field on the next round.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        do { // loop read until one of the options is entered
            common = promptWithDefault(in, messages.getString(strings[12]), common);
            cName = promptWithDefault(in, messages.getString(strings[11]), cName);
            loc = promptWithDefault(in, messages.getString(strings[10]), loc);
            state = promptWithDefault(in, messages.getString(strings[9]), state);
            org = promptWithDefault(in, messages.getString(strings[8]), org);
            orgUnit = promptWithDefault(in, messages.getString(strings[7]), orgUnit);

            name = new X500Name(common, cName, loc, state, org, orgUnit);
            String defaultOption = messages.getString(strings[5]);

            readOption = promptWithDefault(in, new MessageFormat(messages.getString(strings[6])).format(
                    new Object[]{name}), defaultOption);
        } while (collator.compare(readOption, messages.getString(strings[4])) != 0
                && collator.compare(readOption, messages.getString("y")) != 0);

        System.err.println();
        return name;
    }

}
