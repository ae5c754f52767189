package com.ibm.crypto.provider;

import com.ibm.misc.Debug;
import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.crypto.SecretKey;

public final class JceRACFKeyStore extends KeyStoreSpi {
	
    private Hashtable entries = new Hashtable();
    private Hashtable ownerEntries = new Hashtable();


    private static final int MAGIC_NUMBER = -825308465;
    private static final int VERSION_1 = 0x01;
    private static final int VERSION_2 = 0x02;

    private static final String header;
    static {
    	header = decodeToString(decodeToChars(""));
    }

    // Encoded strings, decoded at class initialization.
    private static final String[] strings = {
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars("")),
       decodeToString(decodeToChars(""))
    };

    private static Debug debug = Debug.getInstance(decodeToString(decodeToChars("")));
    private static String className = decodeToString(decodeToChars(""));

    /**
     * Returns the key associated with the given alias, using the given
     * password to recover it. The key must have been associated with
     * the alias by a call to <code>setKeyEntry</code>,
     * or by a call to <code>setEntry</code> with a
     * <code>PrivateKeyEntry</code>.
     *
     * @param alias the alias name
     * @param password the password for recovering the key
     *
     * @return the requested key, or null if the given alias does not exist
     * or does not identify a key-related entry.
     *
     * @exception NoSuchAlgorithmException if the algorithm for recovering the
     * key cannot be found
     * @exception UnrecoverableKeyException if the key cannot be recovered
     * (e.g., the given password is wrong).
     */
    @Override
    public Key engineGetKey(String alias, char[] password)
            throws NoSuchAlgorithmException, UnrecoverableKeyException {
        if (debug != null) {
            Object[] args = {alias, password};
            debug.entry(16384L, className, strings[68], args);
        }

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[68], iae);
                debug.exit(16384L, className, strings[68]);
            }
            throw iae;
        }
        Key ret = null;
        char password_re[] = null;
        if (password == null) {
            password_re = strings[18].toCharArray();
        } else
            password_re = password;
        Object entry = getEntry(alias);
        if ((entry == null) || (entry instanceof TrustedCertEntryRACF))
            return null;
        KeyTokenEncrypter cipher = new KeyTokenEncrypter(password_re);
        if (entry instanceof PrivateKeyEntryRACF) {
            byte sealedKey[] = ((PrivateKeyEntryRACF) entry).protectedKey;
            EncryptedPrivateKeyInfo encrInfo = null;
            try {
                encrInfo = new EncryptedPrivateKeyInfo(sealedKey);
            } catch (IOException ioe) {
                throw new UnrecoverableKeyException(strings[69]);
            }

            ret = cipher.recover(encrInfo);
        }
        if (debug != null)
            debug.exit(16384L, className, strings[68], ret);
        return ret;
    }

    /**
     * Returns the certificate chain associated with the given alias.
     * The certificate chain must have been associated with the alias
     * by a call to <code>setKeyEntry</code>,
     * or by a call to <code>setEntry</code> with a 
     * <code>PrivateKeyEntry</code>.
     *
     * @param alias the alias name
     *
     * @return the certificate chain (ordered with the user's certificate first 
     * and the root certificate authority last), or null if the 
     * given alias does not exist or does not contain a certificate chain
     * (i.e. the given alias identifies either a <i>trusted certificate 
     * entry</i> or a <i>key entry</i> without a certificate chain).
     */
    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        if (debug != null)
            debug.entry(16384L, className, strings[29], alias);

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[29], iae);
                debug.exit(16384L, className, strings[29]);
            }
            throw iae;
        }
        Certificate ret[] = null;
        Object entry = getEntry(alias);
        if ((entry != null) && (entry instanceof PrivateKeyEntryRACF)
                && (((PrivateKeyEntryRACF) entry).chain != null))
            ret = ((PrivateKeyEntryRACF) entry).chain
                    .clone();
        if (debug != null)
            debug.exit(16384L, className, strings[29], ret);
        return ret;
    }

    /**
     * Returns the certificate associated with the given alias.
     *
     * <p>If the given alias name identifies a
     * <i>trusted certificate entry</i>, the certificate associated with that
     * entry is returned. If the given alias name identifies a 
     * <i>key entry</i>, the first element of the certificate chain of that 
     * entry is returned, or null if that entry does not have a certificate 
     * chain.
     *
     * @param alias the alias name
     *
     * @return the certificate, or null if the given alias does not exist or
     * does not contain a certificate.
     */
    @Override
    public Certificate engineGetCertificate(String alias) {
        if (debug != null)
            debug.entry(16384L, className, strings[67], alias);

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[67], iae);
                debug.exit(16384L, className, strings[67]);
            }
            throw iae;
        }
        Certificate ret = null;
        Object entry = getEntry(alias);
        if (entry != null) {
            if (entry instanceof TrustedCertEntryRACF)
                ret = ((TrustedCertEntryRACF) entry).cert;
            else if ((entry instanceof PrivateKeyEntryRACF)
                    && (((PrivateKeyEntryRACF) entry).chain != null))
                ret = ((PrivateKeyEntryRACF) entry).chain[0];
        }
        if (debug != null)
            debug.exit(16384L, className, strings[67], ret);
        return ret;
    }

    /** 
    * Returns the creation date of the entry identified by the given alias. 
    * 
    * @param alias the alias name 
    *  
    * @return the creation date of this entry, or null if the given alias does not exist 
    */ 
    @Override
    public Date engineGetCreationDate(String alias) {
        if (debug != null)
            debug.entry(16384L, className, strings[66], alias);

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[66], iae);
                debug.exit(16384L, className, strings[66]);
            }
            throw iae;
        }
        Date ret = null;
        Object entry = getEntry(alias);
        if (entry != null) {
            if (entry instanceof TrustedCertEntryRACF)
                ret = new Date(((TrustedCertEntryRACF) entry).date
                        .getTime());
            else if (entry instanceof PrivateKeyEntryRACF)
                ret = new Date(((PrivateKeyEntryRACF) entry).date
                        .getTime());
        }
        if (debug != null)
            debug.exit(16384L, className, strings[66], ret);
        return ret;
    }

    /** 
    * Saves a <code>KeyStore</code> entry under the specified alias. 
    * The protection parameter is used to protect the 
    * <code>Entry</code>.
    * 
    * @param alias save the keystore <code>Entry</code> under this alias 
    * @param entry the <code>Entry</code> to save 
    * @param protParam the <code>ProtectionParameter</code>
    * used to protect the <code>Entry</code>,
    * which may be <code>null</code>
    */ 
    @Override
    public void engineSetEntry(String alias, KeyStore.Entry entry, KeyStore.ProtectionParameter protParam)
    				    throws KeyStoreException {
    	if (debug != null) {
    		Object[] args = { alias, entry, protParam };
    		debug.entry(16384L, className, strings[61], args);
    	}
	
        checkAlias( alias );

        if ( engineContainsAlias( alias ) == true ) {
        	PrivateKey key = null;
        	Certificate cert = null;
        	if ( entry instanceof KeyStore.TrustedCertificateEntry )
        		cert = ((KeyStore.TrustedCertificateEntry) entry).getTrustedCertificate();
        	else if ( entry instanceof KeyStore.PrivateKeyEntry ) {
        		key = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
        		cert = ((KeyStore.PrivateKeyEntry) entry).getCertificate();        		
        	}
	    validateKeyEntry( alias, key, cert, strings[60] );
        }

        super.engineSetEntry(alias, entry, protParam);

   	if (debug != null) {
            debug.exit(16384L, className, strings[61] );
        }
    }
    
    /** 
    * Storing an already protected key is not supported by this keystore;
    * this method always fails.
    *
    * @param alias the alias name
    * @param key the key (in protected format) to be associated with the alias
    * @param chain the certificate chain for the key
    *
    * @exception KeyStoreException always
    */
    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
            throws KeyStoreException {
        if (debug != null) {
            Object[] args = {alias, key, chain};
            debug.entry(16384L, className, strings[36], args);
        }

        KeyStoreException ke = new KeyStoreException(strings[35]);
        if (debug != null) {
            debug.exception(16384L, className, strings[36], ke);
            debug.exit(16384L, className, strings[36]);
        }
        throw ke;
    }

    private PrivateKeyEntryRACF createPrivateKeyEntry(String alias, Key key,
						    char[] password, Certificate[] chain)
	throws KeyStoreException {
	if (debug != null) {
            Object[] args = { alias, key, password, chain };
            debug.entry(16384L, className, strings[22], args);
        }
		
	KeyTokenEncrypter keyCipher = new KeyTokenEncrypter(password);
        PrivateKeyEntryRACF entry = new PrivateKeyEntryRACF();
        entry.alias = new String(alias);
        entry.certOwner = null;

        entry.date = new Date();

        try {
            entry.protectedKey = keyCipher.encrypt((PrivateKey) key);
        } 
        catch (Exception exc) {
            KeyStoreException kse = new KeyStoreException(strings[23], exc);
            if (debug != null) {
                debug.exception(16384L, className, strings[22], exc);
                debug.exception(16384L, className, strings[22], kse);
                debug.exit(16384L, className, strings[22]);
            }
            throw kse;
        }

        entry.chain = chain.clone();

        if (debug != null) {
            debug.exit(16384L, className, strings[22], entry);
        }
		
	return entry;
    }
    
    private void checkAlias( String alias ) {
        if (debug != null)
            debug.entry(16384L, className, strings[65], alias);
	   	 
        if ( alias == null ) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[65], iae);
                debug.exit(16384L, className, strings[65]);
            }
            throw iae;
        }

		if (alias.length() < 1 ) {
			IllegalArgumentException iae = new IllegalArgumentException(strings[64]);
			if (debug != null) {
				debug.exception(16384L, className, strings[65], iae);
				debug.exit(16384L, className, strings[65]);
			}
			throw iae;
		}
		
		if (alias.length() > 32) {
			IllegalArgumentException iae = new IllegalArgumentException( strings[63] );
			if (debug != null) {
				debug.exception(16384L, className, strings[65], iae);
				debug.exit(16384L, className, strings[65]);
			}
			throw iae;
		}	
 
        if (debug != null)
            debug.exit(16384L, className, strings[65]);

    }

    /**
     * Assigns the given key to the given alias, protecting it with the 
     * given password.
     *
     * <p>If the given key is of type <code>java.security.PrivateKey</code>,
     * it must be accompanied by a certificate chain certifying the 
     * corresponding public key.
     *
     * <p>If the given alias already exists, the keystore information
     * associated with it is overridden by the given key and certificate
     * chain.
     *
     * @param alias the alias name
     * @param key the key to be associated with the alias
     * @param password the password for protecting the key
     * @param chain the certificate chain for the key. The chain must be in
     * X.509 format, ordered so that a certificate is followed by
     * the certificate of its issuer, and must contain at least one
     * certificate.
     *
     * @exception KeyStoreException if the given alias already exists and does not
     * identify a <i>key entry</i>, or if this operation fails for some other 
     * reason.
     */
    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password,
            Certificate[] chain)
            throws KeyStoreException {
        if (debug != null) {
            Object[] args = {alias, key, password, chain};
            debug.entry(16384L, className, strings[36], args);
        }

        // Check key to ensure we support this type of key
        if (key instanceof SecretKey) {
            IllegalArgumentException iae = new IllegalArgumentException(
                    strings[58]);
            if (debug != null) {
                debug.exception(16384L, className, strings[36], iae);
                debug.exit(16384L, className, strings[36]);
            }
            throw iae;
        }

        checkAlias( alias );

        if (chain == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[56]);
            if (debug != null) {
                debug.exception(16384L, className, strings[36], iae);
                debug.exit(16384L, className, strings[36]);
            }
            throw iae;
        }
        if (chain.length == 0) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[54]);
            if (debug != null) {
                debug.exception(16384L, className, strings[36], iae);
                debug.exit(16384L, className, strings[36]);
            }
            throw iae;
        }
        if (key == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[53]);
            if (debug != null) {
                debug.exception(16384L, className, strings[36], iae);
                debug.exit(16384L, className, strings[36]);
            }
            throw iae;
        }

	char password_re[] = null;
        if (password == null) {
            password_re = strings[18].toCharArray();
        } else
	    password_re = password;

	if ( engineContainsAlias( alias ) == true ) {
            validateKeyEntry( alias, (PrivateKey) key, chain[0], strings[59] );
	}

        Object entry = null;
        synchronized (entries) {
            // create the protected key
            if ((key instanceof RSAPrivateKey) ||
            	(key instanceof RSAPrivateCrtKey)) {
                entry = createPrivateKeyEntry( alias, key, password_re, chain);
            } else if (key instanceof DSAPrivateKey) {
                KeyStoreException kse = new KeyStoreException(strings[57]);
                if (debug != null) {
                    debug.exception(16384L, className, strings[36], kse);
                    debug.exit(16384L, className, strings[36]);
                }
                throw kse;
            } else {
                KeyStoreException kse = new KeyStoreException(strings[55]);
                if (debug != null) {
                    debug.exception(16384L, className, strings[36], kse);
                    debug.exit(16384L, className, strings[36]);
                }
                throw kse;
            }

            if (entry != null) {
                // keep an owned entry that is being replaced
                Object oldEntry = getEntry(alias);
                if (oldEntry != null) {
                    String certOwner = null;
                    if (oldEntry instanceof TrustedCertEntryRACF)
                        certOwner = ((TrustedCertEntryRACF) oldEntry).certOwner;
                    else if (oldEntry instanceof PrivateKeyEntryRACF)
                        certOwner = ((PrivateKeyEntryRACF) oldEntry).certOwner;
                    if (certOwner != null)
                        ownerEntries.put(alias, oldEntry);
                    entries.values().remove(oldEntry);
                }

                entries.put(alias, entry);
            }
        }

        if (debug != null) {
            debug.exit(16384L, className, strings[36]);
        }

    }

    /**
     * Assigns the given trusted certificate to the given alias.
     *
     * <p>If the given alias already exists, the Racf information
     * associated with it is overridden by the given certificate.
     *
     * @param alias the alias name
     * @param cert the certificate
     *
     * @exception KeyStoreException if the given alias already exists and does not 
     * identify a <i>trusted certificate entry</i>, or if this operation fails 
     * for some other reason.
     */
    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert)
            throws KeyStoreException {

		if (debug != null)
	        debug.entry(16384L, className, strings[14], alias, cert);
	
		synchronized (entries) {
	   		checkAlias( alias );
	
			if ( engineContainsAlias( alias ) == true ) {
				validateKeyEntry( alias, null, cert, strings[13] );
			}

            if (cert == null) {
                IllegalArgumentException iae = new IllegalArgumentException(strings[12]);
                if (debug != null) {
                    debug.exception(16384L, className, strings[11], iae);
                    debug.exit(16384L, className, strings[11]);
                }
                throw iae;
            }
		
		    // if the alias resolves to an exisiting alias which is not a certificate 
	        // throw an exception
            Object entry = getEntry(alias);
            if (entry != null && !(entry instanceof TrustedCertEntryRACF)) {
                KeyStoreException kse = new KeyStoreException(strings[15]);
                if (debug != null) {
                    debug.exception(16384L, className, strings[11], kse);
                    debug.exit(16384L, className, strings[11]);
                }
                throw kse;
            }

	        TrustedCertEntryRACF tce = new TrustedCertEntryRACF();
	        tce.alias = new String(alias);
	        tce.certOwner = null;

	        tce.date = new Date();
	        tce.cert = cert;
	
            if ((entry != null) && (((TrustedCertEntryRACF) entry).certOwner != null))
                ownerEntries.put(alias, entry);
            if (entry != null)
                entries.values().remove(entry);

            entries.put(alias, tce);
        }

		if (debug != null)
	        debug.exit(16384L, className, strings[11]);
		
    }

	private void validateKeyEntry( String alias, PrivateKey key, Certificate cert, String reason ) 
		throws KeyStoreException {
		if (debug != null) {	
			debug.entry(16384L, className, strings[51], reason);
			new HexDumpEncoder();
		}
		
		if ( true == engineIsKeyEntry( alias ) && null == key ) {
			KeyStoreException ke = new KeyStoreException( strings[50] + reason + strings[49] + strings[48] );
			if (debug != null) {
				debug.exception(16384L, className, strings[51], ke);
				debug.exit(16384L, className, strings[51], strings[47] );
			}
			throw ke;
		}
		
		if ( true == engineIsCertificateEntry( alias ) && null != key ) {
			KeyStoreException ke = new KeyStoreException( strings[50] + reason + strings[49] + strings[46] );
			if (debug != null)  {
				debug.exception(16384L, className, strings[51], ke);
				debug.exit(16384L, className, strings[51], strings[47] );
			}
			throw ke;
		}
		
		if ( null == cert ) {
			KeyStoreException ke = new KeyStoreException( strings[50] + reason + strings[49] + strings[45] );
			if (debug != null) {
				debug.exception(16384L, className, strings[51], ke);
				debug.exit(16384L, className, strings[51], strings[47] );
			}
			throw ke;
		}
		
		if ( ! ( cert instanceof java.security.cert.X509Certificate ) ) {
			KeyStoreException ke = new KeyStoreException( strings[44] + reason + strings[49] + strings[43] );
			if (debug != null) {
				debug.exception(16384L, className, strings[51], ke);
				debug.exit(16384L, className, strings[51], strings[47] );
			}
			throw ke;
		}
		
		try {
			((java.security.cert.X509Certificate) cert).checkValidity();
		} catch ( java.lang.Exception e ) {
			if ( e instanceof java.security.cert.CertificateExpiredException ) {
				KeyStoreException ke = new KeyStoreException( strings[50] + reason + strings[49] + strings[42] );				
				if (debug != null) {
					debug.exception(16384L, className, strings[51], ke);
					debug.exit(16384L, className, strings[51], strings[47] );
				}
				throw ke;
			}
			RuntimeException re = new RuntimeException( strings[41] + reason, e );
			if (debug != null) {
				debug.exception(16384L, className, strings[51], re);
				debug.exit(16384L, className, strings[51], strings[40] );				
			}
			throw re;
		}
		
		try {
			((java.security.cert.X509Certificate) engineGetCertificate( alias )).checkValidity();
		} catch ( java.lang.Exception e ) {
			if ( e instanceof java.security.cert.CertificateExpiredException ) {
				KeyStoreException ke = new KeyStoreException( strings[50] + reason + strings[49] + strings[39] );				
				if (debug != null) {
					debug.exception(16384L, className, strings[51], ke);
					debug.exit(16384L, className, strings[51], strings[47] );
				}
				throw ke;
			}
			RuntimeException re = new RuntimeException( strings[38] + reason, e );
			if (debug != null) {
				debug.exception(16384L, className, strings[51], re);
				debug.exit(16384L, className, strings[51], strings[47] );
			}
			throw re;
		}
		
		if (debug != null)
			debug.exit(16384L, className, strings[51], strings[37]);
	}
    /**
     * Deletes the entry identified by the given alias from this keystore.
     *
     * @param alias the alias name
     *
     * @exception KeyStoreException if the entry cannot be removed.
     */
    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {

        if (debug != null)
            debug.entry(16384L, className, strings[20], alias);

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[20], iae);
                debug.exit(16384L, className, strings[20]);
            }
            throw iae;
        }
        synchronized (entries) {
            Object entry = getEntry(alias);
            if (entry != null) {
                String certOwner = null;
                if (entry instanceof TrustedCertEntryRACF)
                    certOwner = ((TrustedCertEntryRACF) entry).certOwner;
                else if (entry instanceof PrivateKeyEntryRACF)
                    certOwner = ((PrivateKeyEntryRACF) entry).certOwner;
                if (certOwner != null)
                    ownerEntries.put(alias, entry);
                entries.values().remove(entry);
            }
        }

        if (debug != null)
            debug.exit(16384L, className, strings[20]);
    }

    /**
     * Lists all the alias names of this keystore.
     *
     * @return enumeration of the alias names
     */
    @Override
    public Enumeration engineAliases() {
        if (debug != null) {
            debug.entry(16384L, className, strings[28]);
            debug.exit(16384L, className, strings[28], entries.keys());
        }
        return entries.keys();
    }

    /**
     * Checks if the given alias exists in this keystore.
     *
     * @param alias the alias name
     *
     * @return true if the alias exists, false otherwise
     */
    @Override
    public boolean engineContainsAlias(String alias) {
        if (debug != null)
            debug.entry(16384L, className, strings[19], alias);

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[19], iae);
                debug.exit(16384L, className, strings[19]);
            }
            throw iae;
        }
	    boolean found = false;
        if (getEntry(alias) != null)
    	   found = true;
    
        if (debug != null)
	        debug.exit(16384L, className, strings[19], new Boolean(found));
    	
        return found;
    }

    /**
     * Retrieves the number of entries in this keystore.
     *
     * @return the number of entries in this keystore
     */
    @Override
    public int engineSize() {
        if (debug != null) {
            debug.entry(16384L, className, strings[52]);
            debug.exit(16384L, className, strings[52], entries.size());
        }
        return entries.size();
    }

    /**
     * Returns true if the entry identified by the given alias
     * was created by a call to <code>setKeyEntry</code>,
     * or by a call to <code>setEntry</code> with a
     * <code>PrivateKeyEntry</code>.
     *
     * @param alias the alias name
     *
     * @return true if the entry identified by the given alias is a
     * <i>key entry</i>, false otherwise.
     */
    @Override
    public boolean engineIsKeyEntry(String alias) {

        if (debug != null)
            debug.entry(16384L, className, strings[62], alias);

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[62], iae);
                debug.exit(16384L, className, strings[62]);
            }
            throw iae;
        }

        boolean found = false;
        Object entry = getEntry(alias);
        if ((entry != null) && (entry instanceof PrivateKeyEntryRACF))
            found = true;

        if (debug != null)
            debug.exit(16384L, className, strings[62], found);

        return found;

    }

    /**
     * Returns true if the entry identified by the given alias
     * is associated with a trusted certificate.
     *
     * @param alias the alias name
     *
     * @return true if the entry identified by the given alias is a
     * <i>trusted certificate entry</i>, false otherwise.
     */
    @Override
    public boolean engineIsCertificateEntry(String alias) {

        if (debug != null)
            debug.entry(16384L, className, strings[0], alias);

        if (alias == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[1]);
            if (debug != null) {
                debug.exception(16384L, className, strings[0], iae);
                debug.exit(16384L, className, strings[0]);
            }
            throw iae;
        }

        boolean found = false;
        Object entry = getEntry(alias);
        if ((entry != null) && (entry instanceof TrustedCertEntryRACF))
            found = true;

        if (debug != null)
            debug.exit(16384L, className, strings[0], found);

        return found;

    }

    /**
     * Returns the (alias) name of the first keystore entry whose certificate 
     * matches the given certificate.
     *
     * <p>This method attempts to match the given certificate with each 
     * keystore entry. If the entry being considered
     * was created by a call to <code>setCertificateEntry</code>,
     * or created by a call to <code>setEntry</code> with a 
     * <code>TrustedCertificateEntry</code>, 
     * then the given certificate is compared to that entry's certificate. 
     *
     * <p>If the entry being considered was 
     * created by a call to <code>setKeyEntry</code>, 
     * or created by a call to <code>setEntry</code> with a 
     * <code>PrivateKeyEntry</code>, then the given certificate is 
     * compared to the first element of that entry's certificate chain.
     *
     * @param cert the certificate to match with.
     *
     * @return the (alias) name of the first entry with matching certificate,
     * or null if no such entry exists in this keystore.
     */
    @Override
    public String engineGetCertificateAlias(Certificate cert) {

        if (debug != null)
            debug.entry(16384L, className, strings[21], cert);

        String alias = null;

        Enumeration e = entries.keys();
        while (e.hasMoreElements()) {
            String entryAlias = (String) e.nextElement();
            Object entry = entries.get(entryAlias);
            Certificate entryCert = null;
            if (entry instanceof TrustedCertEntryRACF) {
                entryCert = ((TrustedCertEntryRACF) entry).cert;
            } else if ((entry instanceof PrivateKeyEntryRACF) &&
                    (((PrivateKeyEntryRACF) entry).chain != null)) {
                entryCert = ((PrivateKeyEntryRACF) entry).chain[0];
            } else {
               	continue;
            }

            if (entryCert.equals (cert)) {
               	alias = entryAlias;
                break;
            }
        }

        if (debug != null)
            debug.exit(16384L, className, strings[21], alias);

        return alias;
    }

    /**
     * Stores this keystore to the given output stream, and protects its
     * integrity with the given password.
     *
     * @param stream the output stream to which this keystore is written
     * @param password the password to generate the keystore integrity check
     *
     * @exception IOException if there was an I/O problem with the operation 
     * to the keystore.
     * @exception NoSuchAlgorithmException if the appropriate data integrity 
     * algorithm could not be found.
     * @exception CertificateException if any of the certificates included in
     * the keystore data could not be stored.
     */
    @Override
    public void engineStore(OutputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {

        if (debug != null)
            debug.entry(16384L, className, strings[17], stream, password);

        if (stream == null) {
            IllegalArgumentException iae = new IllegalArgumentException(strings[16]);
            if (debug != null) {
                debug.exception(16384L, className, strings[17], iae);
                debug.exit(16384L, className, strings[17]);
            }
            throw iae;
        }
        synchronized (entries) {
            ObjectOutputStream dos;
            MessageDigest md = null;
    
            char password_re[] = null;
    
            if (password == null) {
                password_re = strings[18].toCharArray();
            } else {
                password_re = password.clone();
            }
    
            md = createPasswordDigest(password_re);
    
            dos = new ObjectOutputStream(new DigestOutputStream(stream, md));
    
            dos.writeObject(header);
    
            /*
             * Write the magic number
             */
            dos.writeInt(MAGIC_NUMBER);
    
            /*
             * Write the format version
             */
            dos.writeInt(1);
    
            /*
             * Write the keystore entries
             */
    
            dos.writeInt(ownerEntries.size());

            dos.writeInt(entries.size());
    
            Enumeration e = ownerEntries.keys();
            while (e.hasMoreElements()) {

                /*
                 * Encode each entry as an object to be written to the
                 * output.
                 */
                Object entry = ownerEntries.get(e.nextElement());    
                dos.writeObject(entry);    
            }
            e = entries.keys();
            while (e.hasMoreElements()) {

                /*
                 * Encode each entry as an object to be written to the
                 * output.
                 */
                Object entry = entries.get(e.nextElement());    
                dos.writeObject(entry);    
            }
            byte digest[] = md.digest();
            dos.write(digest);

            dos.flush();

        }

        if (debug != null)
            debug.exit(16384L, className, strings[17]);
    }

    /**
     * Loads the keystore from the given input stream.
     *
     * <p>If a password is given, it is used to check the integrity of the
     * keystore data. If a password is not given for integrity checking,
     * then integrity checking is not performed.
     *
     * @param stream the input stream from which the keystore is loaded
     * @param password the (optional) password used to check the integrity of
     * the keystore.
     *
     * @exception IOException if there is an I/O or format problem with the 
     * keystore data
     * @exception NoSuchAlgorithmException if the algorithm used to check
     * the integrity of the keystore cannot be found.
     * @exception CertificateException if any of the certificates in the
     * keystore could not be loaded.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password)
            throws IOException, NoSuchAlgorithmException, CertificateException {

        if (debug != null)
            debug.entry(16384L, className, strings[6], stream, password);

        synchronized (entries) {
	        DataInputStream dis;
	        MessageDigest md = null;
	        CertificateFactory cf = null;
	        Hashtable cfs = null;
	        byte[] encoded = null;
	        int version = 0;
	
	        /* A null stream leaves the keystore unchanged. */
	        if (stream == null)
	            return;
	
	        /* We know that a stream was passed in, so we check the password and
	         * set up things to check integrity when we read the stream.
	         */
	        if (password != null) {
	            /* Set up the authenticated object input stream. */
	            md = createPasswordDigest(password);
	            dis = new DataInputStream
	                    (new DigestInputStream(stream, md));
	
	        } else {
	            dis = new DataInputStream(stream);
	        }
	
	        /* Read the magic number and the format version */
	        int magicCheck = dis.readInt();
	        version = dis.readInt();
	        if (magicCheck != MAGIC_NUMBER || (version != VERSION_1 && version != VERSION_2)) {
	            throw new IOException(strings[4]);
	        }
	
	        // Version 1 uses a single certificate factory
	        if (version == VERSION_1) {
	            try {
	                cf = CertificateFactory.getInstance(strings[2], strings[9]);
	            } catch (NoSuchProviderException e) {
	                cf = CertificateFactory.getInstance(strings[2]);
	            }
	        } else {
	            // it will create a hashtable of CertificateFactory based on their
	            // encoding value
	            cfs = new Hashtable(3);
	        }
	        entries.clear();
	
	        /*
	         * Read out the number of entries to process.
	         */
	        int numEntries = dis.readInt();
	        int count = 0;
	
	        String ce = null;
	        String alias = null;
	
	        int numOfCerts = 0;
	
	        /*
	         * Read the entries from the input stream.
	         */
	        while (count < numEntries) {
	
	            encoded = null;
	
	            /* Know the type of entry.
	             */
	            int type = dis.readInt();
	
	            // Process each entry according to its type
	            switch (type) {
	
	                /*
	                 * A private key entry: alias, owner, creation date,
	                 * the protected private key and its certificate chain.
	                 */
	            case 0x01:
	                PrivateKeyEntryRACF privateKeyEntry = new PrivateKeyEntryRACF();
	
	                // Read the alias
	                alias = dis.readUTF();
	                privateKeyEntry.alias = new String(alias);
	                ce =  dis.readUTF();
	                privateKeyEntry.certOwner = new String(ce);
	                    	
	                privateKeyEntry.date = new Date(dis.readLong());
	
	                // Read the private key
	                try {
	                    privateKeyEntry.protectedKey = new byte[dis.readInt()];
	                } catch (OutOfMemoryError ex) {
	                    throw new IOException(strings[7]);
	                }
	                dis.readFully(privateKeyEntry.protectedKey);

	                // Read the certificate chain
	                try {
	                    numOfCerts = dis.readInt();
	                    privateKeyEntry.chain = new Certificate[numOfCerts];
	                } catch (OutOfMemoryError e) {
	                    throw new IOException(strings[5]);
	                }
	
	                // Read the repeating encoded chain certificates 
	                for (int numCerts2 = 0; numCerts2 < privateKeyEntry.chain.length; numCerts2++) {
	
	                    if (version == VERSION_2) {
	                        // read the certificate type, and instantiate a
	                        // certificate factory of that type (reuse
	                        // existing factory if possible)
	                        String certType = dis.readUTF();
	                        if (cfs.containsKey(certType)) {
	                            // reuse certificate factory
	                            cf = (CertificateFactory)cfs.get(certType);
	                        } else {
	                            // create new certificate factory
	                            try {
	                                cf = CertificateFactory.getInstance(certType, strings[9]);
	                            } catch (NoSuchProviderException e) {
	                                cf = CertificateFactory.getInstance(certType);
	                            }
	                            // store the certificate factory so we can reuse
	                            // it later
	                            cfs.put(certType, cf);
	                        }
	                    }
	                    // instantiate the certificate
	                    try {
	                        encoded = new byte[dis.readInt()];
	                    } catch (OutOfMemoryError e) {
	                        throw new IOException(strings[3]);
	                    }
	                    dis.readFully(encoded);
	
	                    ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
	                    privateKeyEntry.chain[numCerts2] =
	                            cf.generateCertificate(bais);
	                    bais.close();
	                }
	
	                entries.put(alias, privateKeyEntry);
	                break;
	
	            case 0x2:
	                // A trusted certificate can be read in here.
	                // It can be encoded by different certificate factories so
	                // we have to check the keyStore version
	                TrustedCertEntryRACF trustedCertEntry = new TrustedCertEntryRACF();
	                // read the alias
	                alias = dis.readUTF();
	                trustedCertEntry.alias = new String(alias);
	                ce =  dis.readUTF();
	                trustedCertEntry.certOwner = new String(ce);
	                trustedCertEntry.date = new Date(dis.readLong());
	                // read information about the certificate if it is a
	                // keyStore version 2		
	                if (version == VERSION_2) {
	                    // read the certificate type, and instantiate a
	                    // certificate factory of that type (reuse
	                    // existing factory if possible)
	                    String certType = dis.readUTF();
	                    if (cfs.containsKey(certType)) {
	                        // reuse certificate factory
	                        cf = (CertificateFactory)cfs.get(certType);
	                    } else {
	                       	// create new certificate factory
	                       	try {
	                            cf = CertificateFactory.getInstance(certType, strings[9]);
	                    	} catch (NoSuchProviderException e) {
	                            cf = CertificateFactory.getInstance(certType);
	                       	}
	                        // store the certificate factory so we can reuse
	                        // it later
	                        cfs.put(certType, cf);
	                    }
	                }
	                // instantiate the certificate
	                try {
	                    encoded = new byte[dis.readInt()];
	                } catch (OutOfMemoryError e) {
	                    throw new IOException(strings[3]);
	                }
	                dis.readFully(encoded);
	                ByteArrayInputStream bais = new ByteArrayInputStream(encoded);
	                trustedCertEntry.cert = cf.generateCertificate(bais);
	                bais.close();
	                entries.put(alias, trustedCertEntry);
	                break;
	
	            default:
	                throw new IOException(strings[10]);
	            }
	            count++;
	        }

	        /*
	         * If a password has been provided, we check the keyed digest
	         * stored with the data.
	         */
	        if (password != null) {
	            byte computed[], actual[];
	
	            /* Generate a digest from the everything we have read. */
	            computed = md.digest();
	
	            /* Read in the digest bytes from the input stream, and compare
	             * with the value just generated.
	             */
	            actual = new byte[computed.length];
	            dis.readFully(actual);
	            for (int i = 0; i < computed.length; i++) {
	                if (computed[i] != actual[i]) {
	                    throw new IOException (strings[8]);
	                }
	            }
	        }
        }

        if (debug != null)
            debug.exit(16384L, className, strings[6]);
    }

    /**
     * Creates a message digest that has already been fed the password
     * bytes (high byte first) followed by a fixed encoded string.
     */
    private MessageDigest createPasswordDigest(char[] password)
            throws NoSuchAlgorithmException, UnsupportedEncodingException

    {
        if (debug != null)
            debug.entry(16384L, className, strings[26], password);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(strings[25], strings[9]);
        } catch (NoSuchProviderException ex) {
            md = MessageDigest.getInstance(strings[25]);
        }

        byte[] passwdBytes = new byte[password.length*2];
        int j = 0;
        for (int i = 0; i < password.length; i++) {
            passwdBytes[j++] = (byte)(password[i] >> 8);
            passwdBytes[j++] = (byte)password[i];

        }
        md.update(passwdBytes);

        for (int i = 0; i < passwdBytes.length; i++)
            passwdBytes[i] = 0;
        
        md.update(strings[24].getBytes(strings[27]));

        if (debug != null)
            debug.exit(16384L, className, strings[26], md);

        return md;
    }

    /**
     * Returns the entry that corresponds to the given alias. A case 
     * insensitive search is used if an exact match is not found.
     *
     * @param alias the alias for the keystore entry to be 
     * returned.
     *
     * @return the entry, or <code>null</code> if an entry with 
     * the given alias does not exist.
     */
    private Object getEntry(String alias) {
        if (debug != null)
            debug.entry(16384L, className, strings[32], alias);

        Object entry = null;
        entry = entries.get(alias);

        if (entry == null) {
            String rawAlias = null;
            Enumeration schlemiel = entries.keys();

            while (schlemiel.hasMoreElements()) {
                rawAlias = (String) schlemiel.nextElement();
                if (debug != null)
                    debug.text(16384L, className, strings[31], rawAlias);
                // if there is a match ignoring case, return that 
                if (alias.compareToIgnoreCase(rawAlias) == 0) {
                    entry = entries.get(rawAlias);
                    if (debug != null)
                        debug.exit(16384L, className, strings[30], entry);
                    return entry;
                }
            }

            if (debug != null)
                debug.exit(16384L, className, strings[33], null);

            return null;
        } else {
            if (debug != null)
                debug.exit(16384L, className, strings[34], entry);

            return entry;
        }
    }
    
    private static char[] decodeToChars(String s) {
        char[] x = s.toCharArray();
        if (x.length == 1) x[0] = (char)((int)x[0]^'0');
        return x;
    }

    private static String decodeToString(char[] xc) {
        for (int i = 0, _xc_len = xc.length; i < _xc_len; i++)
            switch (i%5) {
            case 0:
                xc[i] = (char)(xc[i]^'W'); break;
            case 1:
                xc[i] = (char)(xc[i]^'a'); break;
            case 2:
                xc[i] = (char)(xc[i]^'V'); break;
            case 3:
                xc[i] = (char)(xc[i]^0x1D); break;
            default:
                xc[i] = (char)(xc[i]^'0');
            }
        return new String(xc).intern();
    }
}
