/*
 * Runs a command-line key store tool: main creates one instance, and run calls parseArgs, which
 * turns flags into instance fields, then execute, which checks option combinations, adds requested
 * providers, opens and loads the key store, asks for the store password when needed and dispatches
 * to one command method. The command methods share state only through these fields, above all
 * keyStore, the password arrays and the mode flags, and several of them store the password that
 * worked back into a field for later steps. When a command branch sets identitiesImported, execute
 * writes the store back through saveKeyStore at the end; the batch secret key and key import paths
 * call saveKeyStore themselves. Flag names, command names and message keys are taken from the
 * static strings table, and printed text is looked up in the messages bundle.
 */
package com.ibm.crypto.tools;

import com.ibm.crypto.provider.IdentityDatabase;
import com.ibm.crypto.provider.SystemIdentity;
import com.ibm.crypto.provider.SystemSigner;
import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.BASE64Encoder;
import com.ibm.security.pkcs10.CertificationRequest;
import com.ibm.security.pkcs10.CertificationRequestInfo;
import com.ibm.security.pkcs12.CertBag;
import com.ibm.security.pkcs12.PKCS12PFX;
import com.ibm.security.pkcs12.SafeBag;
import com.ibm.security.pkcs12.ShroudedKeyBag;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSAttribute;
import com.ibm.security.pkcsutil.PKCSAttributes;
import com.ibm.security.pkcsutil.PKCSOID;
import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.util.Password;
import com.ibm.security.x509.AlgorithmId;
import com.ibm.security.x509.CertAndKeyGen;
import com.ibm.security.x509.CertificateSerialNumber;
import com.ibm.security.x509.CertificateValidity;
import com.ibm.security.x509.X500Name;
import com.ibm.security.x509.X509CertImpl;
import com.ibm.security.x509.X509CertInfo;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.Identity;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.crypto.Cipher;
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
public final class KeyTool
{
    /**
     * Static so that parseArgs can switch it on for the whole run; when set, run prints stack
     * traces, importEntry and printEntry print extra lines, and failAndExit throws instead of
     * calling System.exit.
     */
    private static boolean debug;

    /**
     * Holds the table entry chosen by the last command flag on the line; execute compares it
     * against table entries to pick a branch, and parseArgs shows usage and exits if it is still
     * null after parsing.
     */
    private String command = null;
    private String sigAlg = null;
    private String keyAlg = null;
    private boolean verbose = false;
    /**
     * The value -1 means no size was given; generateSecretKey then picks 56 or 168 bits by
     * algorithm, and generateKeyPairCert picks 256 or 1024 bits.
     */
    private int keySize = -1;
    private boolean rfc = false;
    /**
     * Days of validity for new certificates; execute rejects values of zero or less,
     * generateKeyPairCert turns it into seconds (90 days gives 7,776,000) and selfSignCertificate
     * into milliseconds (7,776,000,000).
     */
    private long validityDays = 90L;
    private String alias = null;
    private String inputFile = null;
    private String dName = null;
    private String certFile = null;
    /**
     * Set from the table before parsing and replaceable by a flag; it stands in wherever no alias
     * was given, and the key export and import commands use it as the alias of the key pair that
     * wraps or unwraps secret keys.
     */
    private String defaultAlias = KeyTool.strings[249];
    private String fileName = null;
    private String srcKeyStoreName = null;
    /**
     * Provider class names collected from the command line; execute loads each one not already
     * installed, and attributes maps a class name to the single String passed to its constructor.
     */
    private Vector names = null;
    private final HashMap attributes = new HashMap<>();
    private String storeType = null;
    private String srcStoreProvider = null;
    private String providerName = null;
    /**
     * Passwords are kept as char arrays so run can overwrite them with spaces when it finishes.
     */
    private char[] storePassword = null;
    private char[] destKeyPassword = null;
    private char[] keyPassword = null;
    private char[] entryPassword = null;
    private char[] destKeyPassword2 = null;
    /**
     * Key password given on the command line for the destination entry; execute hands it to
     * entryPassword or destKeyPassword depending on the command and rejects it when shorter than 6
     * characters.
     */
    private char[] destKeyPasswordChars = null;
    private char[] newEntryPassword = null;
    private char[] newStorePassword = null;
    private String keyStoreName = null;
    private URL keyStoreUrl = null;
    private URL srcKeyStoreUrl = null;
    /**
     * Set when the store type matches the URL store entry of the table; the store is then read
     * from and written to a URL, command-line passwords are refused, and key entries use the fixed
     * password from strings[67].
     */
    boolean fromUrl = false;
    /**
     * Set when the source store type matches the same URL entry; loadKeyStore then reads the
     * source through a URL, and importEntry protects imported entries with storePassword.
     */
    boolean destProtected = false;
    private InputStream keyStoreStream = null;
    private InputStream certStream = null;
    private KeyStore keyStore = null;
    /**
     * True only for the hardware store type; it suppresses creation dates and password prompts,
     * and saveKeyStore then calls store with null arguments instead of writing a file.
     */
    private boolean hideCreationDate = false;
    /**
     * Set when the key store name equals commandPrefix; no stream is opened, the store is
     * initialized with load(null, password) and saveKeyStore passes a null stream to store.
     */
    private boolean deleteMode = false;
    /**
     * Decides whether execute ends by calling saveKeyStore; command branches and importIdentities
     * set it.
     */
    private boolean identitiesImported = false;
    /**
     * Makes certificate imports proceed without trust prompts and makes importEntry overwrite an
     * existing alias after only printing a message.
     */
    private boolean exportMode = false;
    /**
     * Makes execute load the default trusted certificate store into cacertsStore, which chain
     * building and trust checks then consult.
     */
    private boolean genKeyMode = false;
    /**
     * Forbids command-line passwords in execute and suppresses the store password prompts in
     * execute and loadKeyStore.
     */
    private boolean certReqMode = false;
    private boolean changePassMode = false;
    /**
     * Created in execute only for the three commands that parse certificates; importIdentities,
     * importCertificate, importCertificateReply and printCertificates rely on it being set.
     */
    private CertificateFactory certFactory = null;
    /**
     * Stays null unless genKeyMode is on and the default store file exists, so every user checks
     * for null first.
     */
    private KeyStore cacertsStore = null;
    /**
     * Selects the PKCS#12 forms of the export and import commands and, in URL mode, allows a key
     * password on the command line.
     */
    private boolean quiet = false;
    private char[] srcStorePassword = null;
    private String srcStoreType = null;
    /**
     * Every password array read or given as a flag is added here; arrays use identity for equals
     * and hashCode, so equal passwords from different reads are kept as separate members.
     */
    private Set<char[]> passwordsEntered = new HashSet<>();
    private String destFile = null;
    private String csrFile = null;
    /**
     * Asks the change-password commands to work on every key entry; execute requires that it and
     * alias are not both set and not both missing.
     */
    private boolean allEntries = false;

    /**
     * Constructor signature used to build a provider that was given a String argument on the
     * command line.
     */
    private final static Class[] stringCtorParams;

    /**
     * These four are compared with store types and names, mostly ignoring case, to switch execute,
     * loadKeyStore and saveKeyStore into their special cases.
     */
    private final static String defaultStoreType;
    private final static String hardwareStoreType;
    private final static String commandPrefix;
    private final static String jksType;

    /**
     * Looked up with table entries as keys, so a missing key raises MissingResourceException at
     * the point of use.
     */
    private static final ResourceBundle messages;

    /**
     * Set to PRIMARY strength in the static block, so flag and answer comparisons ignore
     * differences such as letter case that the collator treats as secondary or tertiary.
     */
    private final static Collator collator;

    /**
     * Upper-case digits only; checkHexChars upper-cases its input before testing each character
     * against this array.
     */
    static char[] hexChars;

    /**
     * Single space used by parseFields as the token delimiter.
     */
    static String blankValue;

    /**
     * Fixed table of 375 entries read by index throughout the class; any new index must stay below
     * the array length set in the static block.
     */
    private static String[] strings;

