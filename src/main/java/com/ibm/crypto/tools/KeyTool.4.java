package com.ibm.crypto.tools;

import com.ibm.crypto.provider.IdentityDatabase;
import com.ibm.crypto.provider.SystemIdentity;
import com.ibm.crypto.provider.SystemSigner;
import com.ibm.misc.BASE64Decoder;
import com.ibm.security.pkcs10.CertificationRequest;
import com.ibm.security.pkcs10.CertificationRequestInfo;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.Password;
import com.ibm.security.x509.CertAndKeyGen;
import com.ibm.security.x509.X500Name;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.Identity;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Management tool for the keys and certificates of a key store.
 *
 * It generates key pairs with self-signed certificates and secret keys,
 * prints certificates and PKCS#10 certificate requests, copies entries,
 * changes key passwords and imports trusted identities into the key store.
 *
 * @see java.security.KeyStore
 */
public final class KeyTool {
  private static boolean verbose;

  // The operating command
  private String command = null;

  // The command options
  private String alias = null;

  private String sigAlg = null;

  private String keyAlg = null;

  private boolean verboseOutput = false;

  private int keySize = -1;

  private boolean rfc = false;

  private long validityDays = 90L;

  private String sourceAlias = null;

  private String inputFile = null;

  private String certFile = null;

  // Alias used when none is given
  private String defaultAlias = KeyTool.strings[249];

  // Location of the key store, a file name or a URL
  private String keyStoreName = null;

  private String storeType = null;

  // Provider of the key store implementation
  private String storeProvider = null;

  // Provider of the key, signature and certificate algorithms
  private String providerName = null;

  private char[] storePassword = null;

  private char[] keyPassword = null;

  private char[] entryPassword = null;

  private char[] newEntryPassword = null;

  private char[] newStorePassword = null;

  private URL keyStoreUrl = null;

  boolean suppressWarning = false;

  // True if the key store is read from a URL
  boolean fromUrl = false;

  private KeyStore keyStore = null;

  // True if no key password is to be prompted for
  private boolean protectedPath = false;

  private boolean identitiesImported = false;

  // True if no key store password is to be prompted for
  private boolean storeProtected = false;

  private CertificateFactory certFactory = null;

  private char[] srcStorePassword = null;

  private String keyStoreType = null;

  // Every password read from the console
  private Set<char[]> passwordsEntered = new HashSet<>();

  private static final String commandPrefix;

  private static final String hardwareStoreType;

  private static final String jksType;

  // Resource bundle
  private static final ResourceBundle messages;

  // International Strings
  private static String[] strings;

  private byte[] readBase64Block(InputStream srcStream) throws IOException {
    long bytesRead = 0;

    final BufferedInputStream bis = new BufferedInputStream(srcStream);
    BufferedReader r = null;

    String lineBuffer;
    try {
      // The reader uses the charset named by strings[50] and falls back to the platform default if
      // that charset is unsupported.
      r = new BufferedReader(new InputStreamReader(bis, strings[50]));
    } catch (UnsupportedEncodingException io) {
      r = new BufferedReader(new InputStreamReader(bis));
    }
    // The first line must start with the header strings[49]; empty input or any other first line
    // is rejected with the same message as a missing footer.
    if (((lineBuffer = readPemLine(r)) == null) || (!lineBuffer.startsWith(strings[49]))) {
      throw new IOException(messages.getString(strings[48]));
    } else {
      bytesRead += lineBuffer.length();
    }

    // Collect the encoded body up to the footer line
    StringBuffer cmsBuffer = new StringBuffer();
    // Every line up to the first one starting with strings[47] is concatenated as Base64 text,
    // terminators included.
    while ((lineBuffer = readPemLine(r)) != null) {
      if (lineBuffer.startsWith(strings[47]))
        break;
      cmsBuffer.append(lineBuffer);
    }
    // A null line here means the loop ran out of input without seeing the footer.
    if (lineBuffer == null) {
      throw new IOException(messages.getString(strings[48]));
    }
    bytesRead += lineBuffer.length();

    // Translate from Base 64 format
    return (new BASE64Decoder().decodeBuffer(cmsBuffer.toString()));
  }

