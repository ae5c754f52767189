package com.ibm.crypto.tools;
import com.ibm.security.pkcs12.PKCS12PFX;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.util.Password;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * Command-line tool that manages the keys and certificates of a key store.
 */
public final class KeyTool {
    /*
     * Private fields
     */
    private String alias = null;
    private String sigAlg = null;
    private String keyAlg = null;
    private boolean verbose2 = false;
    private int keySize = -1;
    private boolean rfc = false;
    private long validityDays = 90;
    private String alias2 = null;
    private String inputFile = null;
    private String dName = null;
    private String certFile = null;
    private String defaultAlias = KeyTool.strings[249];
    private String commandName = null;
    private String csrFile2 = null;
    private Vector names = null;
    private final HashMap attributes = new HashMap();
    private String storeType = null;
    private String alias3 = null;
    private String providerName = null;
    private char[] storePassword = null;
    private char[] destKeyPassword = null;
    private char[] keyPassword = null;
    private char[] entryPassword = null;
    private char[] destKeyPasswordChars = null;
    private char[] keyPasswordChars = null;
    private char[] destStorePasswordChars = null;
    private String keyStoreName = null;
    private URL keyStoreUrl = null;
    boolean fromUrl = false;
    boolean destProtected = false;
    private InputStream keyStoreStream = null;
	private KeyStore keyStore = null;
    private boolean hideCreationDate = false;
    private boolean deleteMode = false;
    private boolean identitiesImported = false;
    private boolean genKeyMode = false;
    private boolean certReqMode = false;
    private CertificateFactory certFactory = null;
    private KeyStore cacertsStore = null;
    private boolean quiet = false;
    private char[] confirmPassword = null;
    private  String destStoreType = null;
    private Set<char[]> passwordsEntered = new HashSet<>();
    private String destFile = null;
    private String csrFile = null;
    private boolean debugEnabled = false;
    
    /*
     * Constant fields
     */
    private static final Class[] stringCtorParams;
    private static final String commandPrefix;
    private static final String hardwareStoreType;
    private static final String jksType;
    
    private static boolean verbose;
    /*
     * Internationalized stuff
     */
    private static final ResourceBundle messages;
    
    /*
     * Global info
     */
    private static String[] strings;

