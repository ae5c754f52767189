package com.ibm.crypto.tools;
import com.ibm.misc.BASE64Encoder;
import com.ibm.security.pkcs12.CertBag;
import com.ibm.security.pkcs12.PKCS12PFX;
import com.ibm.security.pkcs12.SafeBag;
import com.ibm.security.pkcs12.ShroudedKeyBag;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSOID;
import com.ibm.security.x509.X500Name;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.crypto.Cipher;

public final class KeyTool {

	private static boolean staticFlag;
	private String alias = null;
	private boolean verbose = false;
	private boolean rfc = false;
	private long validityDays = 90;
	private String alias2 = null;
	private String defaultAlias = strings[249];
	private String storeType = null;
	private String alias3 = null;
	private String providerName = null;
	private char[] storePassword = null;
	private char[] keyPassword = null;
	boolean fromUrl = false;
	private KeyStore keyStore = null;

	private boolean hideCreationDate = false;

	private boolean exportMode = false;
	private boolean genKeyMode = false;

	private KeyStore cacertsStore = null;

	private static final String defaultStoreType;
	private static final String hardwareStoreType;
	private static final String jksType;

	private static final ResourceBundle messages;

	private static final Collator collator;

	private static String[] strings;

	private String promptWithDefault(BufferedReader in, String msg,
			String defVal) throws IOException {
		String ostr;
		String s;

		System.err.println(msg);
		// print out default value
		ostr = messages.getString(strings[46]);
		Object[] source = { defVal };
		MessageFormat messageFormat = new MessageFormat(ostr);
		System.err.print(messageFormat.format(source));

		System.err.flush();
		s = in.readLine();
		// A null line, meaning end of input, or an empty line both give the default value.
		if (s == null || collator.compare(s, "") == 0) {
			s = defVal;
		}
		return s;
	}

	private void writeCertificate(Certificate cert, PrintStream out)
			throws IOException, CertificateException {
		if (rfc) {
			BASE64Encoder encoder = new BASE64Encoder();
			byte[] encoding;
			encoding = null;
			try {
				encoding = strings[152].getBytes(strings[50]);
			} catch (UnsupportedEncodingException e) {
				encoding = strings[152].getBytes();
			}
			out.write(encoding, 0, encoding.length);
			String dummy = new String(cert.getEncoded());
			encoder.encodeBuffer(cert.getEncoded(), out);
			try {
				encoding = strings[151].getBytes(strings[50]);
			} catch (UnsupportedEncodingException e) {
				encoding = strings[151].getBytes();
			}
			out.write(encoding, 0, encoding.length);
		} else {
			out.write(cert.getEncoded());
		}
	}