  // Reads next line of PEM file; returns null at end of file unless the footer line was read
  private String readPemLine(BufferedReader in) throws IOException {
    StringBuffer buf = null;
    int nextChar = 0, i = 0;

    final int initialBufferCapacity = 80;
    // A line counts as the footer when its first eight characters match this prefix in order,
    // whatever follows them.
    final char[] endOfIBMRequestFooter = {'-', '-', '-', '-', '-', 'E', 'N', 'D'};

    boolean atEnd = true;
    boolean foundEnd = false;
    buf = new StringBuffer(initialBufferCapacity);
    do {
      nextChar = in.read();
      // atEnd stays true only while each character read matches the prefix at the same position;
      // one mismatch makes it false for the rest of the line.
      if (atEnd && (i < endOfIBMRequestFooter.length)) {
        atEnd = ((char) nextChar) == endOfIBMRequestFooter[i++];
      }
      // foundEnd is set once all eight prefix characters have matched, so only a line that starts
      // with the full prefix counts.
      if ((!foundEnd) && atEnd && (i == endOfIBMRequestFooter.length)) {
        foundEnd = true;
      }
      buf.append((char) nextChar);
    } while ((nextChar != -1) && (nextChar != '\n') && (nextChar != '\r'));
    // End of input before any terminator gives null, unless the partial line was a footer. A
    // footer without a trailing newline is still returned, so callers can tell it apart from a
    // missing footer.
    if (!foundEnd && nextChar == -1)
      return null;
    // A carriage return may be followed by a line feed
    if (nextChar == '\r') {
      // Marking one character lets a lone carriage return end the line without consuming the first
      // character of the next line. A carriage return followed by a line feed counts as one
      // terminator.
      in.mark(1);
      if (in.read() == '\n')
        buf.append((char) nextChar);
      else
        in.reset();
    }

    return buf.toString();
  }

  /*
   * Prints a certificate request to the specified stream.
   * @param alias1 The alias of the certificate
   * @param signatureAlgorithm The signature algorithm, or null to derive it from the key
   * @param str The stream where the certificate request
   * data is printed.
   * @exception Exception If the certificate request cannot be printed.
   */
  private void printCertRequest(String alias1, String signatureAlgorithm, PrintStream str)
      throws Exception {
    // Use default alias if none provided on command line
    String alias = alias1;
    if (alias == null) {
      alias = defaultAlias;
    }
    // Index 1 holds the password that opened the key. It is kept so later steps do not prompt
    // again.
    Object[] objVals = getKeyWithPassword(alias, storePassword, keyPassword);
    PrivateKey privateKey = (PrivateKey) objVals[0];
    if (keyPassword == null) {
      keyPassword = (char[]) objVals[1];
    }

    final Certificate certInfo = keyStore.getCertificate(alias);

    if (certInfo == null) {
      throw new Exception((new MessageFormat(messages.getString(strings[199]))).format(new Object[]{alias}));
    }
    // The entry's certificate must be X.509; any other type fails the cast.
    X500Name subjectName = new X500Name(((X509Certificate) certInfo).getSubjectDN().toString());
    CertificationRequestInfo cri = new CertificationRequestInfo(subjectName, certInfo.getPublicKey(), null);

    CertificationRequest request = new CertificationRequest(cri, providerName);

    // Derive signature algorithm from key, if not specified
    String sigName = signatureAlgorithm;
    if (sigName == null) {
      String keyAlgName = privateKey.getAlgorithm();
      // Key algorithms strings[41] and strings[319] sign with strings[40], strings[43] with
      // strings[39]; any other key needs an explicit signature algorithm.
      if ((keyAlgName.equalsIgnoreCase(strings[41])) || (keyAlgName.equalsIgnoreCase(strings[319])))
        sigName = strings[40];
      else if ((keyAlgName.equalsIgnoreCase(strings[43])))
        sigName = strings[39];
      else
        throw new Exception(messages.getString(strings[38]));
    }

    request.sign(sigName, privateKey).print(str);
  }

  /*
   * Deletes an entry from the key store.
   *
   * @param alias The alias name of the entry to delete.
   * @exception Exception If the entry is not deleted.
   */
  private void deleteEntry(String alias) throws Exception {
    if (!keyStore.containsAlias(alias)) {
      throw new Exception(new MessageFormat(messages.getString(strings[1])).format(new Object[] {alias}));
    }
    keyStore.deleteEntry(alias);
    if (verboseOutput) {
      MessageFormat msgForm = new MessageFormat(messages.getString(strings[0]));
      System.err.println(msgForm.format(new Object[] {alias}));
    }
  }