	/**
	 * Validates the given options, loads the key store and runs the
	 * selected command.
	 */
	void execute(PrintStream out) throws Exception {

	/*
 	 * Initial validation of options and arguments
	 */
    if (storeType != null &&			
        (storeType.equalsIgnoreCase(strings[238]))) {
    	fromUrl=true;
        if (alias.equals(strings[111]) ||
            alias.equals(strings[144]) ||
	    	alias.equals(strings[142]) ||
            alias.equals(strings[130]) ||
            alias.equals(strings[98]) ||
            alias.equals(strings[81]) ||
            alias.equals(strings[94])) {
            throw new Exception(messages.getString(strings[226]));
        }
    
		if (alias.equals(strings[113]) &&
			(storePassword != null || keyPassword != null)) {
			throw new Exception(messages.getString(strings[219]));
		}
		if (storePassword != null) {
			throw new Exception(messages.getString(strings[211]));
		}
		// When loading from a URL, a key password is refused unless quiet is set; otherwise the
		// fixed value in strings[67] is used, the same one importPkcs12 uses for URL stores.
		if (keyPassword != null && !quiet)  {
			throw new Exception(messages.getString(strings[201]));
		} 
		if (!quiet) {
           	keyPassword = strings[67].toCharArray();
		}
	}
    if ( destStoreType != null &&
        (destStoreType.equalsIgnoreCase(strings[238]))) {
		destProtected = true;
		if ( (confirmPassword != null) || 
            (destStorePasswordChars != null)) {
			throw new Exception(messages.getString(strings[227]));
        
        }
    }
    // Naming the store commandPrefix switches to delete mode, where no stream is opened and the
    // store is loaded from null. This cannot be combined with a URL store.
    if (commandPrefix.equals(keyStoreName)) {
		if (fromUrl) {
			throw new Exception(messages.getString(strings[167]));
		} else {
	    	deleteMode = true;
    	}
    }

    if (storeType == null) {
		storeType = KeyStore.getDefaultType();
    }
	if (destStoreType == null) {
		destStoreType = KeyStore.getDefaultType();
	}
    if (hardwareStoreType.equalsIgnoreCase(storeType)) {
		hideCreationDate = true;
    }
    if (hideCreationDate == true && deleteMode == false) {
		System.err.println(messages.getString(strings[239]));
		System.err.println();
		printUsage();
        
    }
  
   	if (hideCreationDate  && 
        (alias.equals(strings[111]) ||
         alias.equals(strings[144]))) {
       throw new UnsupportedOperationException(
        messages.getString(strings[228]));
    }
  
    if (hideCreationDate && 
        (keyPassword != null || destKeyPasswordChars != null)) { 
		throw new IllegalArgumentException(
            messages.getString(strings[220]));
    }
    
    if (jksType.equalsIgnoreCase(storeType)  && 
        alias.equals(strings[111])) {
		throw new UnsupportedOperationException(
            messages.getString(strings[202]));
    }
    
    if (certReqMode &&					
		(storePassword != null || keyPassword != null 
        || destKeyPasswordChars != null)) { 
		throw new IllegalArgumentException(
			messages.getString(strings[240]));
    }
    
    // The validity must be at least one day. The default is 90.
    if (validityDays <= 0) {
		throw new Exception(messages.getString(strings[229]));
    }
    if (names != null) {	// add providers
		Provider[] providers = Security.getProviders();
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		for (Enumeration e = names.elements(); e.hasMoreElements(); ) {
			String name = (String)e.nextElement();
			int i = name.lastIndexOf('.');
			// The provider is matched by the part of its class name after the last dot, so
			// "a.b.MyProv" is looked up as "MyProv"; a name with no dot, or only a leading one, is
			// used whole.
			String first = ((i > 0) ? name.substring(i + 1) : name);
			// This empty-bodied loop leaves i at the index of the first provider with that name,
			// or at providers.length if there is none.
			for (i = 0; i < providers.length 
				&& !providers[i].getName().equals(first); i++);
			// The class is loaded and registered only when no registered provider already has that
			// short name.
			if (i != 0 && i == providers.length) {	// not loaded
				Class ctrClass;
				if (loader != null) {
					ctrClass = loader.loadClass(name);
				} else {
		    		ctrClass = Class.forName(name);
				}
		    	// A provider given an argument in attributes, keyed by its full class name, is
		    	// built through its constructor taking stringCtorParams; otherwise the no-argument
		    	// constructor is used.
		    	String arg = (String)attributes.get(name);
		    	Object obj;
		    	if (arg == null) {
					obj = ctrClass.newInstance();
		    	} else {
		    		obj = ctrClass.getConstructor(stringCtorParams)
						.newInstance(arg);
				}
		    	if (!(obj instanceof Provider)) {
					MessageFormat fmt = new MessageFormat(
					    messages.getString(strings[221]));
					Object[] source = { name };
					throw new Exception(fmt.format(source));
		    	}
		    	Security.addProvider((Provider)obj);
			}
		}
    }
    if (alias.equals(strings[79]) && verbose2 && rfc) {
		System.err.println(messages.getString(strings[212]));
		printUsage();
    }
    if (alias.equals(strings[111]) && alias2 == null && !debugEnabled) {
		printUsage();
    }
    if (alias.equals(strings[111]) && alias2 != null && debugEnabled) {
		printUsage();
    }
    // Key passwords for this command must be at least six characters, as must the store password.
    if (alias.equals(strings[140]) && 
		keyPassword != null && keyPassword.length < 6) {
		throw new Exception(messages.getString(strings[203]));
    }
    if (destKeyPasswordChars != null && destKeyPasswordChars.length < 6) {
		throw new Exception( messages.getString(strings[241]));
    }
    if (!alias.equals(strings[128])) {
	    if (fromUrl) {	
	    	if (keyStoreName == null) {
				throw new Exception(messages.getString(strings[230]));
	    	}
			try {
				keyStoreUrl = new URL(keyStoreName);
				keyStoreStream = keyStoreUrl.openStream();
			} catch (IOException e) {
				// Only the failure whose message contains strings[174] is tolerated, and only for
				// the listed commands; any other IOException is rethrown.
				if (e.getMessage().indexOf(strings[174])>-1) {
		    		if (alias.equals(strings[140]) ||
						alias.equals(strings[93]) ||
						alias.equals(strings[113]) ||
						alias.equals(strings[126])) {
					} else {
						// Error if keystore doesn't exist
		    			throw new Exception(messages.getString(strings[173])
                            + keyStoreName);
					}
		    	} else {
					throw e;
				}
			}
	    } else {
			if (keyStoreName == null) { // default keystore
		    	keyStoreName = System.getProperty(strings[204])
                    + File.separator + strings[242];
			}
			if (deleteMode) { // no keystore stream
			} else {
		    	try {
					try {
			    		keyStoreUrl = new URL(keyStoreName);
					} catch (MalformedURLException e) {
						File keystoreFile = new File(keyStoreName);
						// An existing file of zero bytes is rejected instead of being treated as a
						// new, empty store.
						if (keystoreFile.exists() && 
							keystoreFile.length() == 0) {
							throw new Exception(
								messages.getString(strings[231]) + 
								keyStoreName);
						}
			    		// A name that is not a URL is taken as a file path and turned into a URL
			    		// built from its canonical path.
			    		keyStoreUrl = new URL(strings[222] 
                            + keystoreFile.getCanonicalPath());
					}
					if (keyStoreName.indexOf(strings[213]) >= 0) {
			    		MessageFormat fmt = new MessageFormat
                            (messages.getString(strings[205]));
			    		Object[] source = { keyStoreName };
			    		throw new Exception(fmt.format(source));
					}
					keyStoreStream = keyStoreUrl.openStream();
                    
				} catch (FileNotFoundException e) {
			    	// For these commands a missing store file is allowed, and keyStoreStream stays
			    	// null so load starts an empty store.
			    	if (alias.equals(strings[140]) ||
						alias.equals(strings[81]) ||
						alias.equals(strings[93]) ||
						alias.equals(strings[113]) ||
						alias.equals(strings[126])) {

					} else {
						// Error if keystore doesn't exist
			    		throw new Exception(messages.getString(strings[243]) 
                            + keyStoreName);
					}
				}
			}
	    }
    }
	if (alias.equals(strings[94]) || 
	    alias.equals(strings[142])) {
		if (certFile == null) {
	    	certFile = readAnswer(strings[232]);
	    	if (certFile.equals("")) {
				throw new Exception(messages.getString(strings[214]));
	    	}
		}
    }

    if (alias.equals(strings[75])) {
		if (alias2 == null) {
	    	alias2 = readAnswer(null);
	    	if (alias2.equals("")) {
				throw new Exception(messages.getString(strings[69]));
	    	}
		}
    }
    if (providerName == null) {
		keyStore = KeyStore.getInstance(storeType);
    } else {
		keyStore = KeyStore.getInstance(storeType, providerName);
    }
    // The name is replaced by the provider actually picked, so it is set even when none was given.
    providerName = keyStore.getProvider().getName();	
			// override in case it passed in null
	if (!deleteMode) {
		// A null stream makes load create an empty store, which is how a missing store file is
		// started. The stream is consumed and closed here, so a later reload has to reopen the
		// URL.
		keyStore.load(keyStoreStream, storePassword);
		if (keyStoreStream != null) {
			keyStoreStream.close(); 
		}
	}
	if (deleteMode && storePassword != null) {
		keyStore.load(null, storePassword);
	} else if (!deleteMode && storePassword != null) {
		// keyStoreStream is still null only when no store existed, so the six-character minimum
		// applies only to a password for a new store.
		if (keyStoreStream == null && storePassword.length < 6) {
			throw new Exception(messages.getString(strings[244]));
		}
	} else if (storePassword == null)  {
	/*
	 * Prompt for the key store password if none was given, then load
	 * the key store with it.
	 */
		if (certReqMode == false
	    && fromUrl == false
	    && (alias.equals(strings[107])
			|| alias.equals(strings[75])
			|| alias.equals(strings[140])
			|| alias.equals(strings[81])
			|| alias.equals(strings[126])
			|| alias.equals(strings[113])
			|| alias.equals(strings[94])
			|| alias.equals(strings[142])
			|| alias.equals(strings[96])
			|| alias.equals(strings[144])
			|| alias.equals(strings[111])
			|| alias.equals(strings[93])
			|| alias.equals(strings[130])
			|| alias.equals(strings[98]))) {
		    	// The prompt is repeated at most three times, counting both empty reads and
		    	// rejected passwords. A confirmation is asked only for a new store outside delete
		    	// mode.
		    	int count = 0;
	    	do {
				if (alias.equals(strings[113])) {
			    	System.err.print(messages.getString(strings[233]));
				} else {
			    	System.err.print(messages.getString(strings[61]));
				}
				System.err.flush();
				storePassword = Password.readPassword(System.in);
				// Every array read is kept, including a null one. The set compares arrays by
				// identity, so equal passwords typed twice are both kept.
				passwordsEntered.add(storePassword);
				if (storePassword == null) {
			    	count++;
				} else {
		    		if (deleteMode == false && storePassword.length < 6) {
						System.err.println(messages.getString(strings[60]));
						storePassword = null;
		    		}
		    		if (storePassword != null &&			
						deleteMode == false && keyStoreStream == null) { 

						System.err.print(messages.getString(strings[206]));
						char[] storePassword2 = Password.readPassword(System.in);
			        	passwordsEntered.add(storePassword2);
						if (!Arrays.equals(storePassword, storePassword2)) {
				    		System.err.println(messages.getString(strings[15]));
				    		storePassword = null;
						}
		    		}
		    		count++;
				}
			} while (storePassword == null && count < 3);
	       	if (storePassword == null) {
				System.err.println(messages.getString(strings[19]));
				// Nothing is dispatched or saved when three attempts give no usable password.
				return;
	   	    }
	    } else if (certReqMode == false
                   && alias.equals(strings[128]) == false
                   && fromUrl == false) { // other cases
				System.err.print(messages.getString(strings[61]));
				System.err.flush();
				storePassword = Password.readPassword(System.in);
				passwordsEntered.add(storePassword);
	    }
	    // The store is loaded again with the password just read, because the earlier load at the
	    // top ran without one.
	    if (deleteMode == true) {
			keyStore.load(null, storePassword);
	    } else if (keyStoreStream != null) {
				// reread the key store now that the password is known
				try {
					// The URL is rebuilt the same way as above, because the earlier stream is
					// already closed.
					keyStoreUrl = new URL(keyStoreName);
				} catch (MalformedURLException e) {
					File keystoreFile = new File(keyStoreName);
					keyStoreUrl = new URL(strings[222] 
                        + keystoreFile.getCanonicalPath());
				}
				keyStoreStream = keyStoreUrl.openStream();
				keyStore.load(keyStoreStream, storePassword);
				keyStoreStream.close();	// finished with it.
		}
	}
	// For the store type in jksType, every key password that differs from the store password is
	// reported and replaced by it before any command runs.
	if (storePassword != null && jksType.equalsIgnoreCase(storeType)) {
        //for JKS type keystore, the store password and the key password all need to be same.
        MessageFormat formatter=new MessageFormat(messages.getString(strings[166])); 
        if (keyPassword != null && !Arrays.equals(storePassword,keyPassword)) {
            Object[] outputMessageArguments={strings[117]};
            System.err.println(formatter.format(outputMessageArguments)); 
            keyPassword=storePassword;
        }
        if (destKeyPasswordChars != null && !Arrays.equals(storePassword,destKeyPasswordChars)) {
            Object[] outputMessageArguments={strings[101]};
            System.err.println(formatter.format(outputMessageArguments)); 
            destKeyPasswordChars=storePassword;
        }
        if (keyPasswordChars != null && !Arrays.equals(storePassword,keyPasswordChars)) {
            Object[] outputMessageArguments={strings[100]};
            System.err.println(formatter.format(outputMessageArguments)); 
            keyPasswordChars=storePassword;
        }
    }	
	
	if (alias.equals(strings[128]) ||
		alias.equals(strings[126]) ||
		alias.equals(strings[93])) {
		certFactory = CertificateFactory.getInstance(strings[215]);
	}

	if (genKeyMode == true) {
		cacertsStore = loadDefaultKeyStore();
	}
	// check arguments and dispatch to appropriate command
	if (alias.equals(strings[107])) {
		PrintStream ps = out;
		if (commandName != null) {
			ps = new PrintStream(new FileOutputStream(commandName));
		}
		printCertRequest(alias2, sigAlg, ps);
		if (verbose2 && commandName != null) {
			MessageFormat fmt = new MessageFormat(
				messages.getString(strings[207]));
			Object[] source2 = { commandName };
			System.err.println(fmt.format(source2));
			System.err.println(messages.getString(strings[245]));
		}
	} else if (alias.equals(strings[75])) {
		deleteEntry(alias2);
		identitiesImported = true;
	} else if (alias.equals(strings[108])) {
		PrintStream ps = out;
		if (commandName != null) {
			ps = new PrintStream(new FileOutputStream(commandName));
		}
		if (quiet) {
			writePkcs12Entry(alias2, ps);
		} else {
			printCertificate(alias2, ps);
		}
		if (commandName != null) {
	    	MessageFormat fmt = new MessageFormat(
				messages.getString(strings[234]));
			Object[] source = { commandName };
	    	System.err.println(fmt.format(source));
		}
	} else if (alias.equals(strings[140])) {
			if (keyAlg == null) {
	    		if (fromUrl) {
					keyAlg = strings[43];
	    		} else {
					keyAlg = strings[41];
				}
			}
			generateKeyPairCert(alias2, dName, keyAlg, keySize, sigAlg);
			identitiesImported = true;
	} else if (alias.equals(strings[81])) {
		if (keyAlg == null) {
	   		keyAlg = strings[208];
    	}
		if (alias2 != null && inputFile != null) {
	    	throw new Exception(messages.getString(strings[246]));
		}
		// With an input file, its first three fields give a prefix and a range, and one secret key
		// is made for each name that expandRange produces.
		if (inputFile == null) {	// just one key to be generated
	    	generateSecretKey(alias2, keyAlg, keySize);
	    	identitiesImported = true;
		} else if (inputFile != null) {
	    	String[] values = parseFields(inputFile);
	    	BigInteger[] range = parseRange(values[0], values[1], values[2]);
	    	generateSecretKeys(expandRange(values[0], range[0], range[1]), 
				keyAlg, keySize);
		}
    } else if (alias.equals(strings[93])) {
		InputStream in = System.in;
		if (commandName != null) {
	    	in = new FileInputStream(commandName);
		}
		importIdentities(in);
    } else if (alias.equals(strings[126])) {
		InputStream in = System.in;
		if (commandName != null) in = new FileInputStream(commandName);
		String orig_alias = 
		   (alias2 != null ? alias2 : defaultAlias);

		if (quiet) {
	    	identitiesImported = importPkcs12(orig_alias, in);
	    	if (identitiesImported) {
				System.err.println(messages.getString(strings[235]));
	    	} else {
				System.err.println(messages.getString(strings[223]));
	    	}
		} else {
    		// An existing key entry under the alias means the input is read as a reply for that
    		// key; otherwise it is imported as a new certificate entry.
    		if (keyStore.isKeyEntry(orig_alias)) {
	    		identitiesImported = importCertificateReply(orig_alias, in);
	    		if (identitiesImported) {
					System.err.println(messages.getString(strings[216]));
		    	} else {
					System.err.println(messages.getString(strings[209]));
				}
			} else {
	    		identitiesImported = importCertificate(orig_alias, in);
	    		if (identitiesImported) {
					System.err.println(messages.getString(strings[247]));
	    		} else {
					System.err.println(messages.getString(strings[236]));
	    		}
			}
		}
	} else if (alias.equals(strings[113])) {
	    dispatchKeyStoreOperation();
	    identitiesImported = true;
    } else if (alias.equals(strings[94])) {
	    entryPassword = destKeyPasswordChars;
		copyEntry(alias2, certFile, true); 
		identitiesImported = true;
	} else if (alias.equals(strings[142])) {
		if ( alias2 == null) alias2 = defaultAlias;
		copyEntry(alias2, certFile, false);
		// After the copy, the source alias is removed if it is still present.
		if (keyStore.containsAlias(alias2))
			deleteEntry(alias2);
		identitiesImported = true;
    } else if (alias.equals(strings[111])) {
		entryPassword = destKeyPasswordChars;
		if (alias2 != null && debugEnabled == false) {
	    	changeEntryPassword(alias2); 
		} else if (debugEnabled == true) {	// no alias
	   		changeAllKeyPasswords();
		}
    	identitiesImported = true; 
    } else if (alias.equals(strings[79])) {
    	PrintStream ps = out; 
		if (alias2 != null) { 
	    	printEntry(alias2, ps, true); 
		} else {
	    	printKeyStore(ps);
		}
    } else if (alias.equals(strings[128])) {
		InputStream in = System.in;
		if (commandName != null) in = new FileInputStream(commandName);
		printCertificates(in, out);
    } else if (alias.equals(strings[96])) {
	    selfSignCertificate(alias2, dName, sigAlg);
	    identitiesImported = true;
    } else if (alias.equals(strings[144])) {
		destKeyPassword = destKeyPasswordChars;
	    // For the store type in jksType, a missing destination key password is an error rather
	    // than a prompt.
	    if (destKeyPassword == null) {
	    	if (jksType.equalsIgnoreCase(storeType) ) {
					throw new UnsupportedOperationException(messages.getString(strings[224]));
				} else {
		    		destKeyPassword = readConfirmedPassword
                        (strings[217], storePassword);
				}
	    }
	    if (debugEnabled) {
			entryPassword = destKeyPassword;
			keyPassword = storePassword;
			changeAllKeyPasswords();
	    }
	    identitiesImported = true;
    } else if (alias.equals(strings[130])) {
		if (keyPassword == null) {
			keyPassword = readPasswordWithDefault(strings[210], 
				(String)null, (char[])null);
		}
		if (defaultAlias == null || destFile == null) {
	    	printUsage();
		}
		if (destFile != null) {
	    	File kfile = new File(destFile);
	    	if (kfile.exists() == false || kfile.canRead() == false) {
				throw new Exception(messages.getString(strings[248]));
	    	}
		}
		importKeys(defaultAlias, destFile, keyStore);
    } else if (alias.equals(strings[98])) {
		PublicKey pubKey = null;
		if (alias2 != null && inputFile != null) {
	    	throw new Exception(messages.getString(strings[246]));
		}
		if (defaultAlias == null || csrFile == null) {
	    	printUsage();
		}
		if (defaultAlias != null) {
	    	if (keyStore.containsAlias(defaultAlias) == false) {
				MessageFormat fmt = new MessageFormat
				    (messages.getString(strings[237]));
				Object[] source = { defaultAlias };
				throw new Exception(fmt.format(source));
	    	}
	    	pubKey = getPublicKey2(defaultAlias, keyStore);
	    	if (pubKey == null) {
				MessageFormat fmt = new MessageFormat
					(messages.getString(strings[225]));
				Object[] source = { defaultAlias };
				throw new Exception(fmt.format(source));
	    	}
		}
		if (csrFile != null) {
	    	File kfile = new File(csrFile);
	    	if (kfile.exists() == true) {
				System.err.print(csrFile +
					messages.getString(strings[218]));
				BufferedReader br = new BufferedReader
				    (new InputStreamReader(System.in));
				String line = null;
				try {
		    		line = br.readLine();
				} catch (IOException exc) {
					throw new Exception(exc);
				}
				// Only "y", in any case, overwrites the existing file. Any other answer, or end of
				// input, returns without exporting or saving.
				if (line == null || 
					line.equalsIgnoreCase("y") == false) {
		    		return;
				}
	    	}
		}
		// Without a range file or alias, a single empty name is passed to exportKeys.
		String[] certList = { "" };
		if (inputFile != null) {
	    	String[] values = parseFields(inputFile);
	    	BigInteger[] range = parseRange(values[0], values[1], values[2]);
	    	certList = expandRange(values[0], range[0], range[1]);
		} else if (alias2 != null) {
	    	certList[0] = alias2;
		}
		exportKeys(certList, pubKey, keyStore);
    }
    // The store is written back only when a command has set identitiesImported; the listing and
    // printing commands leave it false.
    if (identitiesImported == true) {
	    saveKeyStore();
    }
}