    // builds the string table and the other static state
    static {
	// Each entry is a literal passed through scrambleToChars and then unscrambleToString, whose
	// interned result fills one slot; strings is assigned only after all 375 slots are filled, and
	// the instance field defaultAlias reads strings[249], which works because static
	// initialization finishes before any instance exists.
	String[] values = new String[375];
	defaultStoreType = unscrambleToString(scrambleToChars(""));
	commandPrefix = unscrambleToString(scrambleToChars(""));
	hardwareStoreType = unscrambleToString(scrambleToChars(""));
	jksType = unscrambleToString(scrambleToChars(""));
	values[0] = unscrambleToString(scrambleToChars(""));
	values[1] = unscrambleToString(scrambleToChars(""));
	values[2] = unscrambleToString(scrambleToChars(""));
	values[3] = unscrambleToString(scrambleToChars(""));
	values[4] = unscrambleToString(scrambleToChars(""));
	values[5] = unscrambleToString(scrambleToChars(""));
	values[6] = unscrambleToString(scrambleToChars(""));
	values[7] = unscrambleToString(scrambleToChars(""));
	values[8] = unscrambleToString(scrambleToChars(""));
	values[9] = unscrambleToString(scrambleToChars(""));
	values[10] = unscrambleToString(scrambleToChars(""));
	values[11] = unscrambleToString(scrambleToChars(""));
	values[12] = unscrambleToString(scrambleToChars(""));
	values[13] = unscrambleToString(scrambleToChars(""));
	values[14] = unscrambleToString(scrambleToChars(""));
	values[15] = unscrambleToString(scrambleToChars(""));
	values[16] = unscrambleToString(scrambleToChars(""));
	values[17] = unscrambleToString(scrambleToChars(""));
	values[18] = unscrambleToString(scrambleToChars(""));
	values[19] = unscrambleToString(scrambleToChars(""));
	values[20] = unscrambleToString(scrambleToChars(""));
	values[21] = unscrambleToString(scrambleToChars(""));
	values[22] = unscrambleToString(scrambleToChars(""));
	values[23] = unscrambleToString(scrambleToChars(""));
	values[24] = unscrambleToString(scrambleToChars(""));
	values[25] = unscrambleToString(scrambleToChars(""));
	values[26] = unscrambleToString(scrambleToChars(""));
	values[27] = unscrambleToString(scrambleToChars(""));
	values[28] = unscrambleToString(scrambleToChars(""));
	values[29] = unscrambleToString(scrambleToChars(""));
	values[30] = unscrambleToString(scrambleToChars(""));
	values[31] = unscrambleToString(scrambleToChars(""));
	values[32] = unscrambleToString(scrambleToChars(""));
	values[33] = unscrambleToString(scrambleToChars(""));
	values[34] = unscrambleToString(scrambleToChars(""));
	values[35] = unscrambleToString(scrambleToChars(""));
	values[36] = unscrambleToString(scrambleToChars(""));
	values[37] = unscrambleToString(scrambleToChars(""));
	values[38] = unscrambleToString(scrambleToChars(""));
	values[39] = unscrambleToString(scrambleToChars(""));
	values[40] = unscrambleToString(scrambleToChars(""));
	values[41] = unscrambleToString(scrambleToChars(""));
	values[42] = unscrambleToString(scrambleToChars(""));
	values[43] = unscrambleToString(scrambleToChars(""));
	values[44] = unscrambleToString(scrambleToChars(""));
	values[45] = unscrambleToString(scrambleToChars(""));
	values[46] = unscrambleToString(scrambleToChars(""));
	values[47] = unscrambleToString(scrambleToChars(""));
	values[48] = unscrambleToString(scrambleToChars(""));
	values[49] = unscrambleToString(scrambleToChars(""));
	values[50] = unscrambleToString(scrambleToChars(""));
	values[51] = unscrambleToString(scrambleToChars(""));
	values[52] = unscrambleToString(scrambleToChars(""));
	values[53] = unscrambleToString(scrambleToChars(""));
	values[54] = unscrambleToString(scrambleToChars(""));
	values[55] = unscrambleToString(scrambleToChars(""));
	values[56] = unscrambleToString(scrambleToChars(""));
	values[57] = unscrambleToString(scrambleToChars(""));
	values[58] = unscrambleToString(scrambleToChars(""));
	values[59] = unscrambleToString(scrambleToChars(""));
	values[60] = unscrambleToString(scrambleToChars(""));
	values[61] = unscrambleToString(scrambleToChars(""));
	values[62] = unscrambleToString(scrambleToChars(""));
	values[63] = unscrambleToString(scrambleToChars(""));
	values[64] = unscrambleToString(scrambleToChars(""));
	values[65] = unscrambleToString(scrambleToChars(""));
	values[66] = unscrambleToString(scrambleToChars(""));
	values[67] = unscrambleToString(scrambleToChars(""));
	values[68] = unscrambleToString(scrambleToChars(""));
	values[69] = unscrambleToString(scrambleToChars(""));
	values[70] = unscrambleToString(scrambleToChars(""));
	values[71] = unscrambleToString(scrambleToChars(""));
	values[72] = unscrambleToString(scrambleToChars(""));
	values[73] = unscrambleToString(scrambleToChars(""));
	values[74] = unscrambleToString(scrambleToChars(""));
	values[75] = unscrambleToString(scrambleToChars(""));
	values[76] = unscrambleToString(scrambleToChars(""));
	values[77] = unscrambleToString(scrambleToChars(""));
	values[78] = unscrambleToString(scrambleToChars(""));
	values[79] = unscrambleToString(scrambleToChars(""));
	values[80] = unscrambleToString(scrambleToChars(""));
	values[81] = unscrambleToString(scrambleToChars(""));
	values[82] = unscrambleToString(scrambleToChars(""));
	values[83] = unscrambleToString(scrambleToChars(""));
	values[84] = unscrambleToString(scrambleToChars(""));
	values[85] = unscrambleToString(scrambleToChars(""));
	values[86] = unscrambleToString(scrambleToChars(""));
	values[87] = unscrambleToString(scrambleToChars(""));
	values[88] = unscrambleToString(scrambleToChars(""));
	values[89] = unscrambleToString(scrambleToChars(""));
	values[90] = unscrambleToString(scrambleToChars(""));
	values[91] = unscrambleToString(scrambleToChars(""));
	values[92] = unscrambleToString(scrambleToChars(""));
	values[93] = unscrambleToString(scrambleToChars(""));
	values[94] = unscrambleToString(scrambleToChars(""));
	values[95] = unscrambleToString(scrambleToChars(""));
	values[96] = unscrambleToString(scrambleToChars(""));
	values[97] = unscrambleToString(scrambleToChars(""));
	values[98] = unscrambleToString(scrambleToChars(""));
	values[99] = unscrambleToString(scrambleToChars(""));
	values[100] = unscrambleToString(scrambleToChars(""));
	values[101] = unscrambleToString(scrambleToChars(""));
	values[102] = unscrambleToString(scrambleToChars(""));
	values[103] = unscrambleToString(scrambleToChars(""));
	values[104] = unscrambleToString(scrambleToChars(""));
	values[105] = unscrambleToString(scrambleToChars(""));
	values[106] = unscrambleToString(scrambleToChars(""));
	values[107] = unscrambleToString(scrambleToChars(""));
	values[108] = unscrambleToString(scrambleToChars(""));
	values[109] = unscrambleToString(scrambleToChars(""));
	values[110] = unscrambleToString(scrambleToChars(""));
	values[111] = unscrambleToString(scrambleToChars(""));
	values[112] = unscrambleToString(scrambleToChars(""));
	values[113] = unscrambleToString(scrambleToChars(""));
	values[114] = unscrambleToString(scrambleToChars(""));
	values[115] = unscrambleToString(scrambleToChars(""));
	values[116] = unscrambleToString(scrambleToChars(""));
	values[117] = unscrambleToString(scrambleToChars(""));
	values[118] = unscrambleToString(scrambleToChars(""));
	values[119] = unscrambleToString(scrambleToChars(""));
	values[120] = unscrambleToString(scrambleToChars(""));
	values[121] = unscrambleToString(scrambleToChars(""));
	values[122] = unscrambleToString(scrambleToChars(""));
	values[123] = unscrambleToString(scrambleToChars(""));
	values[124] = unscrambleToString(scrambleToChars(""));
	values[125] = unscrambleToString(scrambleToChars(""));
	values[126] = unscrambleToString(scrambleToChars(""));
	values[127] = unscrambleToString(scrambleToChars(""));
	values[128] = unscrambleToString(scrambleToChars(""));
	values[129] = unscrambleToString(scrambleToChars(""));
	values[130] = unscrambleToString(scrambleToChars(""));
	values[131] = unscrambleToString(scrambleToChars(""));
	values[132] = unscrambleToString(scrambleToChars(""));
	values[133] = unscrambleToString(scrambleToChars(""));
	values[134] = unscrambleToString(scrambleToChars(""));
	values[135] = unscrambleToString(scrambleToChars(""));
	values[136] = unscrambleToString(scrambleToChars(""));
	values[137] = unscrambleToString(scrambleToChars(""));
	values[138] = unscrambleToString(scrambleToChars(""));
	values[139] = unscrambleToString(scrambleToChars(""));
	values[140] = unscrambleToString(scrambleToChars(""));
	values[141] = unscrambleToString(scrambleToChars(""));
	values[142] = unscrambleToString(scrambleToChars(""));
	values[143] = unscrambleToString(scrambleToChars(""));
	values[144] = unscrambleToString(scrambleToChars(""));
	values[145] = unscrambleToString(scrambleToChars(""));
	values[146] = unscrambleToString(scrambleToChars(""));
	values[147] = unscrambleToString(scrambleToChars(""));
	values[148] = unscrambleToString(scrambleToChars(""));
	values[149] = unscrambleToString(scrambleToChars(""));
	values[150] = unscrambleToString(scrambleToChars(""));
	values[151] = unscrambleToString(scrambleToChars(""));
	values[152] = unscrambleToString(scrambleToChars(""));
	values[153] = unscrambleToString(scrambleToChars(""));
	values[154] = unscrambleToString(scrambleToChars(""));
	values[155] = unscrambleToString(scrambleToChars(""));
	values[156] = unscrambleToString(scrambleToChars(""));
	values[157] = unscrambleToString(scrambleToChars(""));
	values[158] = unscrambleToString(scrambleToChars(""));
	values[159] = unscrambleToString(scrambleToChars(""));
	values[160] = unscrambleToString(scrambleToChars(""));
	values[161] = unscrambleToString(scrambleToChars(""));
	values[162] = unscrambleToString(scrambleToChars(""));
	values[163] = unscrambleToString(scrambleToChars(""));
	values[164] = unscrambleToString(scrambleToChars(""));
	values[165] = unscrambleToString(scrambleToChars(""));
	values[166] = unscrambleToString(scrambleToChars(""));
	values[167] = unscrambleToString(scrambleToChars(""));
	values[168] = unscrambleToString(scrambleToChars(""));
	values[169] = unscrambleToString(scrambleToChars(""));
	values[170] = unscrambleToString(scrambleToChars(""));
	values[171] = unscrambleToString(scrambleToChars(""));
	values[172] = unscrambleToString(scrambleToChars(""));
	values[173] = unscrambleToString(scrambleToChars(""));
	values[174] = unscrambleToString(scrambleToChars(""));
	values[175] = unscrambleToString(scrambleToChars(""));
	values[176] = unscrambleToString(scrambleToChars(""));
	values[177] = unscrambleToString(scrambleToChars(""));
	values[178] = unscrambleToString(scrambleToChars(""));
	values[179] = unscrambleToString(scrambleToChars(""));
	values[180] = unscrambleToString(scrambleToChars(""));
	values[181] = unscrambleToString(scrambleToChars(""));
	values[182] = unscrambleToString(scrambleToChars(""));
	values[183] = unscrambleToString(scrambleToChars(""));
	values[184] = unscrambleToString(scrambleToChars(""));
	values[185] = unscrambleToString(scrambleToChars(""));
	values[186] = unscrambleToString(scrambleToChars(""));
	values[187] = unscrambleToString(scrambleToChars(""));
	values[188] = unscrambleToString(scrambleToChars(""));
	values[189] = unscrambleToString(scrambleToChars(""));
	values[190] = unscrambleToString(scrambleToChars(""));
	values[191] = unscrambleToString(scrambleToChars(""));
	values[192] = unscrambleToString(scrambleToChars(""));
	values[193] = unscrambleToString(scrambleToChars(""));
	values[194] = unscrambleToString(scrambleToChars(""));
	values[195] = unscrambleToString(scrambleToChars(""));
	values[196] = unscrambleToString(scrambleToChars(""));
	values[197] = unscrambleToString(scrambleToChars(""));
	values[198] = unscrambleToString(scrambleToChars(""));
	values[199] = unscrambleToString(scrambleToChars(""));
	values[200] = unscrambleToString(scrambleToChars(""));
	values[201] = unscrambleToString(scrambleToChars(""));
	values[202] = unscrambleToString(scrambleToChars(""));
	values[203] = unscrambleToString(scrambleToChars(""));
	values[204] = unscrambleToString(scrambleToChars(""));
	values[205] = unscrambleToString(scrambleToChars(""));
	values[206] = unscrambleToString(scrambleToChars(""));
	values[207] = unscrambleToString(scrambleToChars(""));
	values[208] = unscrambleToString(scrambleToChars(""));
	values[209] = unscrambleToString(scrambleToChars(""));
	values[210] = unscrambleToString(scrambleToChars(""));
	values[211] = unscrambleToString(scrambleToChars(""));
	values[212] = unscrambleToString(scrambleToChars(""));
	values[213] = unscrambleToString(scrambleToChars(""));
	values[214] = unscrambleToString(scrambleToChars(""));
	values[215] = unscrambleToString(scrambleToChars(""));
	values[216] = unscrambleToString(scrambleToChars(""));
	values[217] = unscrambleToString(scrambleToChars(""));
	values[218] = unscrambleToString(scrambleToChars(""));
	values[219] = unscrambleToString(scrambleToChars(""));
	values[220] = unscrambleToString(scrambleToChars(""));
	values[221] = unscrambleToString(scrambleToChars(""));
	values[222] = unscrambleToString(scrambleToChars(""));
	values[223] = unscrambleToString(scrambleToChars(""));
	values[224] = unscrambleToString(scrambleToChars(""));
	values[225] = unscrambleToString(scrambleToChars(""));
	values[226] = unscrambleToString(scrambleToChars(""));
	values[227] = unscrambleToString(scrambleToChars(""));
	values[228] = unscrambleToString(scrambleToChars(""));
	values[229] = unscrambleToString(scrambleToChars(""));
	values[230] = unscrambleToString(scrambleToChars(""));
	values[231] = unscrambleToString(scrambleToChars(""));
	values[232] = unscrambleToString(scrambleToChars(""));
	values[233] = unscrambleToString(scrambleToChars(""));
	values[234] = unscrambleToString(scrambleToChars(""));
	values[235] = unscrambleToString(scrambleToChars(""));
	values[236] = unscrambleToString(scrambleToChars(""));
	values[237] = unscrambleToString(scrambleToChars(""));
	values[238] = unscrambleToString(scrambleToChars(""));
	values[239] = unscrambleToString(scrambleToChars(""));
	values[240] = unscrambleToString(scrambleToChars(""));
	values[241] = unscrambleToString(scrambleToChars(""));
	values[242] = unscrambleToString(scrambleToChars(""));
	values[243] = unscrambleToString(scrambleToChars(""));
	values[244] = unscrambleToString(scrambleToChars(""));
	values[245] = unscrambleToString(scrambleToChars(""));
	values[246] = unscrambleToString(scrambleToChars(""));
	values[247] = unscrambleToString(scrambleToChars(""));
	values[248] = unscrambleToString(scrambleToChars(""));
	values[249] = unscrambleToString(scrambleToChars(""));
	values[250] = unscrambleToString(scrambleToChars(""));
	values[251] = unscrambleToString(scrambleToChars(""));
	values[252] = unscrambleToString(scrambleToChars(""));
	values[253] = unscrambleToString(scrambleToChars(""));
	values[254] = unscrambleToString(scrambleToChars(""));
	values[255] = unscrambleToString(scrambleToChars(""));
	values[256] = unscrambleToString(scrambleToChars(""));
	values[257] = unscrambleToString(scrambleToChars(""));
	values[258] = unscrambleToString(scrambleToChars(""));
	values[259] = unscrambleToString(scrambleToChars(""));
	values[260] = unscrambleToString(scrambleToChars(""));
	values[261] = unscrambleToString(scrambleToChars(""));
	values[262] = unscrambleToString(scrambleToChars(""));
	values[263] = unscrambleToString(scrambleToChars(""));
	values[264] = unscrambleToString(scrambleToChars(""));
	values[265] = unscrambleToString(scrambleToChars(""));
	values[266] = unscrambleToString(scrambleToChars(""));
	values[267] = unscrambleToString(scrambleToChars(""));
	values[268] = unscrambleToString(scrambleToChars(""));
	values[269] = unscrambleToString(scrambleToChars(""));
	values[270] = unscrambleToString(scrambleToChars(""));
	values[271] = unscrambleToString(scrambleToChars(""));
	values[272] = unscrambleToString(scrambleToChars(""));
	values[273] = unscrambleToString(scrambleToChars(""));
	values[274] = unscrambleToString(scrambleToChars(""));
	values[275] = unscrambleToString(scrambleToChars(""));
	values[276] = unscrambleToString(scrambleToChars(""));
	values[277] = unscrambleToString(scrambleToChars(""));
	values[278] = unscrambleToString(scrambleToChars(""));
	values[279] = unscrambleToString(scrambleToChars(""));
	values[280] = unscrambleToString(scrambleToChars(""));
	values[281] = unscrambleToString(scrambleToChars(""));
	values[282] = unscrambleToString(scrambleToChars(""));
	values[283] = unscrambleToString(scrambleToChars(""));
	values[284] = unscrambleToString(scrambleToChars(""));
	values[285] = unscrambleToString(scrambleToChars(""));
	values[286] = unscrambleToString(scrambleToChars(""));
	values[287] = unscrambleToString(scrambleToChars(""));
	values[288] = unscrambleToString(scrambleToChars(""));
	values[289] = unscrambleToString(scrambleToChars(""));
	values[290] = unscrambleToString(scrambleToChars(""));
	values[291] = unscrambleToString(scrambleToChars(""));
	values[292] = unscrambleToString(scrambleToChars(""));
	values[293] = unscrambleToString(scrambleToChars(""));
	values[294] = unscrambleToString(scrambleToChars(""));
	values[295] = unscrambleToString(scrambleToChars(""));
	values[296] = unscrambleToString(scrambleToChars(""));
	values[297] = unscrambleToString(scrambleToChars(""));
	values[298] = unscrambleToString(scrambleToChars(""));
	values[299] = unscrambleToString(scrambleToChars(""));
	values[300] = unscrambleToString(scrambleToChars(""));
	values[301] = unscrambleToString(scrambleToChars(""));
	values[302] = unscrambleToString(scrambleToChars(""));
	values[303] = unscrambleToString(scrambleToChars(""));
	values[304] = unscrambleToString(scrambleToChars(""));
	values[305] = unscrambleToString(scrambleToChars(""));
	values[306] = unscrambleToString(scrambleToChars(""));
	values[307] = unscrambleToString(scrambleToChars(""));
	values[308] = unscrambleToString(scrambleToChars(""));
	values[309] = unscrambleToString(scrambleToChars(""));
	values[310] = unscrambleToString(scrambleToChars(""));
	values[311] = unscrambleToString(scrambleToChars(""));
	values[312] = unscrambleToString(scrambleToChars(""));
	values[313] = unscrambleToString(scrambleToChars(""));
	values[314] = unscrambleToString(scrambleToChars(""));
	values[315] = unscrambleToString(scrambleToChars(""));
	values[316] = unscrambleToString(scrambleToChars(""));
	values[317] = unscrambleToString(scrambleToChars(""));
	values[318] = unscrambleToString(scrambleToChars(""));
	values[319] = unscrambleToString(scrambleToChars(""));
	values[320] = unscrambleToString(scrambleToChars(""));
	values[321] = unscrambleToString(scrambleToChars(""));
	values[322] = unscrambleToString(scrambleToChars(""));
	values[323] = unscrambleToString(scrambleToChars(""));
	values[324] = unscrambleToString(scrambleToChars(""));
	values[325] = unscrambleToString(scrambleToChars(""));
	values[326] = unscrambleToString(scrambleToChars(""));
	values[327] = unscrambleToString(scrambleToChars(""));
	values[328] = unscrambleToString(scrambleToChars(""));
	values[329] = unscrambleToString(scrambleToChars(""));
	values[330] = unscrambleToString(scrambleToChars(""));
	values[331] = unscrambleToString(scrambleToChars(""));
	values[332] = unscrambleToString(scrambleToChars(""));
	values[333] = unscrambleToString(scrambleToChars(""));
	values[334] = unscrambleToString(scrambleToChars(""));
	values[335] = unscrambleToString(scrambleToChars(""));
	values[336] = unscrambleToString(scrambleToChars(""));
	values[337] = unscrambleToString(scrambleToChars(""));
	values[338] = unscrambleToString(scrambleToChars(""));
	values[339] = unscrambleToString(scrambleToChars(""));
	values[340] = unscrambleToString(scrambleToChars(""));
	values[341] = unscrambleToString(scrambleToChars(""));
	values[342] = unscrambleToString(scrambleToChars(""));
	values[343] = unscrambleToString(scrambleToChars(""));
	values[344] = unscrambleToString(scrambleToChars(""));
	values[345] = unscrambleToString(scrambleToChars(""));
	values[346] = unscrambleToString(scrambleToChars(""));
	values[347] = unscrambleToString(scrambleToChars(""));
	values[348] = unscrambleToString(scrambleToChars(""));
	values[349] = unscrambleToString(scrambleToChars(""));
	values[350] = unscrambleToString(scrambleToChars(""));
	values[351] = unscrambleToString(scrambleToChars(""));
	values[352] = unscrambleToString(scrambleToChars(""));
	values[353] = unscrambleToString(scrambleToChars(""));
	values[354] = unscrambleToString(scrambleToChars(""));
	values[355] = unscrambleToString(scrambleToChars(""));
	values[356] = unscrambleToString(scrambleToChars(""));
	values[357] = unscrambleToString(scrambleToChars(""));
	values[358] = unscrambleToString(scrambleToChars(""));
	values[359] = unscrambleToString(scrambleToChars(""));
	values[360] = unscrambleToString(scrambleToChars(""));
	values[361] = unscrambleToString(scrambleToChars(""));
	values[362] = unscrambleToString(scrambleToChars(""));
	values[363] = unscrambleToString(scrambleToChars(""));
	values[364] = unscrambleToString(scrambleToChars(""));
	values[365] = unscrambleToString(scrambleToChars(""));
	values[366] = unscrambleToString(scrambleToChars(""));
	values[367] = unscrambleToString(scrambleToChars(""));
	values[368] = unscrambleToString(scrambleToChars(""));
	values[369] = unscrambleToString(scrambleToChars(""));
	values[370] = unscrambleToString(scrambleToChars(""));
	values[371] = unscrambleToString(scrambleToChars(""));
	values[372] = unscrambleToString(scrambleToChars(""));
	values[373] = unscrambleToString(scrambleToChars(""));
	values[374] = unscrambleToString(scrambleToChars(""));
	// Published only now, after the last slot is filled; the later lines of the block do not read
	// the table.
	strings = values;
	debug = false;
	stringCtorParams = new Class[] { String.class };
	// The bundle name comes from the same string decoding; a missing bundle makes class
	// initialization fail before main runs.
	messages = ResourceBundle.getBundle(unscrambleToString(scrambleToChars("")));
	collator = Collator.getInstance();
	hexChars = new char[] {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	blankValue = " ";
	// Applied after getInstance so that every later compare call uses primary strength.
	collator.setStrength(Collator.PRIMARY);
    }

    /**
     * KeyTool private constructor.
     *
     */
    private KeyTool() {}

    /**
     *
     * Main entry point of key tool command line program.
     *
     * @param args command line arguments
     */
    public static void main(final String[] args) {
        // Sends command output to standard output; prompts, warnings and errors go to standard
        // error throughout the class.
        new KeyTool().run(args, System.out);
    }

    /**
     * run the KeyTool command line program w/ args, sending output to
     * outputStream.
     */
    public void run(final String[] args, final PrintStream outputStream) {
        // parseArgs must run first because execute reads only the fields it sets; printUsage
        // inside either step ends the process directly.
        try {
            parseArgs(args);
            execute(outputStream);
        } catch (Exception e) {
            // An exception whose class name equals the table entry strings[65] is reported with
            // the message keyed by strings[64]; others get the strings[63] message, and debug mode
            // prints both forms followed by the stack trace.
            if (e.getClass().getName().equals(strings[65])) {
                System.out.println(messages.getString(strings[64]) + e);
            } else if (debug) {
                System.out.println(strings[63]);
                System.out.println(messages.getString(strings[64]) + e);
            } else {
                System.out.println(messages.getString(strings[63]) + e);
            }
            if (debug) {
                e.printStackTrace();
            }
            // Status 1 tells the calling shell that the command failed.
            System.exit(1);
        } finally {
            // Arrays.fill overwrites the characters before the reference is dropped, so the
            // password text does not stay readable in this array after the run.
            if (storePassword != null) {
                Arrays.fill(storePassword, ' ');
                storePassword = null;
            }
            if (destKeyPassword != null) {
                Arrays.fill(destKeyPassword, ' ');
                destKeyPassword = null;
            }
            if (keyPassword != null) {
                Arrays.fill(keyPassword, ' ');
                keyPassword = null;
            }
            if (entryPassword != null) {
                Arrays.fill(entryPassword, ' ');
                entryPassword = null;
            }
            if (destKeyPassword2 != null) {
                Arrays.fill(destKeyPassword2, ' ');
                destKeyPassword2 = null;
            }
            if (destKeyPasswordChars != null) {
                Arrays.fill(destKeyPasswordChars, ' ');
                destKeyPasswordChars = null;
            }
        }
    }

    /**
     * Parses command line arguments.
     */
    void parseArgs(final String[] args) {

        // i is declared outside the loop because the check after it uses the index where parsing
        // stopped.
        int i = 0;

        // printUsage calls System.exit, so an empty argument list ends the process here.
        if (args.length == 0) {
            printUsage();
        }
        for (i = 0; i < args.length; i++) {
            String flags;

            // Parsing stops at the first token that is not a flag; the leftover index then makes
            // the final check print usage.
            if (!args[i].startsWith("-")) {
                break;
            }

            flags = args[i];

            // Flags are matched through the shared collator, so whether case or accents count
            // depends on how that collator is set up. Each command flag only sets command, and a
            // later command flag replaces an earlier one.
            if (collator.compare(flags, strings[123]) == 0) {
                command = strings[107];
            } else if (collator.compare(flags, strings[91]) == 0) {
                command = strings[75];
            } else if (collator.compare(flags, strings[139]) == 0 ||
                       collator.compare(flags, strings[124]) == 0) {
                command = strings[108];
            } else if (collator.compare(flags, strings[92]) == 0 ||
                       collator.compare(flags, strings[76]) == 0) {
                command = strings[140];
            } else if (collator.compare(flags, strings[125]) == 0) {
                // printUsage exits the process, so the return is reached only if printUsage ever
                // stops exiting.
                printUsage();
                return;
            } else if (collator.compare(flags, strings[109]) == 0) {
                command = strings[93];
            } else if (collator.compare(flags, strings[77]) == 0 ||
                       collator.compare(flags, strings[141]) == 0) {
                command = strings[126];
            } else if (collator.compare(flags, strings[110]) == 0) {
                command = strings[94];
            } else if (collator.compare(flags, strings[78]) == 0) {
                command = strings[142];
            } else if (collator.compare(flags, strings[127]) == 0) {
                command = strings[111];
            } else if (collator.compare(flags, strings[95]) == 0) {
                command = strings[79];
            } else if (collator.compare(flags, strings[143]) == 0) {
                command = strings[128];
            } else if (collator.compare(flags, strings[112]) == 0) {
                command = strings[96];
            } else if (collator.compare(flags, strings[80]) == 0) {
                command = strings[144];
            } else if (collator.compare(flags, strings[129]) == 0) {
                command = strings[113];
            } else if (collator.compare(flags, strings[97]) == 0) {
                command = strings[81];
            } else if (collator.compare(flags, strings[145]) == 0) {
                command = strings[130];
            } else if (collator.compare(flags, strings[114]) == 0) {
                command = strings[98];
            } else if (collator.compare(flags, strings[82]) == 0 ||
                       collator.compare(flags, strings[146]) == 0) {
                // Flags with a value advance i onto the value; when the flag is the last token
                // printUsage exits, so args[i] is never read past the end.
                if (++i == args.length) {
                    printUsage();
                }
                keyStoreName = args[i];
            } else if (collator.compare(flags, strings[131]) == 0 ||
                       collator.compare(flags, strings[115]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                // Converted to a char array at once so run can wipe it later; the String in args
                // itself stays as given.
                storePassword = args[i].toCharArray();
            } else if (collator.compare(flags, strings[99]) == 0 ||
                       collator.compare(flags, strings[83]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                storeType = args[i];
            } else if (collator.compare(flags, strings[147]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                srcStorePassword = args[i].toCharArray();
                // The source store password is also remembered in passwordsEntered, as are the new
                // store and new entry passwords below.
                passwordsEntered.add(srcStorePassword);
            } else if (collator.compare(flags, strings[132]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                this.srcStoreType = args[i];
            } else if (collator.compare(flags, strings[116]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                newStorePassword = args[i].toCharArray();
                passwordsEntered.add(newStorePassword);
            } else if (collator.compare(flags, strings[100]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                newEntryPassword = args[i].toCharArray();
                passwordsEntered.add(newEntryPassword);
            } else if (collator.compare(flags, strings[84]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                this.srcStoreProvider = args[i];
            } else if (collator.compare(flags, strings[148]) == 0 ||
                       collator.compare(flags, strings[133]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                this.providerName = args[i];
            } else if (collator.compare(flags, strings[117]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                keyPassword = args[i].toCharArray();
            } else if (collator.compare(flags, strings[101]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                destKeyPasswordChars = args[i].toCharArray();
            } else if (collator.compare(flags, strings[85]) == 0 ||
                       collator.compare(flags, strings[149]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                alias = args[i];
            } else if (collator.compare(flags, strings[134]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                inputFile = args[i];
            } else if (collator.compare(flags, strings[118]) == 0 ||
                       collator.compare(flags, strings[102]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                certFile = args[i];
            } else if (collator.compare(flags, strings[86]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                dName = args[i];
            } else if (collator.compare(flags, strings[150]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                // A non-numeric size throws NumberFormatException, which run reports as a failure.
                keySize = Integer.parseInt(args[i]);
            } else if (collator.compare(flags, strings[135]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                keyAlg = args[i];
            } else if (collator.compare(flags, strings[119]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                sigAlg = args[i];
            } else if (collator.compare(flags, strings[103]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                // Any long is accepted here; execute rejects zero and negative values before any
                // work is done.
                validityDays = Long.parseLong(args[i]);
            } else if (collator.compare(flags, strings[87]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                fileName = args[i];
            } else if (collator.compare(flags, strings[71]) == 0) {
                // This clears any alias set by an earlier flag. An alias flag that comes later
                // on the line still sets it again.
                alias = null;
                allEntries = true;
            } else if (collator.compare(flags, strings[136]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                destFile = args[i];
            } else if (collator.compare(flags, strings[120]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                csrFile = args[i];
            } else if (collator.compare(flags, strings[104]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                defaultAlias = args[i];
            } else if (collator.compare(flags, strings[88]) == 0) {
                if (++i == args.length) {
                    printUsage();
                }
                srcKeyStoreName = args[i];
            } else if (collator.compare(flags, strings[72]) != 0 &&
                       collator.compare(flags, strings[137]) != 0) {
                if (collator.compare(flags, strings[105]) == 0) {
                    verbose = true;
                } else if (collator.compare(flags, strings[89]) == 0) {
                    debug = true;
                } else if (collator.compare(flags, strings[73]) == 0) {
                    rfc = true;
                } else if (collator.compare(flags, strings[138]) == 0) {
                    exportMode = true;
                } else if (collator.compare(flags, strings[122]) == 0) {
                    genKeyMode = true;
                } else if (collator.compare(flags, strings[106]) == 0) {
                    quiet = true;
                } else if (collator.compare(flags, strings[90]) == 0) {
                    certReqMode = true;
                } else {
                    // An unknown flag is echoed before printUsage exits.
                    System.err.println(messages.getString(strings[74]) +
                                       flags);
                    printUsage();
                }
            } else {
                // The class name is required; an optional next token equal to strings[121]
                // introduces a constructor argument. For the tokens flag, cls, strings[121], arg
                // the name cls is added, attributes maps cls to arg and i moves onto arg, so the
                // loop continues after it.
                if (++i == args.length) {
                    printUsage();
                }
                if (names == null) {
                    names = new Vector<>(3);
                }
                names.add(args[i]);
                if (args.length > i + 1) {
                    final String name = args[i + 1];
                    if (collator.compare(name, strings[121]) == 0) {
                        // strings[121] as the last token has no argument after it, so usage is
                        // shown.
                        if (args.length == i + 2) {
                            printUsage();
                        }
                        attributes.put(args[i],
                                       args[i + 2]);
                        i += 2;
                    }
                }
            }
        }

        // Usage is shown when tokens remain unparsed or when no command flag set command. An empty
        // argument list reaches this check too, after the first printUsage.
        if (i < args.length || command == null) {
            printUsage();
        }

    }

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
    	// URL mode is switched on first so the checks below can refuse the commands and passwords
    	// that do not apply to it.
    	fromUrl=true;
        // These commands are refused for a URL store before anything is opened.
        if (command.equals(strings[111]) ||
            command.equals(strings[144]) ||
	    	command.equals(strings[142]) ||
            command.equals(strings[130]) ||
            command.equals(strings[98]) ||
            command.equals(strings[81]) ||
            command.equals(strings[94])) {
            throw new Exception(messages.getString(strings[226]));
        }
    
		// A URL store never takes a store password from the command line, and takes a key password
		// only together with quiet; otherwise the key password becomes the fixed entry
		// strings[67].
		if (command.equals(strings[113]) &&
			(storePassword != null || keyPassword != null)) {
			throw new Exception(messages.getString(strings[219]));
		}
		if (storePassword != null) {
			throw new Exception(messages.getString(strings[211]));
		}
		if (keyPassword != null && !quiet)  {
			throw new Exception(messages.getString(strings[201]));
		} 
		if (!quiet) {
           	keyPassword = strings[67].toCharArray();
		}
	}
    // A URL source store is read with a fixed password by loadKeyStore, so passwords for it on the
    // command line are refused.
    if ( srcStoreType != null &&
        (srcStoreType.equalsIgnoreCase(strings[238]))) {
		destProtected = true;
		if ( (srcStorePassword != null) || 
            (newStorePassword != null)) {
			throw new Exception(messages.getString(strings[227]));
        
        }
    }
    // The special store name selects deleteMode, which has no file to read, and cannot be combined
    // with a URL store.
    if (commandPrefix.equals(keyStoreName)) {
		if (fromUrl) {
			throw new Exception(messages.getString(strings[167]));
		} else {
	    	deleteMode = true;
    	}
    }

    // Both store types fall back to KeyStore.getDefaultType, which reads the keystore.type
    // security property.
    if (storeType == null) {
		storeType = KeyStore.getDefaultType();
    }
	if (srcStoreType == null) {
		srcStoreType = KeyStore.getDefaultType();
	}
    // The hardware type is matched ignoring case; it then requires deleteMode, since otherwise
    // usage is printed and printUsage exits.
    if (hardwareStoreType.equalsIgnoreCase(storeType)) {
		hideCreationDate = true;
    }
    if (hideCreationDate == true && deleteMode == false) {
		System.err.println(messages.getString(strings[239]));
		System.err.println();
		printUsage();
        
    }
  
   	// The hardware store supports neither of these two commands nor key passwords on the command
   	// line.
   	if (hideCreationDate  && 
        (command.equals(strings[111]) ||
         command.equals(strings[144]))) {
       throw new UnsupportedOperationException(
        messages.getString(strings[228]));
    }
  
    if (hideCreationDate && 
        (keyPassword != null || destKeyPasswordChars != null)) { 
		throw new IllegalArgumentException(
            messages.getString(strings[220]));
    }
    
    // A JKS store cannot take this command; for JKS the code below keeps key passwords equal to
    // the store password.
    if (jksType.equalsIgnoreCase(storeType)  && 
        command.equals(strings[111])) {
		throw new UnsupportedOperationException(
            messages.getString(strings[202]));
    }
    
    if (certReqMode &&					
		(storePassword != null || keyPassword != null 
        || destKeyPasswordChars != null)) { 
		throw new IllegalArgumentException(
			messages.getString(strings[240]));
    }
    
    // A zero or negative validity would give a certificate that ends at or before it starts.
    if (validityDays <= 0) {
		throw new Exception(messages.getString(strings[229]));
    }
    // A provider is added only when no installed provider's name equals the part after the last
    // dot; for a.b.MyProv the name MyProv is compared.
    if (names != null) {	// add providers
		Provider[] providers = Security.getProviders();
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		for (Enumeration e = names.elements(); e.hasMoreElements(); ) {
			String name = (String)e.nextElement();
			int i = name.lastIndexOf('.');
			String first = ((i > 0) ? name.substring(i + 1) : name);
			for (i = 0; i < providers.length 
				&& !providers[i].getName().equals(first); i++);
			if (i != 0 && i == providers.length) {	// not loaded
				Class ctrClass;
				if (loader != null) {
					// The system class loader is used when one exists, otherwise Class.forName
					// with this class's loader.
					ctrClass = loader.loadClass(name);
				} else {
		    		ctrClass = Class.forName(name);
				}
		    	String arg = (String)attributes.get(name);
		    	Object obj;
		    	// Without a recorded argument the no-argument constructor runs, otherwise the
		    	// public constructor taking one String.
		    	if (arg == null) {
					obj = ctrClass.newInstance();
		    	} else {
		    		obj = ctrClass.getConstructor(stringCtorParams)
						.newInstance(arg);
				}
		    	// Any other class is refused with its name in the message before it can be
		    	// registered.
		    	if (!(obj instanceof Provider)) {
					MessageFormat fmt = new MessageFormat(
					    messages.getString(strings[221]));
					Object[] source = { name };
					throw new Exception(fmt.format(source));
		    	}
		    	// addProvider appends the provider after those already installed, so installed
		    	// providers keep precedence.
		    	Security.addProvider((Provider)obj);
			}
		}
    }
    // The list command cannot print both the verbose and the rfc form.
    if (command.equals(strings[79]) && verbose && rfc) {
		System.err.println(messages.getString(strings[212]));
		printUsage();
    }
    // The change-password command needs exactly one of alias or allEntries; both missing or both
    // given ends in usage.
    if (command.equals(strings[111]) && alias == null && !allEntries) {
		printUsage();
    }
    if (command.equals(strings[111]) && alias != null && allEntries) {
		printUsage();
    }
    // Key passwords under 6 characters are refused for key pair generation, as are destination key
    // passwords of any command.
    if (command.equals(strings[140]) && 
		keyPassword != null && keyPassword.length < 6) {
		throw new Exception(messages.getString(strings[203]));
    }
    if (destKeyPasswordChars != null && destKeyPasswordChars.length < 6) {
		throw new Exception( messages.getString(strings[241]));
    }
    // Every command but the one printing certificates from a file opens the key store here.
    if (!command.equals(strings[128])) {
	    if (fromUrl) {	
	    	if (keyStoreName == null) {
				throw new Exception(messages.getString(strings[230]));
	    	}
			// For a URL store the name must itself be a URL; the stream stays null if opening
			// fails.
			try {
				keyStoreUrl = new URL(keyStoreName);
				keyStoreStream = keyStoreUrl.openStream();
			} catch (IOException e) {
				// An error whose message contains strings[174] is tolerated only for the commands
				// that can create a store, which then load from a null stream and start empty; any
				// other IOException propagates.
				if (e.getMessage().indexOf(strings[174])>-1) {
		    		if (command.equals(strings[140]) ||
						command.equals(strings[93]) ||
						command.equals(strings[113]) ||
						command.equals(strings[126])) {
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
			// With no name given, the store file is taken from the directory named by the system
			// property in strings[204].
			if (keyStoreName == null) { // default keystore
		    	keyStoreName = System.getProperty(strings[204])
                    + File.separator + strings[242];
			}
			if (deleteMode) { // no keystore stream
			} else {
		    	try {
					try {
			    		// The name is first tried as a URL; a MalformedURLException means it is a
			    		// file path, which is turned into a URL from its canonical path.
			    		keyStoreUrl = new URL(keyStoreName);
					} catch (MalformedURLException e) {
						File keystoreFile = new File(keyStoreName);
						// An existing file of zero length is refused here rather than handed to
						// load.
						if (keystoreFile.exists() && 
							keystoreFile.length() == 0) {
							throw new Exception(
								messages.getString(strings[231]) + 
								keyStoreName);
						}
			    		keyStoreUrl = new URL(strings[222] 
                            + keystoreFile.getCanonicalPath());
					}
					// Names containing strings[213] are refused with the name in the message,
					// after the URL has already been built.
					if (keyStoreName.indexOf(strings[213]) >= 0) {
			    		MessageFormat fmt = new MessageFormat
                            (messages.getString(strings[205]));
			    		Object[] source = { keyStoreName };
			    		throw new Exception(fmt.format(source));
					}
					keyStoreStream = keyStoreUrl.openStream();
                    
				} catch (FileNotFoundException e) {
			    	// A missing file is acceptable only for commands that may create the store;
			    	// the stream then stays null.
			    	if (command.equals(strings[140]) ||
						command.equals(strings[81]) ||
						command.equals(strings[93]) ||
						command.equals(strings[113]) ||
						command.equals(strings[126])) {

					} else {
						// Error if keystore doesn't exist
			    		throw new Exception(messages.getString(strings[243]) 
                            + keyStoreName);
					}
				}
			}
	    }
    }
	// These two commands need certFile, which they use as the destination alias; it is asked for
	// when missing and an empty answer is refused.
	if (command.equals(strings[94]) || 
	    command.equals(strings[142])) {
		if (certFile == null) {
	    	certFile = readAnswer(strings[232]);
	    	if (certFile.equals("")) {
				throw new Exception(messages.getString(strings[214]));
	    	}
		}
    }

    // The delete command asks for the alias when it was not given; an empty answer is refused.
    if (command.equals(strings[75])) {
		if (alias == null) {
	    	alias = readAnswer(null);
	    	if (alias.equals("")) {
				throw new Exception(messages.getString(strings[69]));
	    	}
		}
    }
    if (providerName == null) {
		keyStore = KeyStore.getInstance(storeType);
    } else {
		keyStore = KeyStore.getInstance(storeType, providerName);
    }
    // Replaced with the provider actually serving the store, so later KeyGenerator, CertAndKeyGen,
    // MessageDigest and Cipher lookups use that same provider.
    providerName = keyStore.getProvider().getName();	
			// override in case it passed in null
	if (!deleteMode) {
		// This first load uses whatever store password is known so far, which may be null; if one
		// is asked for below, the store is loaded a second time.
		keyStore.load(keyStoreStream, storePassword);
		if (keyStoreStream != null) {
			keyStoreStream.close(); 
		}
	}
	// In deleteMode a null stream initializes an empty store with the given password.
	if (deleteMode && storePassword != null) {
		keyStore.load(null, storePassword);
	} else if (!deleteMode && storePassword != null) {
		// A new store, with no stream to read, needs a store password of at least 6 characters.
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
	    && (command.equals(strings[107])
			|| command.equals(strings[75])
			|| command.equals(strings[140])
			|| command.equals(strings[81])
			|| command.equals(strings[126])
			|| command.equals(strings[113])
			|| command.equals(strings[94])
			|| command.equals(strings[142])
			|| command.equals(strings[96])
			|| command.equals(strings[144])
			|| command.equals(strings[111])
			|| command.equals(strings[93])
			|| command.equals(strings[130])
			|| command.equals(strings[98]))) {
		    	// Up to three attempts, and each counts, even an empty read. For example, abc is
		    	// refused as too short, secret1 followed by a different confirmation is refused,
		    	// and secret1 twice is accepted on the third try.
		    	int count = 0;
	    	do {
				if (command.equals(strings[113])) {
			    	System.err.print(messages.getString(strings[233]));
				} else {
			    	System.err.print(messages.getString(strings[61]));
				}
				System.err.flush();
				storePassword = Password.readPassword(System.in);
				passwordsEntered.add(storePassword);
				if (storePassword == null) {
			    	count++;
				} else {
		    		// The length rule is waived in deleteMode, and confirmation is asked only when
		    		// a new store will be created.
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
	       	// After three failed attempts execute returns without running the command or saving.
	       	if (storePassword == null) {
				System.err.println(messages.getString(strings[19]));
				return;
	   	    }
	    } else if (certReqMode == false
                   && command.equals(strings[128]) == false
                   && fromUrl == false) { // other cases
				System.err.print(messages.getString(strings[61]));
				System.err.flush();
				storePassword = Password.readPassword(System.in);
				passwordsEntered.add(storePassword);
	    }
	    // The first stream was closed after loading, so it is reopened from the same name and the
	    // store loaded again with the password now known.
	    if (deleteMode == true) {
			keyStore.load(null, storePassword);
	    } else if (keyStoreStream != null) {
				// reread the key store now that the password is known
				try {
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
	// For JKS every key password must equal the store password, so each differing one is replaced,
	// and a warning names the flag it came from.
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
        if (newEntryPassword != null && !Arrays.equals(storePassword,newEntryPassword)) {
            Object[] outputMessageArguments={strings[100]};
            System.err.println(formatter.format(outputMessageArguments)); 
            newEntryPassword=storePassword;
        }
    }	
	
	// Only these commands parse certificates, so only they need the X.509 factory.
	if (command.equals(strings[128]) ||
		command.equals(strings[126]) ||
		command.equals(strings[93])) {
		certFactory = CertificateFactory.getInstance(strings[215]);
	}

	// Loaded before dispatch so chain building and trust checks can consult the default trusted
	// certificates.
	if (genKeyMode == true) {
		cacertsStore = loadDefaultKeyStore();
	}
	// check arguments and dispatch to appropriate command
	if (command.equals(strings[107])) {
		// The request goes to the given file when one was named, otherwise to out.
		PrintStream ps = out;
		if (fileName != null) {
			ps = new PrintStream(new FileOutputStream(fileName));
		}
		printCertRequest(alias, sigAlg, ps);
		if (verbose && fileName != null) {
			MessageFormat fmt = new MessageFormat(
				messages.getString(strings[207]));
			Object[] source2 = { fileName };
			System.err.println(fmt.format(source2));
			System.err.println(messages.getString(strings[245]));
		}
	} else if (command.equals(strings[75])) {
		deleteEntry(alias);
		// Marks the store for saving after the entry is removed.
		identitiesImported = true;
	} else if (command.equals(strings[108])) {
		PrintStream ps = out;
		if (fileName != null) {
			ps = new PrintStream(new FileOutputStream(fileName));
		}
		// quiet switches this command from printing the certificate to writing the whole key entry
		// as PKCS#12.
		if (quiet) {
			writePkcs12Entry(alias, ps);
		} else {
			printCertificate(alias, ps);
		}
		if (fileName != null) {
	    	MessageFormat fmt = new MessageFormat(
				messages.getString(strings[234]));
			Object[] source = { fileName };
	    	System.err.println(fmt.format(source));
		}
	} else if (command.equals(strings[140])) {
			// The default key algorithm differs between URL stores and other stores.
			if (keyAlg == null) {
	    		if (fromUrl) {
					keyAlg = strings[43];
	    		} else {
					keyAlg = strings[41];
				}
			}
			generateKeyPairCert(alias, dName, keyAlg, keySize, sigAlg);
			identitiesImported = true;
	} else if (command.equals(strings[81])) {
		if (keyAlg == null) {
	   		keyAlg = strings[208];
    	}
		// A single alias and an input file for a batch are mutually exclusive.
		if (alias != null && inputFile != null) {
	    	throw new Exception(messages.getString(strings[246]));
		}
		if (inputFile == null) {	// just one key to be generated
	    	generateSecretKey(alias, keyAlg, keySize);
	    	identitiesImported = true;
		} else if (inputFile != null) {
	    	// For input ABC0001 00FF, parseFields gives ABC, 0001 and 00FF, and the range 1 to 255
	    	// yields 255 aliases; generateSecretKeys saves the store itself, so this branch leaves
	    	// identitiesImported unchanged.
	    	String[] values = parseFields(inputFile);
	    	BigInteger[] range = parseRange(values[0], values[1], values[2]);
	    	generateSecretKeys(expandRange(values[0], range[0], range[1]), 
				keyAlg, keySize);
		}
    } else if (command.equals(strings[93])) {
		InputStream in = System.in;
		if (fileName != null) {
	    	in = new FileInputStream(fileName);
		}
		importIdentities(in);
    } else if (command.equals(strings[126])) {
		InputStream in = System.in;
		if (fileName != null) in = new FileInputStream(fileName);
		// When the alias is already a key entry, the input is taken as a certificate reply for
		// that key; otherwise as a new trusted certificate.
		String orig_alias = 
		   (alias != null ? alias : defaultAlias);

		if (quiet) {
	    	identitiesImported = importPkcs12(orig_alias, in);
	    	if (identitiesImported) {
				System.err.println(messages.getString(strings[235]));
	    	} else {
				System.err.println(messages.getString(strings[223]));
	    	}
		} else {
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
	} else if (command.equals(strings[113])) {
	    dispatchKeyStoreOperation();
	    identitiesImported = true;
    } else if (command.equals(strings[94])) {
	    // Copies under a new alias with a new password; certFile names the destination.
	    entryPassword = destKeyPasswordChars;
		copyEntry(alias, certFile, true); 
		identitiesImported = true;
	} else if (command.equals(strings[142])) {
		// Renames by copying to certFile and then deleting the old alias, so the entry exists
		// under one name at a time.
		if ( alias == null) alias = defaultAlias;
		copyEntry(alias, certFile, false);
		if (keyStore.containsAlias(alias))
			deleteEntry(alias);
		identitiesImported = true;
    } else if (command.equals(strings[111])) {
		// A destination key password from the command line is used as the new password without a
		// prompt.
		entryPassword = destKeyPasswordChars;
		if (alias != null && allEntries == false) {
	    	changeEntryPassword(alias); 
		} else if (allEntries == true) {	// no alias
	   		changeAllKeyPasswords();
		}
    	identitiesImported = true; 
    } else if (command.equals(strings[79])) {
    	PrintStream ps = out; 
		if (alias != null) { 
	    	printEntry(alias, ps, true); 
		} else {
	    	printKeyStore(ps);
		}
    } else if (command.equals(strings[128])) {
		InputStream in = System.in;
		if (fileName != null) in = new FileInputStream(fileName);
		printCertificates(in, out);
    } else if (command.equals(strings[96])) {
	    selfSignCertificate(alias, dName, sigAlg);
	    identitiesImported = true;
    } else if (command.equals(strings[144])) {
		// destKeyPassword becomes the new store password, which saveKeyStore uses when writing;
		// with allEntries each key is also re-protected, opened with the old store password and
		// stored with the new one.
		destKeyPassword = destKeyPasswordChars;
	    if (destKeyPassword == null) {
	    	if (jksType.equalsIgnoreCase(storeType) ) {
					throw new UnsupportedOperationException(messages.getString(strings[224]));
				} else {
		    		destKeyPassword = readConfirmedPassword
                        (strings[217], storePassword);
				}
	    }
	    if (allEntries) {
			entryPassword = destKeyPassword;
			keyPassword = storePassword;
			changeAllKeyPasswords();
	    }
	    identitiesImported = true;
    } else if (command.equals(strings[130])) {
		// The key pair under defaultAlias unwraps the keys from destFile, and each imported key is
		// protected with keyPassword.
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
    } else if (command.equals(strings[98])) {
		// Exports secret keys wrapped with the public key of defaultAlias into csrFile.
		PublicKey pubKey = null;
		if (alias != null && inputFile != null) {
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
	    	pubKey = getPublicKey(defaultAlias, keyStore);
	    	if (pubKey == null) {
				MessageFormat fmt = new MessageFormat
					(messages.getString(strings[225]));
				Object[] source = { defaultAlias };
				throw new Exception(fmt.format(source));
	    	}
		}
		if (csrFile != null) {
	    	File kfile = new File(csrFile);
	    	// An existing csrFile is overwritten only when the answer is y in any case; any other
	    	// answer or end of input ends the command.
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
				if (line == null || 
					line.equalsIgnoreCase("y") == false) {
		    		return;
				}
	    	}
		}
		String[] certList = { "" };
		if (inputFile != null) {
	    	String[] values = parseFields(inputFile);
	    	BigInteger[] range = parseRange(values[0], values[1], values[2]);
	    	certList = expandRange(values[0], range[0], range[1]);
		} else if (alias != null) {
	    	certList[0] = alias;
		}
		exportKeys(certList, pubKey, keyStore);
    }
    // Set only by branches that changed the store, so read-only commands never rewrite it.
    if (identitiesImported == true) {
	    saveKeyStore();
    }
}

    /**
     * Writes the key store back to where it was loaded from, asking for
     * the store password if it is not known yet.
     */
    private void saveKeyStore() throws Exception {

		// In deleteMode the message names the table entry strings[58] instead of a file.
		if (verbose) {
	    	MessageFormat fmt = new MessageFormat(messages.getString(strings[59]));
	    	Object[] source3 = { deleteMode ? strings[58] : keyStoreName };
	    	System.err.println(fmt.format(source3));
		}
		// Hardware stores persist their own changes, so store gets no stream and no password.
		if (hideCreationDate) { 
	    	keyStore.store(null, null);
		} else if (storeType.toUpperCase().startsWith(hardwareStoreType)) {
  		   // don't save hardware keystores
		} else if (fromUrl) {
	    	// URL stores are written back through the connection's output stream to the same URL
	    	// they were read from.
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
	    	// Before overwriting a file with the known store password, the existing file is loaded
	    	// with it; an IOException, as from a wrong password, blocks the write, while a missing
	    	// file allows it. With no store password at all nothing is written.
	    	boolean storeNewKeyStore = true;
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
	// The alias must be new; importing over an existing entry is refused.
	if (alias == null) {
	    throw new Exception(messages.getString(strings[69]));
	}
	if (keyStore.containsAlias(alias)) {
	    MessageFormat fmt = new MessageFormat(messages.getString(strings[70]));
	    Object[] source = { alias };
	    throw new Exception(fmt.format(source));
	}
	// The same key password checks the PKCS#12 MAC, decrypts the keys and protects the stored
	// entries.
	if (keyPassword == null) {
	    keyPassword = readPasswordWithDefault(alias, (String)null, 
			(char[])null);
	}

	byte[] entry = null;
	// rfc input is a base64 block between header and footer lines; otherwise the stream is read
	// whole as binary.
	if (rfc) {
	    entry = readBase64Block(inStream);
	} else {
	    entry = inStream.readAllBytes();
	}

	PKCS12PFX pkcs12 = new PKCS12PFX(entry);
	// A failed MAC check stops the import before anything is decrypted.
	if (pkcs12.verifyMac(keyPassword) == false) {
			throw new Exception(messages.getString(strings[25]));
	}

	Certificate[] certs = pkcs12.getCertificates(keyPassword, null, null);
	
	Certificate[] orderedCerts = null;
	// A single certificate is completed into a chain from this store and the trusted store, while
	// several are ordered into a chain from among themselves.
	if (certs.length == 1) {
	    orderedCerts = buildCertChain((Certificate)null, certs[0]);
	} else {
	    orderedCerts = orderChainFromCerts(certs);
	}						

	EncryptedPrivateKeyInfo[] keys = 
		pkcs12.getShroudedKeys(null, null, null);
 	if (keys != null && keys.length > 0) {
	    // Every key is stored under the same alias and setKeyEntry replaces an existing entry, so
	    // with several keys only the last one remains.
	    for (int i = 0; i < keys.length; i++) { 
			byte[] decrKey = keys[i].decrypt(keyPassword);
		 	PrivateKeyInfo pkey = new PrivateKeyInfo(decrKey);
			PrivateKey key = null;
 		// Only the two key algorithms named by strings[41] and strings[43] are accepted; any other
 		// stops the import.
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
			// URL stores protect keys with the fixed password from strings[67] rather than the one
			// typed.
			if (fromUrl) {
	   			keyStore.setKeyEntry(alias, key, 
					strings[67].toCharArray() , orderedCerts);
			} else {
	   			keyStore.setKeyEntry(alias, key, keyPassword, orderedCerts);
			}
	    }
	    // Returning here skips the unencrypted keys whenever the file held encrypted ones.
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
	// False means the file held no keys of either kind, and execute prints a failure message.
	return false;
    }

  private byte[] readBase64Block(InputStream srcStream) throws IOException {
    // Counts the header and footer lengths but is not read afterwards.
    long bytesRead = 0;

    final BufferedInputStream bis = new BufferedInputStream(srcStream);
    BufferedReader r = null;

    String lineBuffer;
    try {
      // The reader uses the charset named by strings[50] and falls back to the platform default
      // when it is unsupported.
      r = new BufferedReader(new InputStreamReader(bis, strings[50]));
    } catch (UnsupportedEncodingException io) {
      r = new BufferedReader(new InputStreamReader(bis));
    }
    // The first line must start with the header string, otherwise the block is refused.
    if (((lineBuffer = readPemLine(r)) == null) || (!lineBuffer.startsWith(strings[49]))) {
      throw new IOException(messages.getString(strings[48]));
    } else {
      bytesRead += lineBuffer.length();
    }

    // Collect the encoded body up to the footer line
    StringBuffer cmsBuffer = new StringBuffer();
    // Body lines are joined, each with the line end readPemLine kept, until a line starts with the
    // footer string.
    while ((lineBuffer = readPemLine(r)) != null) {
      if (lineBuffer.startsWith(strings[47]))
        break;
      cmsBuffer.append(lineBuffer);
    }
    // End of input before the footer is an error, so a cut-off block is never decoded.
    if (lineBuffer == null) {
      throw new IOException(messages.getString(strings[48]));
    }
    bytesRead += lineBuffer.length();

    // Translate from Base 64 format
    return (new BASE64Decoder().decodeBuffer(cmsBuffer.toString()));
  }

  // Reads next line of PEM file; returns null at end of file unless the footer line was read
  private String readPemLine(BufferedReader in) throws IOException {
    // Returns the characters read up to and including the line end, or null at end of input unless
    // the line began with the footer prefix.
    StringBuffer buf = null;
    int nextChar = 0, i = 0;

    final int initialBufferCapacity = 80;
    final char[] endOfIBMRequestFooter = {'-', '-', '-', '-', '-', 'E', 'N', 'D'};

    boolean atEnd = true;
    boolean foundEnd = false;
    buf = new StringBuffer(initialBufferCapacity);
    do {
      nextChar = in.read();
      // atEnd stays true only while the leading characters match the prefix in order; after all
      // eight match, foundEnd is set. For -----END X the eighth character completes the match.
      if (atEnd && (i < endOfIBMRequestFooter.length)) {
        atEnd = ((char) nextChar) == endOfIBMRequestFooter[i++];
      }
      if ((!foundEnd) && atEnd && (i == endOfIBMRequestFooter.length)) {
        foundEnd = true;
      }
      buf.append((char) nextChar);
    } while ((nextChar != -1) && (nextChar != '\n') && (nextChar != '\r'));
    // A footer line at end of input without a line end is still returned, so the caller can
    // recognize it.
    if (!foundEnd && nextChar == -1)
      return null;
    // A carriage return may be followed by a line feed
    if (nextChar == '\r') {
      // After a carriage return one character is peeked; a following line feed is consumed so it
      // does not produce an empty next line, and anything else is pushed back with reset.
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
    // Both the alias fallback and the key lookup below follow the same pattern as
    // selfSignCertificate and importCertificateReply.
    if (alias == null) {
      alias = defaultAlias;
    }
    // The store password is tried first and a key password is asked for only if it fails; the one
    // that worked is kept in keyPassword for later steps.
    Object[] objVals = getKeyWithPassword(alias, storePassword, keyPassword);
    PrivateKey privateKey = (PrivateKey) objVals[0];
    if (keyPassword == null) {
      keyPassword = (char[]) objVals[1];
    }

    final Certificate certInfo = keyStore.getCertificate(alias);

    // A key entry without a certificate cannot supply the subject name or public key the request
    // needs.
    if (certInfo == null) {
      throw new Exception((new MessageFormat(messages.getString(strings[199]))).format(new Object[]{alias}));
    }
    // The request uses the certificate's subject and public key and carries no attributes.
    X500Name subjectName = new X500Name(((X509Certificate) certInfo).getSubjectDN().toString());
    CertificationRequestInfo cri = new CertificationRequestInfo(subjectName, certInfo.getPublicKey(), null);

    CertificationRequest request = new CertificationRequest(cri, providerName);

    // Derive signature algorithm from key, if not specified
    String sigName = signatureAlgorithm;
    // Without an explicit algorithm the signature algorithm follows the key: strings[41] or
    // strings[319] keys use strings[40], strings[43] keys use strings[39], and other keys are
    // refused.
    if (sigName == null) {
      String keyAlgName = privateKey.getAlgorithm();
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
    // A missing alias is an error that names it, rather than a silent no-op.
    if (!keyStore.containsAlias(alias)) {
      throw new Exception(new MessageFormat(messages.getString(strings[1])).format(new Object[] {alias}));
    }
    keyStore.deleteEntry(alias);
    if (verbose) {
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

    // Without a store password the store was loaded without its password, so a warning banner is
    // shown; URL stores are excluded.
    if (storePassword == null && !fromUrl) {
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
    // The entry's certificate is cast to X509Certificate; for a key entry this is the first
    // certificate of its chain.
    X509Certificate x509Info = (X509Certificate) keyStore.getCertificate(alias);
    if (x509Info == null) {
      throw new Exception((new MessageFormat(messages.getString(strings[342]))).format(new Object[] {alias}));
    }
    writeCertificate((Certificate) x509Info, sout);
  }

  /*
   Prompts user for a new password and checks for verification string
   */
  private char[] promptNewPassword(String alias1, String ksAlias, char[] defaultPassword) throws Exception {
    // JKS keeps key passwords equal to the store password, so the default is returned without
    // asking.
    int numAttempts = 0;
    char[] newKeyPass = null;
    if (jksType.equalsIgnoreCase(storeType))
      return defaultPassword;

    // With hideCreationDate set, no prompt happens and null is returned.
    if (!hideCreationDate) {
      // Each loop is one attempt: an empty read takes the default and stops, a password under 6
      // characters is retried, and a mismatched confirmation is retried. Refused, mismatched, then
      // matching input leaves the loop by break with numAttempts at 2.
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
        passwordsEntered.add(newKeyPass);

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
      // numAttempts reaches 3 only when every attempt failed; the message depends on whether the
      // copy command called.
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

    // Generating over an existing alias is refused rather than replacing the entry.
    if (keyStore.containsAlias(alias)) {
      throw new Exception((new MessageFormat(messages.getString(strings[256])))
          .format(new Object[] {alias}));
    }

    SecretKey secretKey = null;
    // Uses the provider serving the store, as execute set providerName.
    KeyGenerator keyGen = KeyGenerator.getInstance(keyAlgorithm, providerName);

    if (keysize != -1) {
      keyGen.init(keysize);
    } else {
      // Without an explicit size, strings[208] keys get 56 bits and strings[255] keys 168 bits;
      // any other algorithm needs the size flag.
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
      if (keyPassword.length < 6) {
        throw new Exception(messages.getString(strings[35]));
      }
    } else if (keyPassword == null) {
      keyPassword = promptNewPassword(alias, null, storePassword);
    }

    // Secret keys are stored without a certificate chain.
    keyStore.setKeyEntry(alias, secretKey, keyPassword, null);

  }

  private void generateSecretKeys(String[] aliases, String keyAlgorithm, int keysize) throws Exception {
    // The password is asked once so every key in the batch shares it.
    if (keyPassword == null) {
      keyPassword = promptNewPassword(alias, null, storePassword);
    }
    System.err.println(messages.getString(strings[339]));
    int numKeys = 0;
    // A duplicate alias throws out of generateSecretKey and stops the batch; keys already made are
    // not saved.
    for (String currentAlias : aliases) {
      generateSecretKey(currentAlias, keyAlgorithm, keysize);
      numKeys ++;
    }
    // Saved here because the calling branch in execute does not set identitiesImported.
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
    int bits = keysize;
    // A missing size means 256 bits for the algorithm in strings[33] and 1024 bits for every other
    // one.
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
      // An explicit signature algorithm is refused when its lower-cased name contains the marker
      // of the other key family.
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
      // With no name given on the command line, the distinguished name is read interactively.
      myName = readDistinguishedName();
    } else {
      myName = new X500Name(dname);
    }
    if (verbose) {
      System.err
          .println((new MessageFormat(messages.getString(strings[42])))
              .format(new Object[] {new Integer(bits), keyAlgorithm, signatureAlg, myName}));
    }
    // The key is generated before the password is asked, so a failed prompt discards the generated
    // key and nothing is stored.
    cak.generate(bits);
    privKey = cak.getPrivateKey();
    // Validity is passed in seconds: 90 days times 86,400 gives 7,776,000.
    chain[0] = cak.getSelfCert(myName, validityDays * 24L * 60L * 60L);

    // Check if we have a default key password, or need to re-prompt
    if (!hideCreationDate) {
      // An empty read falls back to the store password; one under 6 characters is refused and
      // asked again, up to three times, with no confirmation step.
      if (keyPassword == null) {
        int numAttempts = 0;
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

    // The key is stored with a one-certificate chain holding the self-signed certificate.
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

    // The destination must be free; the source alias is checked inside getKeyStoreEntry.
    if (keyStore.containsAlias(dest)) {
      throw new Exception((new MessageFormat(messages.getString(strings[343])))
          .format(new Object[] {dest}));
    }

    // Returns the entry and the password that opened it, which is null when no password was
    // needed.
    Object[] algValues = getKeyStoreEntry(keyStore, alias, storePassword, keyPassword);

    keyEntry = (KeyStore.Entry) algValues[0];
    keyPassword = (char[]) algValues[1];

    KeyStore.PasswordProtection otherProtection = null;
    // An entry that needed a password gets the new password for a protected copy outside JKS, or
    // the same password otherwise; an entry that needed none is copied with no protection.
    if (keyPassword != null) {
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

    // The current key password is asked for when not given; a null read is refused after three
    // tries.
    if (keyPassword == null) {
      keyPassword = readPasswordWithDefault(alias, null, null);
    }

    Key oldPrivateKey = null;
    try {
      // A null key or any exception, including a wrong password, prints the failure message and
      // returns without throwing, so execute still saves the store.
      oldPrivateKey = keyStore.getKey(alias, keyPassword);
      if (oldPrivateKey == null) {
        System.out.println((new MessageFormat(messages.getString(strings[21]))).format(new Object[] {alias}));
        return;
      }
      // The new password must be confirmed and must differ from the current one.
      if (entryPassword == null) {
        entryPassword = readConfirmedPassword(
            (new MessageFormat(messages.getString(strings[23]))).format(new Object[] {alias}), keyPassword);
      }
      // The key is stored again with its existing chain, so only the protection changes.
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
    // One new password, asked once, is applied to every key entry.
    if (entryPassword == null) {
      entryPassword = readConfirmedPassword(messages.getString(strings[22]), keyPassword);
    }
    Enumeration aliases = keyStore.aliases();
    for (String currentAlias; aliases.hasMoreElements(); ) {
      currentAlias = (String) aliases.nextElement();
      // Trusted certificate entries are left unchanged; a key that cannot be read with keyPassword
      // is reported and skipped, and the loop goes on.
      if (keyStore.isKeyEntry(currentAlias)) {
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

    // The identity database is read whole from the stream before any entry is added.
    idDB = IdentityDatabase.fromStream(sourceStream);

    Certificate[] chain = null;
    Enumeration i = idDB.identities();
    while (i.hasMoreElements()) {
      Identity id = (Identity) i.nextElement();

      // Check if the system signer is trusted
      boolean trustedIDOrSigner = ((id instanceof SystemSigner) && ((SystemSigner) id).isTrusted()) ||
          ((id instanceof SystemIdentity) && ((SystemIdentity) id).isTrusted());

      String alias = id.getName();
      // Identities that are not trusted are ignored without any message. Trust is checked on the
      // system identity and signer classes.
      if (trustedIDOrSigner) {
        // An alias already in the store is reported and skipped, so existing entries are never
        // replaced.
        if (keyStore.containsAlias(alias)) {
          System.err.println((new MessageFormat(messages.getString(strings[182]))).format(new Object[] {id.getName()}));
          continue;
        }

        // Only the first certificate of each identity is imported; it is DER-encoded and parsed
        // again by certFactory to turn it into an X.509 certificate.
        java.security.Certificate[] preChain = id.certificates();
        if (preChain != null && preChain.length > 0) {
          // Convert to a java.security.cert certificate
          final DerOutputStream tmpIn = new DerOutputStream();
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

          if (id instanceof SystemSigner) {
            System.err.println((new MessageFormat(messages.getString(strings[181])))
                .format(new Object[] {id.getName()}));
            // Signers become key entries protected with the store password and a one-certificate
            // chain; other trusted identities become certificate entries.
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
    // No trusted identity imported in this call or earlier in the run gives a message.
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

    // A URL source needs a name, cannot use the deleteMode name and is read with the fixed
    // password from strings[67]; an open failure whose message contains strings[174] is reported
    // as a missing store.
    if (destProtected) {
      if (srcKeyStoreName == null) {
        throw new Exception(messages.getString(strings[172]));
      }
      if (commandPrefix.equals(srcKeyStoreName)) {
        throw new Exception(messages.getString(strings[167]));
      }
      try {
        srcKeyStoreUrl = new URL(srcKeyStoreName);
        keyStoreInputStream = srcKeyStoreUrl.openStream();
      } catch (IOException ex) {
        if (ex.getMessage().indexOf(strings[174]) > - 1) {
          throw new Exception(messages.getString(strings[173]) + srcKeyStoreName);
        }
        throw ex;
      }
      srcStorePassword = strings[67].toCharArray();
    } else if (hardwareStoreType.equalsIgnoreCase(srcStoreType)) {
      if (!commandPrefix.equals(srcKeyStoreName)) {
        System.err.println(
            MessageFormat.format(messages.getString(strings[171]), srcStoreType));
        System.err.println();
        failAndExit();
      }
    } else {
      // A file source must be named and must not be an existing empty file.
      if (srcKeyStoreName == null) {
        throw new Exception(messages.getString(strings[169]));
      } else {
        File f = new File(srcKeyStoreName);
        if (f.exists() && (f.length() == 0)) {
          throw new Exception(messages.getString(strings[170]) + srcKeyStoreName);
        }
        keyStoreInputStream = new FileInputStream(f);
      }
    }

    KeyStore ks1 = null;

    if (srcStoreProvider == null)
      ks1 = KeyStore.getInstance(srcStoreType);
    else {
      ks1 = KeyStore.getInstance(srcStoreType, srcStoreProvider);
    }

    // Prompt for password if applicable
    if (srcStorePassword == null && !certReqMode) {
      System.err.print(messages.getString(strings[168]));
      System.err.flush();
      srcStorePassword = Password.readPassword(System.in);
      passwordsEntered.add(srcStorePassword);
    }
    // For a JKS source the new store password is replaced by the source password, since JKS keys
    // share the store password.
    if (jksType.equalsIgnoreCase(srcStoreType)) {
      if ((newStorePassword != null) && (srcStorePassword != null)){
        if (!Arrays.equals(srcStorePassword,newStorePassword)) {
          System.err.println((new MessageFormat(messages.getString(strings[166]))).
              format(new Object[] {strings[116]}));
          newStorePassword = srcStorePassword;
        }
      }
    }
    ks1.load(keyStoreInputStream, srcStorePassword);
    // A null password still loads, and the same banner as printWarning is printed.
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

  /**
   * Without an alias every entry is imported, so the flags that only apply to one entry are
   * refused.
   */
  private void dispatchKeyStoreOperation() throws Exception {
    // Import a single entry
    if (alias != null)
      importEntry(loadKeyStore(), alias);
    else {
      if ((certFile != null) ||
          (newStorePassword != null) ||
          (newEntryPassword != null))
        throw new Exception(messages.getString(strings[200]));
      importAllEntries(loadKeyStore());
    }
  }

    // Debug output shows only the length of a password, never its characters.
    private static String maskPassword(char[] password)
    {
        // Same length as the password, all asterisks: secret gives ******.
        char[] masked = new char[password.length];
        Arrays.fill(masked, '*');
        return new String(masked);
    }

    private int importEntry(KeyStore findKS, String alias)
            throws Exception {

        // Returns 0 when skipped, 1 when imported and 2 when the entry could not be read or
        // stored.
        int returnValue = 0;

        // certFile, when given, is the destination alias.
        String newAlias = certFile == null ? alias : certFile;
        Object[] source = {alias};

        // For an existing destination, exportMode only prints a message and overwrites; otherwise
        // the user is asked, and the reply promptYesNo gives for an empty or n answer leads to
        // asking for a new name.
        if (keyStore.containsAlias(newAlias)) {
            if (exportMode) {
                MessageFormat form = new MessageFormat(messages.getString(strings[353]));
                System.err.println(form.format(source));
            } else {
                // prompt the user whether to overwrite the alias
                MessageFormat form = new MessageFormat(messages.getString(strings[356]));
                String reply = promptYesNo(form.format(source));

                if (strings[51].equals(reply)) {
                    // prompt the user for a new alias name
                    newAlias = readLine(messages.getString(strings[359]));
                    // An empty new name skips the entry and returns 0.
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
            if (debug) {
                if (srcStorePassword == null) {
                    System.err.println(strings[363]);
                } else {
                    System.err.println(strings[365] + maskPassword(srcStorePassword));
                }
                if (newStorePassword == null) {
                    System.err.println(strings[367]);
                } else {
                    System.err.println(strings[350] + maskPassword(newStorePassword));
                }
            }
            // The source entry is read with the source store password and the new store password
            // as key password; only UnrecoverableKeyException is handled here, so other failures
            // end the whole import.
            sources = getKeyStoreEntry(findKS, alias, srcStorePassword, newStorePassword);
            entry = (KeyStore.Entry) sources[0];
        } catch (UnrecoverableKeyException e) {
            System.err.println(e);
            MessageFormat form = new MessageFormat(messages.getString(strings[361]));
            System.err.println(form.format(source));
            return 2;
        }

        KeyStore.PasswordProtection passwD = null;

        // A URL destination protects private keys with the fixed password and stores other entries
        // without one.
        if (fromUrl) {
            if (findKS.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
                newEntryPassword = strings[67].toCharArray();
            } else {
                newEntryPassword = null;
            }
        }

        if (debug) {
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

        // Protection is chosen in order: the new entry password, then the store password when the
        // source is a URL store, then the password that opened the source entry, and otherwise
        // none.
        if (newEntryPassword != null) {
            passwD = new KeyStore.PasswordProtection(newEntryPassword);
        } else if (destProtected) {
            passwD = new KeyStore.PasswordProtection(storePassword);
            if (debug) {
                System.err.println(strings[366] +
                        maskPassword(storePassword) + strings[349]);
            }
        } else if (sources[1] != null) {
            passwD = new KeyStore.PasswordProtection(
                    (char[])sources[1]);
        }

    try {
            // A URL destination cannot hold secret keys, so they are refused with code 2.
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
        // all counts every source alias, so skipped entries and those not reached after a stop
        // count as not imported.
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
                String reply = promptYesNo(strings[188]);
                if (strings[157].equals(reply)) {
                    break;
                }
            }
        }

        Object[] source = {succeeded, all - succeeded};
        MessageFormat form = new MessageFormat
                (messages.getString(strings[187]));
        System.err.println(form.format(source));
    }

    private void printEntry(String alias, PrintStream out, boolean checkLink)
            throws Exception
    {
        // checkLink is true only when a single entry is printed; printKeyStore passes false and
        // prints the warning once itself.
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

        // verbose, rfc and debug all select the detailed layout; the short layout prints the alias
        // and date on one line without a line end.
        if (verbose || rfc || debug) {    // print everything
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

        // Entry types are tested in order secret key, private key, trusted certificate; any other
        // type gets a generic line.
        if (keyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class)) {
            if (verbose || rfc || debug) // print everything
            {
                Object[] source = {strings[326]};
                out.println(new MessageFormat(messages.getString(strings[325])).format(source));
            } else {
                out.println(messages.getString(strings[324]));
            }
        } else if (keyStore.entryInstanceOf(alias, KeyStore.PrivateKeyEntry.class)) {
            if (verbose || rfc || debug) {
                out.println(messages.getString(strings[323]));
            } else {
                out.println(messages.getString(strings[322]));
            }

            Certificate[] certs = keyStore.getCertificateChain(alias);
            if (certs != null) {
                // The detailed layout numbers each chain certificate from 1; the short layout
                // shows only the fingerprint of the first one.
                if (verbose || rfc || debug) {
                    out.println(messages.getString(strings[337]) + certs.length);
                    for (int i = 0; i < certs.length; i++) {
                        out.println(new MessageFormat(messages.getString(strings[336])).format(new Object[]{new Integer(i + 1)}));
                        // verbose prints the details only for X.509 certificates. Any other
                        // certificate falls to the debug form or, failing that, to
                        // writeCertificate.
                        if (verbose && certs[i] instanceof X509Certificate) {
                            printCertificateInfo((X509Certificate)certs[i], out);
                        } else if (debug) {
                            out.println(certs[i].toString());
                        } else {
                            writeCertificate(certs[i], out);
                        }
                    }
                } else {
                    out.println(messages.getString(strings[335]) + computeFingerprint(strings[334], certs[0]));
                }
            }
        } else if (keyStore.entryInstanceOf(alias, KeyStore.TrustedCertificateEntry.class)) {
            Certificate cert = keyStore.getCertificate(alias);
            // For trusted certificates the order is verbose X.509 details, then rfc encoding, then
            // debug toString, then the short fingerprint.
            if (verbose && cert instanceof X509Certificate) {
                out.println(messages.getString(strings[333]));
                printCertificateInfo((X509Certificate)cert, out);
            } else if (rfc) {
                out.println(messages.getString(strings[333]));
                writeCertificate(cert, out);
            } else if (debug) {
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
        // The warning replaces the blank line that otherwise starts the listing.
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
        // Exactly one entry selects the singular message; 0 or more than 1 use the plural one.
        MessageFormat form = keyStore.size() == 1 ?
                new MessageFormat(messages.getString(strings[192])) :
                new MessageFormat(messages.getString(strings[197]));
        Object[] source = {new Integer(keyStore.size())};
        pout.println(form.format(source));
        pout.println();

        // Print the entries of the keystore
        Enumeration aliases = keyStore.aliases();
        String alias = null;
        // Entries are printed in the order the store's alias enumeration gives.
        while (aliases.hasMoreElements()) {
            alias = (String)aliases.nextElement();
            printEntry(alias, pout, false);
            if (verbose || rfc) {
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
            // A parse failure is rethrown with the original exception attached as the cause.
            certs = certFactory.generateCertificates(in);
        } catch (CertificateException e) {
            throw new Exception(messages.getString(strings[374]), e);
        }

        // An input with no certificates is an error rather than empty output.
        if (certs.isEmpty()) {
            throw new Exception(messages.getString(strings[373]));
        }

        // Print out the certificates
        Certificate[] printCerts = certs.toArray(new Certificate[certs.size()]);
        for (int i = 0; i < printCerts.length; i++) {
            X509Certificate x509Cert = null;
            // Only X.509 certificates can be printed; any other type stops the loop.
            try {
                x509Cert = (X509Certificate) printCerts[i];
            } catch (ClassCastException e) {
                throw new Exception(messages.getString(strings[372]));
            }
            // Numbers are printed only when there is more than one certificate, and blank lines go
            // only between certificates.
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
        if (keyPassword == null) {
            keyPassword = (char[]) keypass[1];
        }

        // Derive signature algorithm
        if (altSigAlgName == null) {
            String keyAlgName = pri.getAlgorithm();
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
        // Only X.509 certificates can be re-signed, since their fields are edited below.
        if (!(old instanceof X509Certificate)) {
            MessageFormat form = new MessageFormat(messages.getString(strings[317]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }

        // Get certificate encoded
        byte[] b = old.getEncoded();

        // Create new certificate
        X509CertImpl certificate = new X509CertImpl(b);
        // The certificate is decoded again so its info block can be changed; strings[316] names
        // that block.
        X509CertInfo info = (X509CertInfo)certificate.get(strings[316]);

        // Validity
        Date firstDate = new Date();
        Date lastDate = new Date();
        // validityDays is a long, so the product does not overflow int: 90 days gives
        // 7,776,000,000 ms.
        lastDate.setTime(firstDate.getTime() + (validityDays * 1000 * 24 * 60 * 60));
        CertificateValidity interval = new CertificateValidity(firstDate, lastDate);
        info.set(strings[315], interval);
        // The serial number is the current time in whole seconds, truncated to int.
        info.set(strings[314], new CertificateSerialNumber((int)(firstDate.getTime() / 1000)));

        // Subject and Issuer
        X500Name owner = null;
        // Without a new name the existing subject is kept; in both cases the issuer is set to the
        // subject, which makes the certificate self-issued.
        if (altDN == null) {
            owner = (X500Name)info.get(strings[313]);
        } else {
            owner = new X500Name(altDN);
            info.set(strings[313], owner);
        }
        info.set(strings[312], owner);

        // Sign once to learn the algorithm id, then set it
        certificate = new X509CertImpl(info);
        // The first signing only yields the algorithm id; it is written into the info and the info
        // signed again, so the signed data names the algorithm actually used.
        certificate.sign(pri, altSigAlgName, providerName);
        AlgorithmId algID = (AlgorithmId)certificate.get(strings[311]);
        info.set(strings[310], algID);

        // Sign again with the algorithm id set
        certificate = new X509CertImpl(info);
        certificate.sign(pri, altSigAlgName, providerName);

        // Overwrite the entry in the keystore
        keyStore.setKeyEntry(alias, pri, keyPassword != null ? keyPassword : storePassword, new Certificate[] {certificate});

        // Print out the signed certificate
        if (verbose) {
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
        // The existing certificate is needed to check that the reply carries the same public key.
        if (oldCert == null) {
            MessageFormat form = new MessageFormat(messages.getString(strings[199]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }

        // Get the signed certificate
        Collection<? extends Certificate> reply =
                certFactory.generateCertificates(iStream);
        // A reply with no certificates is refused.
        if (reply.isEmpty()) {
            throw new Exception(messages.getString(strings[198]));
        }

        // Build a certificate chain
        Certificate[] replyCert = reply.toArray(new Certificate[reply.size()]);
        Certificate[] replyChain;
        // A single certificate must share the old certificate's public key, differ from it, and be
        // completed into a chain from the stores; several certificates are ordered around the one
        // matching the key.
        if (replyCert.length == 1) {
            replyChain = buildCertChain(oldCert, replyCert[0]);
        } else {
            replyChain = orderChainByKey(alias, oldCert, replyCert);
        }

        // A null chain means the user declined an unknown root, so nothing is stored.
        if (replyChain != null) {
            keyStore.setKeyEntry(alias, pri, keyPassword != null ? keyPassword : storePassword, replyChain);
            return true;
        }
        return false;
    }

    private boolean importCertificate(String alias, InputStream istream) throws Exception
    {

        if (alias == null) {
            throw new Exception(messages.getString(strings[69]));
        }

        // A trusted certificate is imported only under a new alias.
        if (keyStore.containsAlias(alias)) {
            MessageFormat form = new MessageFormat
                    (messages.getString(strings[70]));
            Object[] source = {alias};
            throw new Exception(form.format(source));
        }

        // Read the certificate
        Object cert = null;

        // Parse errors and non-X.509 input get the same message.
        try {
            cert = (X509Certificate)certFactory.generateCertificate(istream);
        } catch (ClassCastException cce) {
            throw new Exception(messages.getString(strings[165]));
        } catch (CertificateException ce) {
            throw new Exception(messages.getString(strings[165]));
        }

        boolean noPrompt = false;

        // A self-signed certificate must verify with its own key; verify throws otherwise, which
        // stops the import.
        if (isSelfSigned((X509Certificate) cert)) {
            ((X509Certificate) cert).verify(((X509Certificate) cert).getPublicKey());
            noPrompt = true;
        }

        String reply = null;
        // The same certificate already stored under another alias is refused for URL stores and
        // otherwise reported, with a question, unless exportMode.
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
            // A self-signed certificate not in this store is looked up in the trusted store in
            // genKeyMode; if found nowhere, it is printed and the user asked.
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
            if (alias2 == null && !exportMode) {
                printCertificateInfo((X509Certificate) cert, System.out);
                reply = promptYesNo(messages.getString(strings[158]));
            }
        }

        // exportMode imports without asking; the reply promptYesNo gives for y imports, and the
        // reply it gives for an empty or n answer refuses.
        if (exportMode || (reply != null && reply.equals(strings[157]))) {
            keyStore.setCertificateEntry(alias, (Certificate) cert);
            return true;
        } else if (reply != null && reply.equals(strings[51])) {
            return false;
        }

    // Now check various things about the cert
    try {
            // With no answer yet, the certificate is imported when a chain can be built to a
            // self-signed certificate in the stores; when that throws, it is printed and the user
            // decides.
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

        // Three rounds: a null or short password, one equal to the old password, and a mismatched
        // confirmation each use up one round.
        for (int i = 0; i < 3; i++) {
            MessageFormat form = new MessageFormat(messages.getString(strings[18]));
            source = new Object[]{alias};
            System.err.print(form.format(source));
            char[] mMd = Password.readPassword(System.in);
            passwordsEntered.add(mMd);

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
                // On a match the confirmation copy is overwritten and the first copy returned;
                // after a failed round both are overwritten with spaces.
                if (Arrays.equals(mMd, confirmed)) {
                    Arrays.fill(confirmed, ' ');
                    return mMd;
                }
                System.err.println(messages.getString(strings[15]));
            }
            if (mMd != null) {
                Arrays.fill(mMd, ' ');
            }
            if (confirmed != null) {
                Arrays.fill(confirmed, ' ');
                confirmed = null;
            }
        }

        // Reached only after three failed rounds.
        throw new Exception(messages.getString(strings[19]));
    }

    private String readAnswer(String defaultAnswer) throws Exception {
        String ans = null;
        // The default is only shown in the prompt; the raw line is returned, and the caller
        // handles an empty answer.
        if (defaultAnswer != null) {
            MessageFormat form = new MessageFormat(messages.getString(strings[341]));
            Object[] source = {defaultAnswer};
            System.err.print(form.format(source));
        } else {
            System.err.print(messages.getString(strings[340]));
        }
        InputStreamReader tmp = new InputStreamReader(System.in);
        BufferedReader in = new BufferedReader(tmp);
        ans = in.readLine();
        return ans;
    }

    private String readLine(String prompt) throws Exception {
        // No default or check; the raw line, or null at end of input, is returned.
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
        // A null read takes the default; with no default, three empty reads end in an exception.
        // With a default the first round always succeeds.
        for (count = 0; count < 3; count++) {
            // With a default the prompt also shows defaultText; without one only the alias line is
            // printed.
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
        // The serial number is printed in hexadecimal, followed by two fingerprints made with the
        // digests named by strings[334] and strings[344].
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
        // Only subject and issuer are compared; callers check the signature separately.
        return cert.getSubjectDN().equals(cert.getIssuerDN());
    }

    private boolean isKnownCertificate(Certificate cert) throws Exception
    {
        // && binds tighter than ||: the certificate is known if this store holds it, or if
        // genKeyMode is on and the trusted store holds it.
        return (keyStore.getCertificateAlias(cert) != null
                || genKeyMode
                && cacertsStore != null
                && cacertsStore.getCertificateAlias(cert) != null);
    }

    private X500Name readDistinguishedName() throws IOException
    {
        // All six fields start from the same default text, and each later round offers the
        // previous answer as the new default.
        String common = messages.getString(strings[13]),
                cName = messages.getString(strings[13]),
                loc = messages.getString(strings[13]),
                state = messages.getString(strings[13]),
                orgUnit = messages.getString(strings[13]),
                org = messages.getString(strings[13]);

        X500Name name = null;
        String readOption;

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        do { // loop read until one of the options is entered
            common = promptWithDefault(in, messages.getString(strings[12]), common);
            cName = promptWithDefault(in, messages.getString(strings[11]), cName);
            loc = promptWithDefault(in, messages.getString(strings[10]), loc);
            state = promptWithDefault(in, messages.getString(strings[9]), state);
            org = promptWithDefault(in, messages.getString(strings[8]), org);
            orgUnit = promptWithDefault(in, messages.getString(strings[7]), orgUnit);

            // The name is built and shown before confirmation; an answer matching neither yes
            // message asks every field again.
            name = new X500Name(common, cName, loc, state, org, orgUnit);
            String defaultOption = messages.getString(strings[5]);

            readOption = promptWithDefault(in, new MessageFormat(messages.getString(strings[6])).format(
                    new Object[]{name}), defaultOption);
        } while (collator.compare(readOption, messages.getString(strings[4])) != 0
                && collator.compare(readOption, messages.getString("y")) != 0);

        System.err.println();
        return name;
    }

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
		// End of input or an empty line, as judged by the collator, keeps the default.
		if (s == null || collator.compare(s, "") == 0) {
			s = defVal;
		}
		return s;
	}

	private void writeCertificate(Certificate cert, PrintStream out)
			throws IOException, CertificateException {
		// rfc output wraps the base64 encoding between the header and footer strings, encoded in
		// the charset named by strings[50]; otherwise the raw DER bytes are written.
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

		// The key password is asked first, before the alias is checked; it protects the key, the
		// certificates and the MAC.
		if (keyPassword == null) {
			keyPassword = readPasswordWithDefault(alias, null, null);
		}
		// A missing store password only prints the warning here; URL stores are exempt.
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

		// Without a chain, the entry's single certificate is used, and an entry with neither is
		// refused.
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
		// The local key id is a digest of the first certificate's public key, attached to the key
		// bag and to every certificate bag so a reader can pair them.
		byte[] pubKeyInfo = chain[0].getPublicKey().getEncoded();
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
		// URL stores hold keys under the fixed password, while the exported copy is always
		// encrypted with keyPassword.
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
		keyBag = new SafeBag(shroudedKeyBag, attributes);

		pfx.addSafeBags(new SafeBag[] { keyBag });

		SafeBag[] sb;
		sb = new SafeBag[chain.length];

		// Each certificate is named by its common name, or by its full subject name when it has
		// none.
		for (int i = 0; i < chain.length; i++) {
			X509Certificate x509cert = (X509Certificate) chain[i];
			X500Name x500Name = new X500Name(x509cert.getSubjectDN().getName());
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

		// The certificates are encrypted with the same password as the key, and the MAC over the
		// whole file also uses it; importPkcs12 expects one password for all three.
		pfx.addSafeBagsWithPasswordPrivacy(sb, strings[368], keyPassword);
		pfx.applyMac(keyPassword);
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

		// b is widened to int with sign extension and then masked, so high is always 0 to 15: 0xFF
		// gives F and F, 0x0A gives 0 and A.
		int high = (b & 0xf0) >> 4;
		int low = b & 0x0f;

		s.append(hexConstants[high]);
		s.append(hexConstants[low]);
	}

	private String toHexString(byte[] block) {
		StringBuffer buf = new StringBuffer();

		int len = block.length;

		// A colon goes between bytes but not after the last: {0x1F, 0xA0} gives 1F:A0, and an
		// empty array gives an empty string.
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
		try {
			// The entry is first read with no protection; success means no password is needed and
			// null is returned as the password. For an alias that is neither kind outside the
			// hardware store, entry stays null.
			if (keyStore.isCertificateEntry(alias)
					|| keyStore.isKeyEntry(alias)
					|| (storeType.equals(hardwareStoreType))) {
				entry = keyStore.getEntry(alias, kspp);

			}
			keyPasswd = null;
		} catch (Exception e) {
			// Hardware stores get no password fallback, so their error propagates.
			if (hardwareStoreType.equalsIgnoreCase(keyStore.getType())) {
				throw e;
			}
			// A given key password is used alone; otherwise the store password is tried and, if it
			// fails outside JKS, a key password is asked for.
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

		// The password that opened the entry is returned so callers can protect copies with it.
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
		// Certificate entries are refused, since only private and secret keys can be returned.
		if (!(keyStore.entryInstanceOf(alias,
				KeyStore.PrivateKeyEntry.class) || keyStore.entryInstanceOf(
				alias, KeyStore.SecretKeyEntry.class))) {
			String ostr = messages.getString(strings[190]);
			Object[] source = { alias };
			MessageFormat formatter = new MessageFormat(ostr);
			throw new Exception(formatter.format(source));
		}
		// Without a key password the store password is tried first; UnrecoverableKeyException
		// leads to a prompt, except for hardware stores.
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
		// Callers keep the second element as the key password for later steps.
		return new Object[] { key, keyPasswd };
	}

	private String computeFingerprint(String algorithm, Certificate cert)
			throws Exception {
		byte[] encoding = cert.getEncoded();
		MessageDigest sig;
		try {
			// The digest comes from the store's provider when it is installed, otherwise from any
			// provider; an unknown algorithm is not caught.
			sig = MessageDigest.getInstance(algorithm, providerName);
		} catch (NoSuchProviderException e) {
			sig = MessageDigest.getInstance(algorithm);
		}
		return toHexString(sig.digest(encoding));

	}

	private void printWarning() {

		// The banner line strings[156] opens and closes the block, with blank lines around it.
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

		// The certificate carrying the key's public key goes to position 0; if none carries it,
		// the reply is refused.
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

		// Each position from 1 gets the certificate whose subject equals the previous issuer. For
		// [CA, user, inter], the first swap gives [user, CA, inter], and position 1 then takes
		// inter, giving [user, inter, CA]; the last position keeps whatever remains. The array
		// passed in is reordered in place.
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
		// An unknown top certificate is checked against each trusted certificate in genKeyMode;
		// the first whose key verifies it is appended, unless the top is self-signed.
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
			// With no trusted issuer found, the top certificate is shown and the answer
			// promptYesNo gives for an empty or n reply returns null, so nothing is stored.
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

		// For a reply, the existing certificate must carry the same public key and must not equal
		// the reply itself.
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

		// The table maps each subject to its certificates; entries from the trusted store are
		// merged in when genKeyMode is on.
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
		// collectChain fills vec from root to leaf, so it is copied in reverse to give leaf first.
		// A user signed by inter signed by root fills vec with root, inter, user and returns user,
		// inter, root.
		if (collectChain((X509Certificate) userCert, vec, certList)) {
			Certificate cs[] = new Certificate[vec.size()];
			int j = 0;
			for (int i = vec.size() - 1; i >= 0; i--, j++) {
				cs[j] = (Certificate) vec.elementAt(i);
			}
			return cs;
		} else {
			throw new Exception(messages.getString(strings[184]));
		}
	}

	private boolean collectChain(X509Certificate current, Vector vec,
			Hashtable bySubject) {
		Vector parents;
		Principal subject = current.getSubjectDN();
		Principal issuer = current.getIssuerDN();
		// A self-signed certificate ends the chain; this method does not check its signature.
		if (subject.equals(issuer)) {
			vec.addElement(current);
			return true;
		}
		parents = (Vector) bySubject.get(issuer);
		if (parents == null) {
			return false;
		}
		// Each certificate filed under the issuer name is tried in turn; one whose key fails to
		// verify current is skipped, and if its own chain fails the next is tried, so the search
		// backtracks.
		for (Enumeration e = parents.elements(); e.hasMoreElements();) {
			X509Certificate candidate = (X509Certificate) e.nextElement();
			PublicKey pubKey = candidate.getPublicKey();
			try {
				current.verify(pubKey);

			} catch (Exception ex) {
				continue;
			}
			if (collectChain(candidate, vec, bySubject)) {
				// current is added after its parents, which keeps vec ordered from root to leaf.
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

		Hashtable hashTble = new Hashtable();
		Principal subject;
		Vector bySubject;
		// The same certificate appearing twice is filed once under its subject.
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
		// Only a sequence that uses every certificate is accepted. For [root, user, inter], root
		// alone gives size 1 and is passed over, and user gives [root, inter, user], so the result
		// is [user, inter, root].
		for (int i = 0; i < certs.length; i++) {
			Vector sequence = new Vector();
			if (collectChain((X509Certificate) certs[i], sequence, hashTble)) {
				int j = 0;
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
		// Same trust step as in orderChainByKey, except that the reply is compared ignoring case.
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

	private String promptYesNo(String prompt) throws IOException {
		String input = null;

		// Repeats until an answer is recognized, printing a hint for anything else.
		for (;;) {
			System.err.print(prompt);
			System.err.flush();

			BufferedReader in =
				new BufferedReader(
					new InputStreamReader(System.in));

			String line = in.readLine();
			// An empty line or one matching the n or strings[5] message returns strings[51]; the y
			// or strings[4] message returns strings[157].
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
		// The path is built from the directory in the system property strings[253] and three fixed
		// parts; a missing file returns null, which callers check.
		String jreLibSecurityDir = System.getProperty(strings[253]) + File.separator
				+ strings[252] + File.separator
				+ strings[251] + File.separator;
		String fileName = strings[254];
		File f = new File(jreLibSecurityDir + fileName);
		if (!f.exists()) {
			return null;
		}

		KeyStore ks;
		FileInputStream fis = new FileInputStream(f);
		// The store's provider is tried first; an unknown provider or type falls back to any
		// provider.
		try {
			ks = KeyStore.getInstance(defaultStoreType, providerName);
		} catch (NoSuchProviderException nspe) {
			ks = KeyStore.getInstance(defaultStoreType);
		} catch (KeyStoreException kse) {
			ks = KeyStore.getInstance(defaultStoreType);
		}
		// Loaded without a password, so only certificates are needed from it.
		ks.load(fis, null);
		fis.close();

		return ks;
	}

	private void indexCertsBySubject(KeyStore ks, Hashtable certTable)
			throws Exception {
		Principal subject;
		Certificate cert;
		Vector bySubject;
		for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
			// For a key entry getCertificate gives the first certificate of its chain; entries
			// without a certificate are skipped.
			cert = ks.getCertificate((String) e.nextElement());
			if (cert != null) {
				subject = ((X509Certificate) cert).getSubjectDN();
				// Certificates with the same subject share one vector, so the store and the
				// trusted store merge in one table.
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

    private void printUsage()
    {
         System.err.println(messages.getString(strings[278])); 
	 System.err.println(messages.getString(strings[268])); 
	 System.err.println(messages.getString(strings[258]));
         System.err.println(messages.getString(strings[299]));  
         System.err.println(messages.getString(strings[289]));  
	 System.err.println(messages.getString(strings[279])); 
   	 System.err.println(messages.getString(strings[269])); 
         System.err.println();
         System.err.println(messages.getString(strings[259])); 
	 System.err.println(messages.getString(strings[300])); 
	 System.err.println(messages.getString(strings[289])); 
	 System.err.println(messages.getString(strings[279])); 
  	 System.err.println(messages.getString(strings[269])); 
         System.err.println(messages.getString(strings[290])); 
         System.err.println();
	 System.err.println(messages.getString(strings[280])); 
	 System.err.println(messages.getString(strings[289])); 
	 System.err.println(messages.getString(strings[279])); 
   	 System.err.println(messages.getString(strings[269])); 
 	 System.err.println();
	 System.err.println(messages.getString(strings[270])); 
	 System.err.println(messages.getString(strings[260]));
	 System.err.println(messages.getString(strings[301])); 
         System.err.println(messages.getString(strings[279])); 
	 System.err.println(messages.getString(strings[269])); 
         System.err.println();
	 System.err.println(messages.getString(strings[291])); 
	 System.err.println(messages.getString(strings[281])); 
         System.err.println(messages.getString(strings[289])); 
         System.err.println(messages.getString(strings[300])); 
	 System.err.println(messages.getString(strings[279])); 
	 System.err.println(messages.getString(strings[271])); 
         System.err.println();
	 System.err.println(messages.getString(strings[261]));
         System.err.println(messages.getString(strings[302])); 
	 System.err.println(messages.getString(strings[292])); 
	 System.err.println(messages.getString(strings[282])); 
	 System.err.println(messages.getString(strings[272]));
	 System.err.println(messages.getString(strings[289])); 
	 System.err.println(messages.getString(strings[279])); 
         System.err.println(messages.getString(strings[269])); 
         System.err.println();
	 System.err.println(messages.getString(strings[262])); 
         System.err.println(messages.getString(strings[303])); 
         System.err.println(messages.getString(strings[292])); 
         System.err.println(messages.getString(strings[289])); 
         System.err.println(messages.getString(strings[279])); 
 	 System.err.println(messages.getString(strings[269])); 
	 System.err.println(messages.getString(strings[290]));
         System.err.println();
	 System.err.println(messages.getString(strings[125]));
         System.err.println();
         System.err.println(messages.getString(strings[293])); 
	 System.err.println(messages.getString(strings[283]));
	 System.err.println(messages.getString(strings[289]));
   	 System.err.println(messages.getString(strings[279]));
   	 System.err.println(messages.getString(strings[269])); 
	 System.err.println();
	 System.err.println(messages.getString(strings[273])); 
	 System.err.println(messages.getString(strings[302])); 
	 System.err.println(messages.getString(strings[263]));
	 System.err.println(messages.getString(strings[289]));
 	 System.err.println(messages.getString(strings[279]));
 	 System.err.println(messages.getString(strings[269]));
	 System.err.println();
	 System.err.println(messages.getString(strings[304])); 
	 System.err.println(messages.getString(strings[294]));
	 System.err.println(messages.getString(strings[284])); 
	 System.err.println(messages.getString(strings[274]));
 	 System.err.println(messages.getString(strings[264]));
	 System.err.println(messages.getString(strings[305])); 
	 System.err.println(messages.getString(strings[295])); 
	 System.err.println(messages.getString(strings[285])); 
 	 System.err.println(messages.getString(strings[275]));
     	 System.err.println(messages.getString(strings[269])); 
	 System.err.println(messages.getString(strings[290]));
         System.err.println();
         System.err.println(messages.getString(strings[265])); 
	 System.err.println(messages.getString(strings[306])); 
	 System.err.println(messages.getString(strings[289]));
         System.err.println(messages.getString(strings[279]));
 	 System.err.println(messages.getString(strings[296]));
         System.err.println();
         System.err.println(messages.getString(strings[286])); 
	 System.err.println(messages.getString(strings[276])); 
	 System.err.println(messages.getString(strings[266])); 
 	 System.err.println(messages.getString(strings[289]));
         System.err.println(messages.getString(strings[279]));
         System.err.println(messages.getString(strings[269]));
         System.err.println();
	 System.err.println(messages.getString(strings[307])); 
	 System.err.println(messages.getString(strings[297])); 
	 System.err.println(messages.getString(strings[289])); 
         System.err.println(messages.getString(strings[279]));
 	 System.err.println(messages.getString(strings[269]));
         System.err.println();
         System.err.println(messages.getString(strings[287])); 
	 System.err.println(messages.getString(strings[302])); 
	 System.err.println(messages.getString(strings[289]));
         System.err.println(messages.getString(strings[279]));
 	 System.err.println(messages.getString(strings[269]));
         System.err.println();
	 System.err.println(messages.getString(strings[277])); 
         System.err.println();
         System.err.println(messages.getString(strings[267])); 
	 System.err.println(messages.getString(strings[302])); 
	 System.err.println(messages.getString(strings[308])); 
 	 System.err.println(messages.getString(strings[298]));
	 System.err.println(messages.getString(strings[289])); 
	 System.err.println(messages.getString(strings[279])); 
	 System.err.println(messages.getString(strings[269])); 
         System.err.println();
         System.err.println(messages.getString(strings[288])); 
	 System.err.println(messages.getString(strings[289])); 
	 System.err.println(messages.getString(strings[279]));
  	 System.err.println(messages.getString(strings[269]));
	 System.err.println();
	 // Every caller relies on this exit; code after a printUsage call does not run.
	 System.exit(1);
       }

    private void failAndExit()
    {
      System.err.println(messages.getString(strings[3])); 
      // In debug mode the RuntimeException reaches run, which prints the stack trace and exits
      // with 1.
      if (debug) {throw new RuntimeException(strings[2]); } else {System.exit(1); }
    }

    // Splits the name into a 3-character prefix, the rest of the first token and the second token.
    private String[] parseFields(String dname) throws Exception
    {
     String[] Dstrings = {"","",""}; 
     String DN = "";
     StringTokenizer dn = new StringTokenizer(dname, blankValue);
     if (dn.hasMoreTokens()) {DN = dn.nextToken();}
     if (dn.hasMoreTokens()) {Dstrings[2] = dn.nextToken();}
     // ABC01 FF gives ABC, 01 and FF; tokens after the second are ignored, and a first token
     // shorter than 3 characters makes substring throw.
     if (DN != null) { Dstrings[0] = DN.substring(0, 3); Dstrings[1] = DN.substring(3); }
     return Dstrings;
    }

    // verify if input arg is alphabetic.
    static boolean isAlphabetic(String arg)
    {
        // Only ASCII letters pass after lower-casing; an empty string returns true.
        for (int i = 0; i < arg.length(); i++) {
            char c = arg.toLowerCase().charAt(i);
            if (c < 'a' || c > 'z') { return false; }
        }
        return true;
    }

    static void checkHexChars(String arg) throws Exception
    {
        // verify that every character is a hex digit
	for (int i = 0; i < arg.length(); i++) {	
            // The caller upper-cases first, so lower-case hex digits pass as well.
            if (!isHexChar(arg.charAt(i))) {throw new Exception(messages.getString(strings[189]));  }
        }
    }

    /* isHexChar(char) -- Function - To check whether the character is hex **/
    static boolean isHexChar(char c)
    {
        for (int i = 0; i < hexChars.length; i++) {
            if (c == hexChars[i]) { return true; }
        }
        return false;
    }

    void appendBytes(byte[] b, StringBuffer sbuf)
    {
        /* Append each byte in the byte[] to the buffer. */
         for (byte b1: b)
          {appendHexByte(b1, sbuf); }
    }

     /* expandRange(String, BigInteger, BigInteger)
     * -- generate one string per value from 'start' to 'end', each made of
     * -- the prefix followed by the 9-byte value.
     */
    private String[] expandRange(String dn, BigInteger start, BigInteger end) 
     {
        BigInteger index = start;
        ArrayList arrayStrings = new ArrayList();

        // The range includes both ends; each value is right-aligned in 9 bytes. 255 gives the
        // bytes 00 FF, so the alias is the prefix followed by 0000000000000000FF.
        while (index.compareTo(end) <= 0) {
            byte[] subjectId = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            StringBuffer sbuf = new StringBuffer(dn);
            byte[] temp = index.toByteArray();
            System.arraycopy(temp, 0, subjectId, subjectId.length - temp.length,
                    temp.length);
            appendBytes(subjectId, sbuf);
            arrayStrings.add(sbuf.toString());
            index = index.add(BigInteger.ONE);
        }

        String[] expanded = new String[arrayStrings.size()];
        expanded = (String[])arrayStrings.toArray(expanded);
        return expanded;
    }

    /* parseRange(String, String, String) private method
     * -- parse the rangeStart, rangeEnd options and return a BigInteger array
     * -- the first element is rangeStart; the second element is rangeEnd
     */
    private BigInteger[] parseRange(String uniqueId, String rangeStart, String rangeEnd)
    throws Exception
     {
        BigInteger bigIntRangeStart = null;
        BigInteger bigIntRangeEnd = null;

        // verify if unique ID is alphabetic.
        if (!isAlphabetic(uniqueId)) { throw new Exception(messages.getString(strings[30])); }

        // Both bounds are required; the message names the prefix.
        if (rangeStart == null || rangeStart.equals("") || rangeEnd == null || rangeEnd.equals("")) { 
	 Object[] Messages = {uniqueId};
	 MessageFormat form = new MessageFormat(messages.getString(strings[29]));
	 throw new Exception(form.format(Messages));
      } 

        byte[] subjectIdRangeStart = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] subjectIdRangeEnd = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        checkHexChars(rangeStart.toUpperCase());
        checkHexChars(rangeEnd.toUpperCase());
        bigIntRangeStart = new BigInteger(rangeStart, 16);
        byte[] begin = bigIntRangeStart.toByteArray();
        bigIntRangeEnd = new BigInteger(rangeEnd, 16);
        byte[] finish = bigIntRangeEnd.toByteArray();

        // Values are limited to 9 bytes of two's complement output, and the end must not be below
        // the start.
        if (begin.length > subjectIdRangeStart.length
                || finish.length > subjectIdRangeEnd.length) {
	    throw new Exception(messages.getString(strings[28])); 
        }

        if (bigIntRangeEnd.compareTo(bigIntRangeStart) < 0) { throw new Exception(messages.getString(strings[27])); }

        System.arraycopy(begin, 0, subjectIdRangeStart,
                subjectIdRangeStart.length - begin.length, begin.length);
        System.arraycopy(finish, 0, subjectIdRangeEnd,
                subjectIdRangeEnd.length - finish.length, finish.length);

        // verify if rangeStart and rangeEnd belongs to the same range.
        if (subjectIdRangeStart[0] != 0 || subjectIdRangeEnd[0] != 0) {
            throw new Exception(messages.getString(strings[26])); 
        }
        return new BigInteger[]{bigIntRangeStart, bigIntRangeEnd};
    }


 private void importKeys(String dstAlias, String inFile, KeyStore dstKS) throws Exception
    {
        int count = 0;
        int offset = 0;

        FileInputStream ins = new FileInputStream(inFile);
        // The buffer is sized from available and filled by one read; an empty file is refused.
        int fileSize = ins.available();
        if (fileSize == 0) {throw new Exception(inFile + messages.getString(strings[178])); }
       
        byte[] fileData = new byte[fileSize];
        ins.read(fileData);
        // The private key of the wrapping key pair must open with the store password, since
        // getPrivateKey turns any failure into null.
        PrivateKey dstPriKey = getPrivateKey(dstAlias, dstKS, storePassword);
        if (dstPriKey == null) {  
	  MessageFormat form = new MessageFormat(messages.getString(strings[177]));
          Object[] Messages = {dstAlias};
	  throw new Exception(form.format(Messages));
        }

        // Each entry: 4-byte length, then a tag byte followed by DER data.
        while (offset < fileSize) {
            byte[] header = new byte[4];  
            if (fileSize - offset < header.length) {throw new Exception(messages.getString(strings[176]));  }
            System.arraycopy(fileData, offset, header, 0, header.length);
            offset += header.length;
            int length = bytesToInt(header);
            // Lengths below 1 or beyond the remaining bytes are refused, as is a wrong tag.
            if (length < 1 || length > fileSize - offset) {throw new Exception(messages.getString(strings[176]));  }
            byte[] entryData = new byte[length];
            System.arraycopy(fileData, offset, entryData, 0, entryData.length);
            offset += entryData.length;
            byte tag = entryData[0];
            if (getEntryTag() != tag) {throw new Exception(messages.getString(strings[176]));  }

            // The DER data holds the alias, the wrapped key's algorithm and the wrapped key bytes,
            // read in the order writeKeyEntry wrote them.
            DerInputStream dis = new DerInputStream(entryData, 1, length - 1);
            String srcAlias = dis.getGeneralString();
            String wrappedAlg = dis.getGeneralString();
            byte[] wp = dis.getOctetString();
            SecretKey sk = unwrapKey(wp, wrappedAlg, dstPriKey, providerName);
            // An existing alias stops the import; keys already added are saved first and counted.
            if (dstKS.containsAlias(srcAlias)) { 
		   if (count > 0) { saveKeyStore(); }
                   System.err.println(count + messages.getString(strings[175])); 
	 	     MessageFormat form = new MessageFormat(messages.getString(strings[179]));
                     Object[] Messages = {srcAlias}; 
		     throw new Exception(form.format(Messages));  
             }
            // Imported keys are protected with keyPassword and have no chain.
            dstKS.setKeyEntry(srcAlias, sk, keyPassword, (Certificate[]) null);
            count++;
        }
        if (count > 0) saveKeyStore();
        System.err.println(count + messages.getString(strings[175])); 
    }


    private void writeKeyEntry(String alias, PublicKey dstPK, KeyStore ks, OutputStream out)
         throws Exception
    {
        // The secret key is read with keyPassword; a missing or non-secret entry is refused.
        SecretKey wrappingKey = getSecretKey(alias, ks);

        if (wrappingKey == null) {   
 	  MessageFormat form = new MessageFormat(messages.getString(strings[24]));
          Object[] Messages = {alias}; 
	  throw new Exception(form.format(Messages));  
        }

        byte[] bytes = wrapKey(dstPK, wrappingKey, providerName);
        DerOutputStream entry = new DerOutputStream();
        entry.putGeneralString(alias);
        entry.putGeneralString(wrappingKey.getAlgorithm());
        entry.putOctetString(bytes);
        // The length counts the tag byte plus the DER data, matching what importKeys checks.
        int len = entry.toByteArray().length + 1;
        byte tag = getEntryTag();
        out.write(intToBytes(len));
        out.write(tag);
        out.write(entry.toByteArray());
    }

    private void exportKeys(String[] aliases,  PublicKey dstPubKey, KeyStore ks)   throws Exception
    {

        // The file is created or replaced before the first key is written; a failing alias stops
        // the export by exception.
        FileOutputStream out = new FileOutputStream(csrFile);
        for (String alias: aliases)
         {writeKeyEntry(alias,dstPubKey,ks, out); }
        out.close();
        int count = aliases.length;
        System.err.println(count + messages.getString(strings[191])); 
    }


     private SecretKey getSecretKey(String alias, KeyStore ks) throws Exception
     {
        SecretKey key = null;
        KeyStore.PasswordProtection prot = new KeyStore.PasswordProtection(keyPassword);
        // Without a key password printUsage exits; with one, a wrong password gives the
        // strings[25] message and non-secret entries return null.
        if  (keyPassword != null) 
        {
           if (ks.containsAlias(alias)) {
	      try { 
                  KeyStore.Entry entry = ks.getEntry(alias, prot);
                  if (entry instanceof KeyStore.SecretKeyEntry) {
                   KeyStore.SecretKeyEntry se = (KeyStore.SecretKeyEntry) entry;
                   if (se != null) { key = se.getSecretKey(); }
                   }
               } catch (UnrecoverableKeyException e) 
                 {throw new Exception(messages.getString(strings[25])); }
            }
        }
        else { printUsage(); }
       return key;
     }

    private PrivateKey getPrivateKey(String alias, KeyStore ks, char [] passwd) throws Exception
    {
        PrivateKey key = null;
	// Any failure, including a wrong password or a secret key entry, returns null, and the caller
	// reports the alias.
	try 
	{ key = (PrivateKey) ks.getKey(alias, passwd); }
	catch (Exception e) {}
        return key;
    } 

    private PublicKey getPublicKey(String alias, KeyStore ks) throws Exception
    {
    
        PublicKey key = null;
        // Private key entries give the key of the first chain certificate and trusted certificates
        // their own key; secret key entries give null.
        if (ks.entryInstanceOf (alias, KeyStore.PrivateKeyEntry.class)) {
            Certificate[] chain;
            if ((chain = ks.getCertificateChain(alias)) != null) {
                key = chain[0].getPublicKey();
            }
        }
        else if (ks.entryInstanceOf(alias, KeyStore.TrustedCertificateEntry.class)){
            Certificate cert;
            if ((cert = ks.getCertificate(alias)) != null) {
                key = cert.getPublicKey();
            }
        }
        return key;
    }

    private byte[] wrapKey(PublicKey dstPK, SecretKey sk, String provider) throws Exception
    {
        byte[] wrapped = {0};
        String pkAlg = dstPK.getAlgorithm();
        Cipher c;

        // The transformation is only the key's algorithm name, so mode and padding are the
        // provider's defaults; unwrapKey builds its cipher the same way so the two match.
        if (provider == null) { c = Cipher.getInstance(pkAlg); } else { c = Cipher.getInstance(pkAlg, provider); }

        
        c.init(Cipher.WRAP_MODE, dstPK);
        wrapped = c.wrap(sk);

    return wrapped;
    }


    private SecretKey unwrapKey(byte[] wrapped, String wrappedAlg, PrivateKey dstPriKey, String provider) throws Exception
    {
    SecretKey sk = null;
    String pkAlg = dstPriKey.getAlgorithm();
    Cipher c;

    // An empty provider name is treated like a missing one.
    if (provider == null || provider.equals("")) { c = Cipher.getInstance(pkAlg); } else { c = Cipher.getInstance(pkAlg, provider); }

    c.init(Cipher.UNWRAP_MODE, dstPriKey);
    sk = (SecretKey) c.unwrap(wrapped, wrappedAlg, Cipher.SECRET_KEY);
    return sk;

    }


    static final int bytesToInt(byte[] b)
    {
    int x;
    // Big-endian: b[0] is shifted into the top byte, and the other bytes are masked against sign
    // extension. {0, 0, 1, 0x2C} gives 300 and four 0xFF bytes give -1.
    x = b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
    return x;
    }

    static final byte[] intToBytes(int i)
    {
    byte[] b = new byte[4];
    // Inverse of bytesToInt: 300 gives {0, 0, 1, 0x2C}.
    b[0] = (byte) (i >> 24); b[1] = (byte) (i >> 16);
    b[2] = (byte) (i >> 8);  b[3] = (byte) i;
    return b;
    }

    static byte getEntryTag()
    {
    byte tag;
    // writeKeyEntry and importKeys both call this, so the record tag they write and check is
    // always the same.
    tag = DerValue.createTag((byte) 0x80, true, (byte) 0);
    return tag;
    }

    private static char[] scrambleToChars (String s)
    {
	char[] strChars = s.toCharArray();
	// Only a one-character string is changed, XORed with 124; empty and longer strings come back
	// as their characters unchanged.
	if (strChars.length == 1) {strChars[0] = (char) ((char)124 ^ strChars[0]); }
	// The array is returned without copying, so unscrambleToString may change it in place.
	return strChars;
    }

    // XORs each character with a repeating five-value key and interns the result.
     private static String unscrambleToString (char[] s)
    {
        char c;
        for (int index = 0; index < s.length; index++) 
        {
           // Key position repeats every five characters, so index 5 uses the same value as index
           // 0.
           int randInt = index % 5;
           switch (randInt) 
           {
            case 0: c = (char) 107; break;
            case 1: c = (char) 78;  break; 
            case 2: c = (char) 33;  break;
            case 3: c = (char) 44;  break;
            default: c = (char) 124; break;
           }
           s[index] = (char) (s[index] ^ c);
        }
        // The argument array is changed in place; interning makes equal results share one String
        // instance.
        return new String(s).intern();
    }
}