  /**
   * Prints a certificate in the specified stream.
   * @param alias1 the alias name
   * @param sout The stream where the certificate is printed to.
   * @exception Exception If the certificate cannot be printed.
   */
  private void printCertificate(String alias1, PrintStream sout) throws Exception {

    if (storePassword == null && !suppressWarning) {
      printWarning();
    }

    // Use default only if alias completely omitted.
    String alias = alias1;
    if (alias == null) {
      alias = defaultAlias;
    }

    if (!keyStore.containsAlias(alias)) {
      throw new Exception((new MessageFormat(messages.getString(strings[1]))).format(new Object[] {alias}));
    }
    X509Certificate x509Info = (X509Certificate) keyStore.getCertificate(alias);
    // An alias can exist without a certificate, for example a secret key entry, and getCertificate
    // then returns null.
    if (x509Info == null) {
      throw new Exception((new MessageFormat(messages.getString(strings[342]))).format(new Object[] {alias}));
    }
    writeCertificate((Certificate) x509Info, sout);
  }

  /*
   Prompts user for a new password and checks for verification string
   */
  private char[] promptNewPassword(String alias1, String ksAlias, char[] defaultPassword) throws Exception {
    int numAttempts = 0;
    char[] newKeyPass = null;
    // Stores of type jksType never get a separate new password; the default is returned
    // unprompted.
    if (jksType.equalsIgnoreCase(storeType))
      return defaultPassword;

    // With protectedPath set, no prompt happens and null is returned.
    if (!protectedPath) {
      while (numAttempts < 3) {
        if (alias1 != null) {
          System.err.println((new MessageFormat(messages.getString(strings[37])))
              .format(new Object[] {alias1}));
        } else {
          System.err.println(messages.getString(strings[321]));
        }

        if (ksAlias == null) {
          System.err.print(messages.getString(strings[36]));
        } else {
          System.err.print((new MessageFormat(messages.getString(strings[57])))
              .format(new Object[] {ksAlias}));
        }
        System.err.flush();

        newKeyPass = Password.readPassword(System.in);
        // Arrays hash by identity, so the same password typed twice is recorded as two entries.
        passwordsEntered.add(newKeyPass);

        // No input accepts the default password at once.
        if (newKeyPass == null) {
          newKeyPass = defaultPassword;
          break;
        } else if (newKeyPass.length < 6) {
          System.err.println(messages.getString(strings[35]));
        } else {
          System.err.print(messages.getString(strings[206]));
          char[] confirmedPassword = Password.readPassword(System.in);
          passwordsEntered.add(confirmedPassword);
          if (!Arrays.equals(newKeyPass, confirmedPassword)) {
            System.err.println(messages.getString(strings[15]));
          } else {
            break;
          }
        }
        numAttempts++;
      }
      // Three failed attempts throw; the message depends on whether the command is strings[94].
      if (numAttempts == 3) {
        // Failed to obtain match
        if (command.equals(strings[94])) {
          throw new Exception(messages.getString(strings[320]));
        } else {
          throw new Exception(messages.getString(strings[34]));
        }
      }
    }
    return newKeyPass;
  }