    /**
     * Writes the key store back to where it was loaded from, asking for
     * the store password if it is not known yet.
     */
    private void saveKeyStore() throws Exception {

		if (verbose2) {
	    	MessageFormat fmt = new MessageFormat(messages.getString(strings[59]));
	    	Object[] source3 = { deleteMode ? strings[58] : keyStoreName };
	    	System.err.println(fmt.format(source3));
		}
		// When hideCreationDate is set, the store is stored with no stream and no password.
		if (hideCreationDate) { 
	    	keyStore.store(null, null);
		} else if (storeType.toUpperCase().startsWith(hardwareStoreType)) {
  		   // don't save hardware keystores
		} else if (fromUrl) {
	    	java.net.URLConnection keyStoreUrlConnect = 
				keyStoreUrl.openConnection();
	    	OutputStream keyStoreOutputStream = 
				keyStoreUrlConnect.getOutputStream();
	   		keyStore.store(keyStoreOutputStream, storePassword);
	    	keyStoreOutputStream.close();
		} else { 
	    	if (destKeyPassword == null) {
				if (storePassword == null) {
			    	System.err.print(messages.getString(strings[61]));
			    	storePassword = Password.readPassword(System.in);
			    	if (storePassword == null) {
						System.err.print(messages.getString(strings[60]));
			    	}
				} else if (storePassword != null) {
				}					
	    	}
	    	boolean storeNewKeyStore = true;
	    	// Before the file is overwritten, it is loaded again with the store password as a
	    	// check. A missing file is written fresh; a load failure, or no password at all,
	    	// leaves the old file untouched.
	    	if (destKeyPassword == null) {
				if (storePassword != null) {
			    	KeyStore storeFile = KeyStore.getInstance(storeType);
			    	FileInputStream oldKeyStoreStream = null;
					try {
							oldKeyStoreStream = new FileInputStream(keyStoreName);
							storeFile.load(oldKeyStoreStream, storePassword);
							
			    	} catch (FileNotFoundException exc) {
							storeNewKeyStore = true;
			    	} catch (IOException ioe) {
							System.err.print(messages.getString(strings[62]));
							storeNewKeyStore = false;
			    	} finally {
							if (oldKeyStoreStream != null) {
			    	 	 		oldKeyStoreStream.close();
					   		}
					}
				}  else {
					storeNewKeyStore = false;
			    }
	    	}
	    	if (destKeyPassword != null || storeNewKeyStore == true) {
			FileOutputStream keyStoreOutputStream = 
				(deleteMode ? null : new FileOutputStream(keyStoreName));
			keyStore.store(keyStoreOutputStream, 
				(destKeyPassword != null ? destKeyPassword : storePassword));
			if (keyStoreOutputStream != null) {
				keyStoreOutputStream.close();
			}
		}
    }
	}