	private void writePkcs12Entry(String alias, PrintStream out)
			throws Exception {

		if (keyPassword == null) {
			keyPassword = readPasswordWithDefault(alias, null, null);
		}
		if (storePassword == null) {
			if (!fromUrl)
				printWarning();
		}
		if (alias == null) {
			alias = defaultAlias;
		}
		if (!keyStore.containsAlias(alias)) {
			String ostr = messages.getString(strings[1]);
			Object[] source = { alias };
			MessageFormat formatter = new MessageFormat(ostr);
			throw new Exception(formatter.format(source));
		}

		// A store without a chain for this alias falls back to its single certificate. An alias
		// with neither a chain nor a certificate is an error.
		Certificate[] chain = keyStore.getCertificateChain(alias);
		if (chain == null) {
			chain = new Certificate[1];
			chain[0] = keyStore.getCertificate(alias);
			if (chain[0] == null) {
				String ostr = messages.getString(strings[342]);
				Object[] source = { alias };
				MessageFormat mf = new MessageFormat(ostr);
				throw new Exception(mf.format(source));
			}
		}

		Security.getProviders();
		SafeBag keyBag = null;
		Cipher cipher = Cipher.getInstance(strings[371]);

		PKCS12PFX pfx = new PKCS12PFX();
		byte[] digest = null;
		byte[] pubKeyInfo = chain[0].getPublicKey().getEncoded();
		// The local key id is a digest of the leaf certificate's encoded public key. The same
		// attribute goes on the key bag and on every certificate bag, which is what ties the key
		// to its chain inside the PFX.
		MessageDigest sha = MessageDigest.getInstance(strings[344]);
		sha.update(pubKeyInfo);
		digest = sha.digest();

		String friendlyName = alias;
		PKCSAttributes attributes = null;
		PKCSAttribute pkcsAttributeLocalKeyId = new PKCSAttribute(
				PKCSOID.LOCAL_KEY_ID_OID, digest);
		PKCSAttribute[] pkcsAttributeArray;
		pkcsAttributeArray = new PKCSAttribute[] { pkcsAttributeLocalKeyId };
		attributes = new PKCSAttributes(pkcsAttributeArray)
				.addAttribute(new PKCSAttribute(
						PKCSOID.FRIENDLY_NAME_OID,
						(friendlyName)));

		PrivateKey unencryptedPrivateKey = null;
		// With fromUrl, the key is recovered with strings[67] rather than keyPassword. It is
		// re-encrypted under keyPassword in both cases.
		if (fromUrl)
			unencryptedPrivateKey = (PrivateKey) keyStore.getKey(alias, strings[67].toCharArray());
		else
			unencryptedPrivateKey = (PrivateKey) keyStore.getKey(alias, keyPassword);
		EncryptedPrivateKeyInfo encryptedPrivateKey = null;
		encryptedPrivateKey = new EncryptedPrivateKeyInfo(
				keyPassword,
				new PrivateKeyInfo(
						unencryptedPrivateKey.getEncoded()), strings[370], strings[369]);
		ShroudedKeyBag shroudedKeyBag = null;
		shroudedKeyBag = new ShroudedKeyBag(encryptedPrivateKey);
		keyBag = new SafeBag(shroudedKeyBag, (PKCSAttributes) attributes);

		pfx.addSafeBags(new SafeBag[] { keyBag });

		SafeBag[] sb;
		sb = new SafeBag[chain.length];

		for (int i = 0; i < chain.length; i++) {
			X509Certificate x509cert = (X509Certificate) chain[i];
			X500Name x500Name = new X500Name(x509cert.getSubjectDN().getName());
			// The friendly name of each certificate bag is its subject CN, or the full subject DN
			// when there is no CN.
			String cn = x500Name.getCommonName();
			if (cn == null) {
				cn = ((X509Certificate) chain[i]).getSubjectDN().getName();
			}
			attributes = null;
			attributes = new PKCSAttributes(new PKCSAttribute[] { pkcsAttributeLocalKeyId })
					.addAttribute(new PKCSAttribute(PKCSOID.FRIENDLY_NAME_OID,
							cn));
			CertBag cb = new CertBag(chain[i]);
			sb[i] = new SafeBag(cb, attributes);
		}

		// The MAC is applied only after every bag is added, so that it covers the key bag and the
		// certificate bags; adding bags after this line would leave them outside the MAC.
		pfx.addSafeBagsWithPasswordPrivacy(sb, strings[368], keyPassword);
		pfx.applyMac(keyPassword);
		// The Base64 body is framed by strings[152] and strings[151], encoded with strings[50]. If
		// that charset is unsupported, the platform default charset is used.
		if (rfc) {
			BASE64Encoder encoder = new BASE64Encoder();
			byte[] encoding;
			encoding = null;
			try {
				encoding = strings[152].getBytes(strings[50]);
			} catch (UnsupportedEncodingException e) {
				encoding = strings[152].getBytes();
			}
			out.write(encoding, 0, encoding.length);
			encoder.encodeBuffer(pfx.encode(), out);
			try {
				encoding = strings[151].getBytes(strings[50]);
			} catch (UnsupportedEncodingException e) {
				encoding = strings[151].getBytes();
			}
			out.write(encoding, 0, encoding.length);
		} else {
			out.write(pfx.encode());
		}
	}

	private void appendHexByte(byte b, StringBuffer s) {

		char[] hexConstants = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };

		// The mask keeps the sign bit of a negative byte out of the index. For example, (byte)0xAB
		// gives high 0xA and low 0xB, which is "AB".
		int high = (b & 0xf0) >> 4;
		int low = b & 0x0f;