  /**
   * Generates a secret (symmetric) key of a given size and algorithm
   * and stores it in the key store.
   *
   * @param alias1 the alias name
   * @param keyAlgorithm the algorithm
   * @param keysize the size in bits of the key, or -1 for the
   * algorithm's default
   * @exception Exception If the key has already been generated.
   */
  private void generateSecretKey(String alias1, String keyAlgorithm, int keysize) throws Exception {
    // Use default only if omitted completely
    String alias = alias1;
    if (alias == null) {
      alias = defaultAlias;
    }

    // The alias is checked before any key is generated, so an existing entry is never replaced.
    if (keyStore.containsAlias(alias)) {
      throw new Exception((new MessageFormat(messages.getString(strings[256])))
          .format(new Object[] {alias}));
    }

    SecretKey secretKey = null;
    KeyGenerator keyGen = KeyGenerator.getInstance(keyAlgorithm, providerName);

    // With no explicit size, only strings[208] (56 bits) and strings[255] (168 bits) have
    // defaults; other algorithms require a size.
    if (keysize != -1) {
      keyGen.init(keysize);
    } else {
      if (strings[208].equalsIgnoreCase(keyAlgorithm))
        keyGen.init(56);
      else if (strings[255].equalsIgnoreCase(keyAlgorithm))
        keyGen.init(168);
      else
        throw new Exception(messages.getString(strings[257]));
    }

    secretKey = keyGen.generateKey();
    // Check if supplied key password is valid
    if (keyPassword != null) {
      // A password given on the command line is held to the same six-character minimum as a
      // prompted one.
      if (keyPassword.length < 6) {
        throw new Exception(messages.getString(strings[35]));
      }
    } else if (keyPassword == null) {
      keyPassword = promptNewPassword(alias, null, storePassword);
    }

    // Secret key entries carry no certificate chain.
    keyStore.setKeyEntry(alias, secretKey, keyPassword, null);

  }

  private void generateSecretKeys(String[] aliases, String keyAlgorithm, int keysize) throws Exception {
    // Prompting once here means every generated key shares one password, because generateSecretKey
    // prompts only while keyPassword is null.
    if (keyPassword == null) {
      keyPassword = promptNewPassword(sourceAlias, null, storePassword);
    }
    System.err.println(messages.getString(strings[339]));
    int numKeys = 0;
    for (String currentAlias : aliases) {
      generateSecretKey(currentAlias, keyAlgorithm, keysize);
      numKeys ++;
    }
    // The store is saved once, after all keys; an exception for any alias skips the save.
    saveKeyStore(); // Save key store
    System.err.println(numKeys + messages.getString(strings[338]));
  }

  /**
   * Generates a pair of keys and an associated self-signed X.509
   * certificate using the supplied key generation algorithm, signature
   * algorithm and validity. The public/private key pair and
   * certificate are then stored in the key store with the provided
   * alias.
   *
   * @param alias1 the alias name
   * @param dname the X.500 Distinguished Name to be associated with the
   * alias and placed in the X.509 certificate.
   * @exception Exception If the key or certificate has already been
   * generated.
   */
  private void generateKeyPairCert(String alias1,
                                   String dname,
                                   String keyAlgorithm,
                                   int keysize,
                                   String signatureAlgorithm) throws Exception {
    // A key size of -1 selects 256 bits for the algorithm strings[33] and 1024 bits for every
    // other algorithm.
    int bits = keysize;
    if (keysize == -1) {
      if (strings[33].equalsIgnoreCase(keyAlgorithm))
        bits = 256;
      else
        bits = 1024;
    }

    // Use default only if omitted completely
    String alias = alias1;
    if (alias == null) {
      alias = defaultAlias;
    }

    if (keyStore.containsAlias(alias)) {
      throw new Exception((new MessageFormat(messages.getString(strings[32])))
          .format(new Object[] {alias}));
    }
    X509Certificate[] chain = new X509Certificate[1];
    PrivateKey privKey = null;

    // Derive signature algorithm from key, if not supplied
    String signatureAlg = signatureAlgorithm;
    if (signatureAlg == null) {
      if (keyAlgorithm.equalsIgnoreCase(strings[41]))
        signatureAlg = strings[40];
      else if (keyAlgorithm.equalsIgnoreCase(strings[43]))
        signatureAlg = strings[39];
      else
        throw new Exception(messages.getString(strings[38]));
    } else {
      // strings[31] and strings[44] are matched against the lower-cased signature name, so they
      // must be lower case to ever match.
      if (keyAlgorithm.equalsIgnoreCase(strings[41]) &&
          (signatureAlg.toLowerCase().indexOf(strings[31]) != - 1)) {
        throw new Exception(messages.getString(strings[45]));
      } else if (keyAlgorithm.equalsIgnoreCase(strings[43]) &&
          (signatureAlg.toLowerCase().indexOf(strings[44]) != - 1)) {
        throw new Exception(messages.getString(strings[45]));
      }
    }
    CertAndKeyGen cak = new CertAndKeyGen(keyAlgorithm, signatureAlg, providerName);
    X500Name myName = null;

    if (dname == null) {
      myName = readDistinguishedName();
    } else {
      myName = new X500Name(dname);
    }
    if (verboseOutput) {
      System.err
          .println((new MessageFormat(messages.getString(strings[42])))
              .format(new Object[] {new Integer(bits), keyAlgorithm, signatureAlg, myName}));
    }
    cak.generate(bits);
    privKey = cak.getPrivateKey();
    // Validity is given in days and passed in seconds: the default 90 days is 90 × 86400 =
    // 7,776,000 seconds. The product is computed as long.
    chain[0] = cak.getSelfCert(myName, validityDays * 24L * 60L * 60L);

    // Check if we have a default key password, or need to re-prompt
    if (!protectedPath) {
      if (keyPassword == null) {
        int numAttempts = 0;
        // At most three attempts are made. Empty input takes the store password, and a password
        // shorter than six characters is discarded and asked for again.
        while (numAttempts < 3 && keyPassword == null) {
          System.err.println((new MessageFormat(messages.getString(strings[37])))
              .format(new Object[] {alias}));
          System.err.print(messages.getString(strings[36]));
          System.err.flush();
          keyPassword = Password.readPassword(System.in);
          if (keyPassword == null)
            keyPassword = storePassword;
          else if (keyPassword.length < 6) {
            System.err.println(messages.getString(strings[35]));
            keyPassword = null;
          }
          numAttempts++;
        }
        if (numAttempts == 3 && keyPassword == null) {
          throw new Exception(messages.getString(strings[34]));
        }
      }
    }

    // The chain holds only the self-signed certificate.
    keyStore.setKeyEntry(alias, privKey, keyPassword, chain);
  }