	/*
 	 * Imports the keys and certificates of a PKCS#12 file under the
 	 * given alias.
 	 */
    private boolean importPkcs12(String alias, InputStream inStream)
	throws Exception {
	if (alias == null) {
	    throw new Exception(messages.getString(strings[69]));
	}
	// An alias that is already used is refused, so this import never replaces an entry.
	if (keyStore.containsAlias(alias)) {
	    MessageFormat fmt = new MessageFormat(messages.getString(strings[70]));
	    Object[] source = { alias };
	    throw new Exception(fmt.format(source));
	}
	if (keyPassword == null) {
	    keyPassword = readPasswordWithDefault(alias, (String)null, 
			(char[])null);
	}

	byte[] entry = null;
	if (rfc) {
	    entry = readBase64Block(inStream);
	} else {
	    entry = new byte[inStream.available()];
	    inStream.read(entry);
	}

	PKCS12PFX pkcs12 = new PKCS12PFX(entry);
	// The MAC is checked with the key password before any certificate or key is extracted.
	if (pkcs12.verifyMac(keyPassword) == false) {
			throw new Exception(messages.getString(strings[25]));
	}

	Certificate[] certs = pkcs12.getCertificates(keyPassword, null, null);
	
	Certificate[] orderedCerts = null;
	// A single certificate becomes a chain through buildCertChain; several are put in chain order
	// by orderChainFromCerts.
	if (certs.length == 1) {
	    orderedCerts = buildCertChain((Certificate)null, certs[0]);
	} else {
	    orderedCerts = orderChainFromCerts(certs);
	}						

	EncryptedPrivateKeyInfo[] keys = 
		pkcs12.getShroudedKeys(null, null, null);
 	if (keys != null && keys.length > 0) {
	    // Every key is stored under the same alias, so each key replaces the one before and only
	    // the last key and the shared chain remain.
	    for (int i = 0; i < keys.length; i++) { 
			byte[] decrKey = keys[i].decrypt(keyPassword);
		 	PrivateKeyInfo pkey = new PrivateKeyInfo(decrKey);
			PrivateKey key = null;
 		// Only the two key algorithms in strings[41] and strings[43] are accepted. Any other
 		// algorithm throws, and entries already set earlier in this loop stay in the store.
 		if (pkey.getAlgorithm().equalsIgnoreCase(strings[41])) {
					key = KeyFactory.getInstance
					(strings[41], strings[68])
				.generatePrivate(new PKCS8EncodedKeySpec(decrKey));					
		} else if (pkey.getAlgorithm().equalsIgnoreCase(strings[43])) {
					key = KeyFactory.getInstance
					(strings[43], strings[68])
				.generatePrivate(new PKCS8EncodedKeySpec(decrKey));
			} else {
					throw new Exception(messages.getString(strings[66]));
			}
			// URL stores always protect the entry with the fixed password in strings[67], not with
			// the key password typed by the user.
			if (fromUrl) {
	   			keyStore.setKeyEntry(alias, key, 
					strings[67].toCharArray() , orderedCerts);
			} else {
	   			keyStore.setKeyEntry(alias, key, keyPassword, orderedCerts);
			}
	    }
	    // Once any shrouded key is imported, unencrypted keys in the same file are not looked at.
	    return true;
	}
					// unencrypted keys
 	PrivateKeyInfo[] pkcs8info = 
				pkcs12.getPrivateKeys(null, null, null);
	if (pkcs8info != null && pkcs8info.length > 0) {
	    for (int i = 0; i < pkcs8info.length; i++) {
			if (fromUrl) {
	   			keyStore.setKeyEntry(alias, pkcs8info[i], 
					strings[67].toCharArray(), orderedCerts);
			} else {
	   			keyStore.setKeyEntry(alias, pkcs8info[i], 
					keyPassword, orderedCerts);
			}
	    }
	    return true;
	}
	// A file that holds certificates but no keys imports nothing and reports false.
	return false;
    }

}