		s.append(hexConstants[high]);
		s.append(hexConstants[low]);
	}

	/**
	 * For example, {0x0F, 0xA0} gives "0F:A0", with no trailing colon. An empty array gives "".
	 */
	private String toHexString(byte[] block) {
		StringBuffer buf = new StringBuffer();

		int len = block.length;

		for (int i = 0; i < len; i++) {
			appendHexByte(block[i], buf);
			if (i < len - 1) {
				buf.append(":");
			}
		}
		return buf.toString();
	}

	private Object[] getKeyStoreEntry(KeyStore keyStore, String alias,
			char[] storePasswd, char[] keyPasswd) throws Exception {
		if (!keyStore.containsAlias(alias)) {
			String ostr = messages.getString(strings[1]);
			Object[] source = { alias };
			MessageFormat formatter = new MessageFormat(ostr);
			throw new Exception(formatter.format(source));
		}

		KeyStore.ProtectionParameter kspp = null;
		KeyStore.Entry entry = null;
		// Certificate entries, key entries and hardware stores are first read with no protection
		// parameter. If an entry needs none, the returned password is null.
		try {
			if (keyStore.isCertificateEntry(alias)
					|| keyStore.isKeyEntry(alias)
					|| (storeType.equals(hardwareStoreType))) {
				entry = keyStore.getEntry(alias, kspp);

			}
			keyPasswd = null;
		} catch (Exception e) {
			if (hardwareStoreType.equalsIgnoreCase(keyStore.getType())) {
				throw e;
			}
			if (keyPasswd != null) {
				kspp = new KeyStore.PasswordProtection(keyPasswd);
				entry = keyStore.getEntry(alias, kspp);
			} else {
				try {
					kspp = new KeyStore.PasswordProtection(storePasswd);
					entry = keyStore.getEntry(alias, kspp);
					keyPasswd = storePasswd;

				} catch (UnrecoverableEntryException e1) {
					if (jksType.equalsIgnoreCase(keyStore.getType())) {
						throw e1;
					}
					// Ask for key password and re-get key
					char[] pw = readPasswordWithDefault(alias, null, null);
					kspp = new KeyStore.PasswordProtection(pw);
					entry = keyStore.getEntry(alias, kspp);
					keyPasswd = pw;
				}
			}
		}

		// Returns the entry together with the password that opened it, so callers can reuse it.
		return new Object[] { entry, keyPasswd };
	}

	private Object[] getKeyWithPassword(String alias, char[] storePasswd,
			char[] keyPasswd) throws Exception {
		Key key = null;
		if (!keyStore.containsAlias(alias)) {
			String ostr = messages.getString(strings[1]);
			Object[] source = { alias };
			MessageFormat formatter = new MessageFormat(ostr);
			throw new Exception(formatter.format(source));

		}
		// Only private or secret key entries are accepted here. Certificate-only entries are
		// rejected before any password is tried.
		if (!(keyStore.entryInstanceOf(alias,
				KeyStore.PrivateKeyEntry.class) || keyStore.entryInstanceOf(
				alias, KeyStore.SecretKeyEntry.class))) {
			String ostr = messages.getString(strings[190]);
			Object[] source = { alias };
			MessageFormat formatter = new MessageFormat(ostr);
			throw new Exception(formatter.format(source));
		}
		// With no key password, the store password is tried first and is reported back as the key
		// password if it works. Otherwise the user is prompted, unless hideCreationDate is set.
		if (keyPasswd == null) {
			try {
				key = keyStore.getKey(alias, storePasswd);
				keyPasswd = storePasswd;
			} catch (UnrecoverableKeyException e) {
				if (hideCreationDate) {
					throw e;
				}
				keyPasswd = readPasswordWithDefault(alias, null, null);
				key = keyStore.getKey(alias, keyPasswd);
			}
		} else {
			key = keyStore.getKey(alias, keyPasswd);
		}
		return new Object[] { key, keyPasswd };
	}

	/**
	 * If the named provider is not installed, the first provider that supports the algorithm is
	 * used.
	 */
	private String computeFingerprint(String algorithm, Certificate cert)
			throws Exception {
		byte[] encoding = cert.getEncoded();
		MessageDigest sig;
		try {
			sig = MessageDigest.getInstance(algorithm, providerName);
		} catch (NoSuchProviderException e) {
			sig = MessageDigest.getInstance(algorithm);
		}
		return toHexString(sig.digest(encoding));

	}

	private void printWarning() {

		System.err.println();
		System.err.println(messages.getString(strings[156]));
		System.err.println(
				messages.getString(strings[155]));
		System.err.println(
				messages.getString(strings[154]));
		System.err.println(messages.getString(strings[153]));
		System.err.println(messages.getString(strings[156]));
		System.err.println();

	}

	private Certificate[] orderChainByKey(String chainAlias,
			Certificate publicKeyCert, Certificate[] certs) throws Exception {

		int i;
		Certificate tmpCert;

		// The certificate whose key matches the stored key becomes the leaf at index 0. If none
		// matches, the reply does not belong to this alias.
		PublicKey key = publicKeyCert.getPublicKey();
		// find the cert in the array whose public key matches the given cert's key
		for (i = 0; i < certs.length
				&& !key.equals(certs[i].getPublicKey()); i++) {
			continue;
		}

		if (i == certs.length) {
			String ostr = messages.getString(strings[348]);
			Object[] source = { chainAlias };
			MessageFormat formatter = new MessageFormat(ostr);
			throw new Exception(formatter.format(source));
		}
		// move the cert with matching key to the head of the array.
		tmpCert = certs[0];
		certs[0] = certs[i];
		certs[i] = tmpCert;

		Principal parent = ((X509Certificate) certs[0]).getIssuerDN();

		// Positions 1 to length-2 are filled by following issuer DNs. Once they are fixed, the
		// remaining certificate is left in the last slot, so the loop stops one short.
		for (int j = 1; j < certs.length - 1; j++) {
			for (i = j; i < certs.length; i++) {
				if (((X509Certificate) certs[i]).getSubjectDN()
						.equals(parent)) {
					// found a match. swap it to next one.
					tmpCert = certs[j];
					certs[j] = certs[i];
					certs[i] = tmpCert;
					parent = ((X509Certificate) certs[j]).getIssuerDN();
					break;
				}
			}
			if (i == certs.length) {
				// couldn't find a match
				throw new Exception(messages.getString(strings[347]));
			}
		}

		// check the signatures
		for (i = 0; i < certs.length - 1; i++) {
			PublicKey pub = certs[i + 1].getPublicKey();
			try {
				certs[i].verify(pub);
			} catch (Exception e) {
				throw new Exception(messages.getString(strings[346])
						+ e.getMessage());
			}
		}

		if (exportMode) {
			// don't go into the trusted chain if -export mode set
			return certs;
		}

		// now make sure it all goes to a root CA trusted by
		// Java (i.e. in the cacerts file)
		// If not, prompt to add one
		Certificate topCert = certs[certs.length - 1];
		if (!isKnownCertificate(topCert)) {
			boolean addedTrusted = false;
			Certificate trustedCert = null;
			if (genKeyMode) {
				if (cacertsStore != null) {
					for (Enumeration e = cacertsStore.aliases(); e
							.hasMoreElements();) {
						String alias2 = (String) e.nextElement();
						trustedCert = cacertsStore.getCertificate(alias2);
						if (trustedCert != null) {
							try {
								topCert
										.verify(trustedCert
												.getPublicKey());
								addedTrusted = true;
								break;
							} catch (Exception ex2) {
								continue;
							}
						} else {
							continue;
						}
					}
				}
			}
			if (!addedTrusted) {
				System.err.println();
				System.err.println(messages.getString(strings[56]));
				printCertificateInfo((X509Certificate) topCert, System.out);
				System.err.println();
				System.err.print(messages.getString(strings[55]));
				if (promptYesNo(messages.getString(strings[53]))
						.equals(strings[51])) {
					return null;
				}
			} else {
				// append the trustedCert to the chain only if topCert is
				// not self-signed.
				if (!isSelfSigned((X509Certificate) topCert)) {
					Certificate[] cc = new Certificate[certs.length + 1];
					System.arraycopy(certs, 0, cc, 0, certs.length);
					cc[cc.length - 1] = trustedCert;
					certs = cc;
				}
			}
		}
		return certs;
	}

	private Certificate[] buildCertChain(Certificate cacert,
			Certificate userCert) throws Exception {

		// A supplied reply must carry the same public key as the user's certificate but must not
		// be the identical certificate.
		if (cacert != null) {
			if (!cacert.getPublicKey().equals(userCert.getPublicKey())) {
				throw new Exception(
						messages.getString(strings[183]));
			}
			if (userCert.equals(cacert)) {
				throw new Exception(
						messages.getString(strings[185]));
			}
		}

		// build subject to cert table from the keystore and, if set, cacerts
		Hashtable certList = null;

		// Subject DN maps to a Vector of certificates, since several certificates can share a
		// subject. cacerts is merged in only in genKeyMode.
		if (keyStore.size() > 0) {
			certList = new Hashtable(11);
			indexCertsBySubject(keyStore, certList);
		}

		if (genKeyMode) {
			if (cacertsStore != null) {
				if (cacertsStore.size() > 0) {
					if (certList == null) {
						certList = new Hashtable(11);
					}
					indexCertsBySubject(cacertsStore, certList);
				}
			}
		}

		Vector vec = new Vector(2);
		if (collectChain((X509Certificate) userCert, vec, certList)) {
			Certificate cs[] = new Certificate[vec.size()];
			int j = 0;
			// collectChain fills vec root first, so it is reversed here to give leaf first. For
			// example, [root, ca, user] becomes [user, ca, root].
			for (int i = vec.size() - 1; i >= 0; i--, j++) {
				cs[j] = (Certificate) vec.elementAt(i);
			}
			return cs;
		} else {
			throw new Exception(messages.getString(strings[184]));
		}
	}

	/**
	 * Depth-first search from current up to a self-issued certificate. Each candidate parent must
	 * share current's issuer DN as its subject and must verify current's signature. Elements are
	 * added only while unwinding a successful path, so vec ends up ordered root first, leaf last,
	 * and failed branches leave nothing in it.
	 */
	private boolean collectChain(X509Certificate current, Vector vec,
			Hashtable bySubject) {
		Vector parents;
		Principal subject = current.getSubjectDN();
		Principal issuer = current.getIssuerDN();
		if (subject.equals(issuer)) {
			vec.addElement(current);
			return true;
		}
		parents = (Vector) bySubject.get(issuer);
		if (parents == null) {
			return false;
		}
		for (Enumeration e = parents.elements(); e.hasMoreElements();) {
			X509Certificate candidate = (X509Certificate) e.nextElement();
			PublicKey pubKey = candidate.getPublicKey();
			try {
				current.verify(pubKey);

			} catch (Exception ex) {
				continue;
			}
			if (collectChain(candidate, vec, bySubject)) {
				vec.addElement(current);
				return true;
			}
			// try the next one.
		}
		return false;
	}

	private Certificate[] orderChainFromCerts(Certificate[] certs)
			throws Exception {
		Certificate[] returnCerts = new Certificate[certs.length];

		// The table is keyed by subject DN, in the same layout that indexCertsBySubject builds.
		Hashtable hashTble = new Hashtable();
		Principal subject;
		Vector bySubject;
		for (int i = 0; i < certs.length; i++) {
			subject = ((X509Certificate) certs[i]).getSubjectDN();
			bySubject = (Vector) hashTble.get(subject);
			if (bySubject == null) {
				bySubject = new Vector();
				bySubject.addElement(certs[i]);
			} else if (!bySubject.contains(certs[i])) {
				bySubject.addElement(certs[i]);
			}
			hashTble.put(subject, bySubject);
		}
		for (int i = 0; i < certs.length; i++) {
			// If any certificate fails to chain up to a self-issued root, the whole set is
			// rejected.
			Vector sequence = new Vector();
			if (collectChain((X509Certificate) certs[i], sequence, hashTble)) {
				int j = 0;
				// Only a chain that uses every supplied certificate is accepted. A shorter chain
				// from this start certificate is skipped, and the next certificate is tried as the
				// leaf.
				if (sequence.size() != certs.length) {
					continue;
				} else {
					for (int k = sequence.size() - 1; k >= 0; k--, j++) {
						returnCerts[j] = (Certificate) sequence.elementAt(k);
					}
					break; // we have found it
				}
			} else {
				// this is not an ordered set in the keystore.
				throw new Exception(strings[54]);
			}

		}

		// now check to make sure the chain is ok.
		for (int i = 0; i < returnCerts.length - 1; i++) {
			PublicKey pub = returnCerts[i + 1].getPublicKey();
			try {
				returnCerts[i].verify(pub);
			} catch (Exception e) {
				throw new Exception(messages.getString(strings[52])
						+ e.getMessage());
			}
		}

		if (exportMode) {
			// don't go into the trusted chain if -export mode set
			return returnCerts;
		}

		// now make sure it all goes to a root CA trusted
		// by Java (i.e in the cacerts file.)
		// If not, prompt to add one
		Certificate topCert = returnCerts[returnCerts.length - 1];
		if (!isKnownCertificate(topCert)) {
			boolean addedTrusted = false;
			Certificate trustedCert = null;
			if (genKeyMode) {
				if (cacertsStore != null) {
					for (Enumeration e = cacertsStore.aliases(); e
							.hasMoreElements();) {
						String alias2 = (String) e.nextElement();
						trustedCert = cacertsStore.getCertificate(alias2);
						if (trustedCert != null) {
							try {
								topCert
										.verify(trustedCert
												.getPublicKey());
								addedTrusted = true;
								break;
							} catch (Exception ex2) {
								continue;
							}
						} else {
							continue;
						}
					}
				}
			}
			if (!addedTrusted) {
				System.err.println();
				System.err.println(messages.getString(strings[56]));
				printCertificateInfo((X509Certificate) topCert, System.out);
				System.err.println();
				System.err.print(messages.getString(strings[55]));
				if (promptYesNo(messages.getString(strings[53]))
						.equalsIgnoreCase(strings[51])) {
					return null;
				}
			} else {
				// append the trustedCert to the chain only if topCert is
				// not self-signed.
				if (!isSelfSigned((X509Certificate) topCert)) {
					Certificate[] cc = new Certificate[returnCerts.length + 1];
					System.arraycopy(returnCerts, 0, cc, 0, returnCerts.length);
					cc[cc.length - 1] = trustedCert;
					returnCerts = cc;
				}
			}
		}
		return returnCerts;
	}

	/**
	 * Repeats until the reply is recognised. An empty reply counts as no. Returns strings[51] for
	 * no and strings[157] for yes.
	 */
	private String promptYesNo(String prompt) throws IOException {
		String input = null;

		for (;;) {
			System.err.print(prompt);
			System.err.flush();

			BufferedReader in =
				new BufferedReader(
					new InputStreamReader(System.in));

			String line = in.readLine();
			if (collator.compare(line, "") == 0
				|| collator.compare(line, messages.getString("n")) == 0
				|| collator.compare(line, messages.getString(strings[5])) == 0) {

				input = strings[51];
				break;
			} else
				if (collator.compare(line, messages.getString("y")) == 0
					|| collator.compare(line, messages.getString(strings[4]))
					== 0) {

					input = strings[157];
					break;
				} else {
				System.err.println(messages.getString(strings[250]));
			}
		}

		return input;
	}

	private KeyStore loadDefaultKeyStore() throws Exception {
		String jreLibSecurityDir = System.getProperty(strings[253]) + File.separator
				+ strings[252] + File.separator
				+ strings[251] + File.separator;
		String fileName = strings[254];
		File f = new File(jreLibSecurityDir + fileName);
		// A missing cacerts file gives null, and callers check for null before using the store.
		if (!f.exists()) {
			return null;
		}

		KeyStore ks;
		FileInputStream fis = new FileInputStream(f);
		// If the named provider is missing or lacks this store type, the default provider is used
		// instead.
		try {
			ks = KeyStore.getInstance(defaultStoreType, providerName);
		} catch (NoSuchProviderException nspe) {
			ks = KeyStore.getInstance(defaultStoreType);
		} catch (KeyStoreException kse) {
			ks = KeyStore.getInstance(defaultStoreType);
		}
		// The store is loaded without a password, so no integrity check is requested.
		ks.load(fis, null);
		fis.close();

		return ks;
	}

	/**
	 * Aliases without a certificate are skipped. A certificate already listed under its subject is
	 * not added twice.
	 */
	private void indexCertsBySubject(KeyStore ks, Hashtable certTable)
			throws Exception {
		Principal subject;
		Certificate cert;
		Vector bySubject;
		for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
			cert = ks.getCertificate((String) e.nextElement());
			if (cert != null) {
				subject = ((X509Certificate) cert).getSubjectDN();
				bySubject = (Vector) certTable.get(subject);
				if (bySubject == null) {
					bySubject = new Vector();
					bySubject.insertElementAt(cert, 0);
				} else if (!bySubject.contains(cert)) {
					bySubject.addElement(cert);
				}
				certTable.put(subject, bySubject);
			}
		}
	}
}