  /**
   * Copies a key store entry to a new alias.
   *
   * @param alias1 the alias name
   * @param dest the destination alias
   * @param otherProtected whether a new password is to be asked for the copy
   * @exception Exception If the entry could not be copied.
   */
  private void copyEntry(String alias1, String dest, boolean otherProtected) throws Exception {
    String alias = alias1;
    if (alias == null) {
      alias = defaultAlias;
    }

    KeyStore.Entry keyEntry = null;

    // The destination alias must not exist yet.
    if (keyStore.containsAlias(dest)) {
      throw new Exception((new MessageFormat(messages.getString(strings[343])))
          .format(new Object[] {dest}));
    }

    // Index 1 holds the password that opened the source entry.
    Object[] algValues = getKeyStoreEntry(keyStore, alias, storePassword, keyPassword);

    keyEntry = (KeyStore.Entry) algValues[0];
    keyPassword = (char[]) algValues[1];

    KeyStore.PasswordProtection otherProtection = null;
    // An entry opened without a password is copied without protection.
    if (keyPassword != null) {
      // A new password is asked for only when otherProtected is set and the store type is not
      // jksType; otherwise the copy keeps the source password.
      if (otherProtected && !jksType.equalsIgnoreCase(storeType)) {
        if (entryPassword == null) {
          entryPassword = promptNewPassword(dest, alias, keyPassword);
        }
      } else {
        entryPassword = keyPassword;
      }
      otherProtection = new KeyStore.PasswordProtection(entryPassword);
    }
    keyStore.setEntry(dest, keyEntry, otherProtection);
  }

  /**
   * Change the alias password
   * @param alias1 the alias name
   * @exception Exception If the password cannot be changed.
   */
  private void changeEntryPassword(String alias1) throws Exception {
    String alias = alias1;
    if (alias == null) {
      alias = defaultAlias;
    }

    if (keyPassword == null) {
      keyPassword = readPasswordWithDefault(alias, null, null);
    }

    Key oldPrivateKey = null;
    // Every failure here, including a wrong password, is printed as a message and not thrown.
    try {
      oldPrivateKey = keyStore.getKey(alias, keyPassword);
      if (oldPrivateKey == null) {
        System.out.println((new MessageFormat(messages.getString(strings[21]))).format(new Object[] {alias}));
        return;
      }
      if (entryPassword == null) {
        entryPassword = readConfirmedPassword(
            (new MessageFormat(messages.getString(strings[23]))).format(new Object[] {alias}), keyPassword);
      }
      // The existing certificate chain is kept with the re-protected key.
      keyStore.setKeyEntry(alias, oldPrivateKey, entryPassword, keyStore.getCertificateChain(alias));
    } catch (Exception e) {
      System.out.println((new MessageFormat(messages.getString(strings[21]))).format(new Object[] {alias}));
      return;
    }
    System.out.println((new MessageFormat(messages.getString(strings[20]))).format(new Object[] {alias}));
  }

  /**
   * Change the passwords of all key entries
   * @exception Exception If one of the passwords cannot be changed.
   */
  private void changeAllKeyPasswords() throws Exception {
    Key oldPrivateKey = null;
    // One new password is applied to all key entries, each opened with the same current
    // keyPassword.
    if (entryPassword == null) {
      entryPassword = readConfirmedPassword(messages.getString(strings[22]), keyPassword);
    }
    Enumeration aliases = keyStore.aliases();
    for (String currentAlias; aliases.hasMoreElements(); ) {
      currentAlias = (String) aliases.nextElement();
      if (keyStore.isKeyEntry(currentAlias)) {
        // A key that cannot be opened or stored is reported and skipped; the loop continues with
        // the other aliases.
        try {
          oldPrivateKey = keyStore.getKey(currentAlias, keyPassword);
          keyStore.setKeyEntry(currentAlias, oldPrivateKey, entryPassword,
              keyStore.getCertificateChain(currentAlias));
        } catch (Exception e) {
          System.out.println((new MessageFormat(messages.getString(strings[21]))).format(new Object[] {currentAlias}));
          continue;
        }
        System.out.println((new MessageFormat(messages.getString(strings[20]))).format(new Object[] {currentAlias}));
      }
    }
  }

  /*
   * Import identities with trusted certificates
   *
   * @param sourceStream the identity database
   * @exception Exception If the identity could not be imported
   */
  private void importIdentities(InputStream sourceStream) throws Exception {

    IdentityDatabase idDB = null;

    idDB = IdentityDatabase.fromStream(sourceStream);

    Certificate[] chain = null;
    Enumeration i = idDB.identities();
    while (i.hasMoreElements()) {
      Identity id = (Identity) i.nextElement();

      // Check if the system signer is trusted
      boolean trustedIDOrSigner = ((id instanceof SystemSigner) && ((SystemSigner) id).isTrusted()) ||
          ((id instanceof sun.security.provider.SystemSigner) && ((sun.security.provider.SystemSigner) id).isTrusted()) ||
          ((id instanceof SystemIdentity) && ((SystemIdentity) id).isTrusted()) ||
          ((id instanceof sun.security.provider.SystemIdentity) && ((sun.security.provider.SystemIdentity) id).isTrusted());

      String alias = id.getName();
      // Identities that are not trusted are ignored without any message. Trust is checked on both
      // the com.ibm and the sun.security.provider system identity and signer classes.
      if (trustedIDOrSigner) {
        // An alias that already exists is never overwritten; a message is printed and the identity
        // is skipped.
        if (keyStore.containsAlias(alias)) {
          System.err.println((new MessageFormat(messages.getString(strings[182]))).format(new Object[] {id.getName()}));
          continue;
        }

        java.security.Certificate[] preChain = id.certificates();
        if (preChain != null && preChain.length > 0) {
          // Convert to a java.security.cert certificate
          final DerOutputStream tmpIn = new DerOutputStream();
          // The first certificate is re-encoded as DER and parsed by certFactory to get an
          // X509Certificate, so certFactory must be set before this method runs.
          preChain[0].encode(tmpIn);
          final byte[] b = tmpIn.toByteArray();
          ByteArrayInputStream tmpInput = new ByteArrayInputStream(b);
          final X509Certificate cf = (X509Certificate) certFactory.generateCertificate(tmpInput);
          tmpInput.close();

          // Only verify self-signed certificates
          if (isSelfSigned(cf)) {
            PublicKey publickey = cf.getPublicKey();
            try {
              cf.verify(publickey);
            } catch (Exception e) {
              continue; // Skip invalid certificates for self signers
            }
          }

          // Only the com.ibm SystemSigner has its private key copied, protected by the store
          // password. Every other trusted identity becomes a certificate entry.
          if (id instanceof SystemSigner) {
            System.err.println((new MessageFormat(messages.getString(strings[181])))
                .format(new Object[] {id.getName()}));
            // One single-element chain array is shared by every signer; its element is replaced on
            // each pass.
            if (chain == null)
              chain = new Certificate[1];
            chain[0] = (Certificate) cf;

            // Copy over private key
            PrivateKey prv = ((SystemSigner) id).getPrivateKey();
            keyStore.setKeyEntry(id.getName(), prv, storePassword, chain);
          } else {
            keyStore.setCertificateEntry(id.getName(), cf);
          }
          identitiesImported = true;
        }
      }
    }
    if (!identitiesImported)
      System.err.println(messages.getString(strings[180]));
  }


  /**
   * Loads the key store from its file or URL with the configured
   * store type and provider.
   *
   * @return keyStore the key store to be loaded into tool memory
   * @exception Exception if the key store loading fails
   */
  KeyStore loadKeyStore() throws Exception {
    InputStream keyStoreInputStream = null;

    if (fromUrl) {
      if (keyStoreName == null) {
        throw new Exception(messages.getString(strings[172]));
      }
      if (commandPrefix.equals(keyStoreName)) {
        throw new Exception(messages.getString(strings[167]));
      }
      try {
        keyStoreUrl = new URL(keyStoreName);
        keyStoreInputStream = keyStoreUrl.openStream();
      } catch (IOException ex) {
        if (ex.getMessage().indexOf(strings[174]) > - 1) {
          throw new Exception(messages.getString(strings[173]) + keyStoreName);
        }
        throw ex;
      }
      // Key stores read from a URL are always opened with the fixed password strings[67], so no
      // password prompt follows.
      srcStorePassword = strings[67].toCharArray();
    } else if (hardwareStoreType.equalsIgnoreCase(keyStoreType)) {
      if (!commandPrefix.equals(keyStoreName)) {
        System.err.println(
            MessageFormat.format(messages.getString(strings[171]), keyStoreType));
        System.err.println();
        failAndExit();
      }
    } else {
      if (keyStoreName == null) {
        throw new Exception(messages.getString(strings[169]));
      } else {
        File f = new File(keyStoreName);
        // An existing empty file is rejected before any load. A missing file fails when the stream
        // is opened.
        if (f.exists() && (f.length() == 0)) {
          throw new Exception(messages.getString(strings[170]) + keyStoreName);
        }
        keyStoreInputStream = new FileInputStream(f);
      }
    }

    KeyStore ks1 = null;

    if (storeProvider == null)
      ks1 = KeyStore.getInstance(keyStoreType);
    else {
      ks1 = KeyStore.getInstance(keyStoreType, storeProvider);
    }

    // Prompt for password if applicable
    if (srcStorePassword == null && !storeProtected) {
      System.err.print(messages.getString(strings[168]));
      System.err.flush();
      srcStorePassword = Password.readPassword(System.in);
      passwordsEntered.add(srcStorePassword);
    }
    // For the store type jksType, a new store password that differs from the source password is
    // replaced by the source password after a message.
    if (jksType.equalsIgnoreCase(keyStoreType)) {
      if ((newStorePassword != null) && (srcStorePassword != null)){
        if (!Arrays.equals(srcStorePassword,newStorePassword)) {
          System.err.println((new MessageFormat(messages.getString(strings[166]))).
              format(new Object[] {strings[116]}));
          newStorePassword = srcStorePassword;
        }
      }
    }
    ks1.load(keyStoreInputStream, srcStorePassword);
    // A null password loads the store without an integrity check, so the warning block is printed.
    if (srcStorePassword == null) { // Warn for unprotected loading
      System.err.println();
      System.err.println(messages.getString(strings[156]));
      System.err.println(messages.getString(strings[155]));
      System.err.println(messages.getString(strings[154]));
      System.err.println(messages.getString(strings[153]));
      System.err.println(messages.getString(strings[156]));
      System.err.println();
    }
    return ks1;
  }

  private void dispatchKeyStoreOperation() throws Exception {
    // Import a single entry
    if (sourceAlias != null)
      importEntry(loadKeyStore(), sourceAlias);
    else {
      // These options apply only to a single-entry import and are rejected otherwise.
      if ((certFile != null) ||
          (newStorePassword != null) ||
          (newEntryPassword != null))
        throw new Exception(messages.getString(strings[200]));
      importAllEntries(loadKeyStore());
    }
  }

}
