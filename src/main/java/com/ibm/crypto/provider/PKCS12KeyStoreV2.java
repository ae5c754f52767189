package com.ibm.crypto.provider;

import com.ibm.security.pkcs12.PFX;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;
import com.ibm.security.pkcs8.PrivateKeyInfo;
import com.ibm.security.pkcsutil.PKCSOID;
import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.x509.AlgorithmId;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * This class provides the PKCS#12 keystore implementation.
 */


public class PKCS12KeyStoreV2 extends KeyStoreSpi
{

    /* This storage for the keystore. */
    private java.util.Map<String,Object> entries = new HashMap<String,Object>(); 

    /* The random source for salts. */
    private java.security.SecureRandom random;
    
    /* Cached CertificateFactory for use in parsing certs. */
    private CertificateFactory certFactory = null;

    static private Date epoch = new Date(0);

    private static volatile int aliasCounter = 0;

    /**
     * Optional class, loaded by name if it is available. Certificates
     * that are not instances of it are parsed again on retrieval.
     */
    static private Class providerClass = null;
    static
    {
        String classString = null;

        classString = xorDecode(xorChars(""));

        try
        {
            providerClass =  Class.forName(classString);
        }
        catch (Exception exc)
        { }
    }

    // Encoded messages and algorithm names.
    private static String [] encodedStrings =
    {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
    };

    /**
     * Returns the key associated with the given alias.
     */
    public Key engineGetKey(String alias, char[] password)
          throws NoSuchAlgorithmException, UnrecoverableKeyException {
        
        Key returnValue = null;
        Object entry;
        
        entry = entries.get(alias.toLowerCase());

        if (entry == null || !(entry instanceof KeyEntry)) {
            return null;
        }
        
        if (((KeyEntry)entry).protectedKey != null) {

            EncryptedPrivateKeyInfo ppki = null;

            ppki = ((KeyEntry)entry).protectedKey;

            byte[] encrKeyBytes;
            AlgorithmId algid;
            
            encrKeyBytes = ppki.getEncryptedData();
            algid = ppki.getAlgorithmId();
            AlgorithmParameters algParams = algid.getAlgParameters();
            
            try {
                SecretKey skey;

                skey = buildSecretKey(password);

                Cipher cipher = Cipher.getInstance(algid.getName());
            
                cipher.init(Cipher.DECRYPT_MODE, skey, algParams);
        
                byte[] privateKeyInfo = cipher.doFinal(encrKeyBytes);
        
                Key key;
                PKCS8EncodedKeySpec kspec = new PKCS8EncodedKeySpec(privateKeyInfo);

                // Determine the key algorithm from the PrivateKeyInfo
                // encoding.
                DerInputStream derStream = new DerValue(privateKeyInfo).toDerInputStream();
                int version = derStream.getInteger();
                DerValue[] seq = derStream.getSequence(2);
                AlgorithmId algId = new AlgorithmId(seq[0].getOID());
                String algName = algId.getName();

                key = KeyFactory.getInstance(algName).generatePrivate(kspec);

                return key;
            }
            
            catch (Exception e) {
                e.printStackTrace();

                UnrecoverableKeyException uke =
                      new UnrecoverableKeyException(encodedStrings[18]
                      + e.getMessage());
                 uke.initCause(e);
                throw uke;
            }
        }
        
        else {
            return null;
        }
    }



    /**
     * Returns the certificate chain associated with the given alias.
     */
    public Certificate[] engineGetCertificateChain(String alias) {

	Certificate[] pchain = null;
        Object entry;
        
        // get the cert chain from the entries
        // by looking up the elt of the proper alias
        // return null if the alias does not exist
        entry = entries.get(alias.toLowerCase());
        
        if (entry != null && entry instanceof KeyEntry)
	    if (((KeyEntry)entry).chain != null)
		pchain = ((KeyEntry)entry).chain.clone();


        // Parse certificates again with the certificate factory
        // when they are not instances of the optional class.
        if (pchain != null && certFactory != null && pchain[0] != null &&
            providerClass != null && !providerClass.isInstance(pchain[0]))
        {
            for (int i = 0; i < pchain.length; i++)
            {
                if (pchain[i] != null)
                {
                    Certificate tmp = pchain[i];
                    try
                    {
                        byte[] cert_DER = pchain[i].getEncoded();
            
                        ByteArrayInputStream bis =
                            new ByteArrayInputStream(cert_DER);
        
                        pchain[i] =
                            certFactory.generateCertificate(bis);
                    }
                    catch (Exception e)
                    { pchain[i] = tmp;
                    }
                }
            }
        }

	
	return (pchain);

    }



    /**
     * Returns the certificate associated with the given alias.
     */
    public Certificate engineGetCertificate(String alias) {

        Object entry;

        entry = entries.get(alias.toLowerCase());

        if (entry != null && entry instanceof KeyEntry) {
            if (((KeyEntry)entry).chain == null) {
                return null;
            }

            return ((KeyEntry)entry).chain[0];
        }

        else {
            return null;
        }
    }



    /**
     * Returns the time at which the entry with the given alias was created.
     */
    public Date engineGetCreationDate(String alias) {

        Date returnValue = null;
        Object entry;
        
        entry = entries.get(alias.toLowerCase());

        if (entry != null && entry instanceof KeyEntry) {
            returnValue = ((KeyEntry)entry).date;
        }
        
        returnValue = (returnValue != null ? returnValue : new Date(0));
        return returnValue;
    }



    /**
     * Adds a key entry to the keystore.
     *
     * The private key is stored encrypted with the given password.
     */
    public void engineSetKeyEntry(
            String alias, Key key, char[] password,
            Certificate[] cert)
    throws KeyStoreException {
        synchronized (entries) {
            try {
                KeyEntry ka = new KeyEntry(this);

                if (!(key instanceof PrivateKey)) {
                    throw
                        new KeyStoreException(encodedStrings[4]);
                }

                if (key.getFormat().equals(encodedStrings[7]) ||
                    key.getFormat().equals(encodedStrings[5])) {

                    // Encrypt the private key into the key entry.
                    ka.protectedKey = encryptKey(
                            key.getEncoded(), password);
                } else {
                    throw new KeyStoreException(encodedStrings[3]);
                }


                if (cert != null) {

                    // Store the whole chain.
                    if (cert.length > 1 && !isChainValid(cert)) {
                        throw new KeyStoreException(encodedStrings[1]);
                    }

                    ka.chain = cert.clone();
                }

                ka.localKeyId = (encodedStrings[0] + (new Date()).getTime())
                                                    .getBytes(encodedStrings[6]);

                // Finally, store the key entry.
                entries.put(alias.toLowerCase(), ka);
            } catch (Exception e) {
                KeyStoreException kse =
                      new KeyStoreException(encodedStrings[2] + e);
                
                kse.initCause(e);
                throw kse;
            }
        }
    }


    //------------------------------------------------------------
    // encryptKey
    // Encrypts the encoded private key bytes with a password
    // based cipher.
    //------------------------------------------------------------
    private EncryptedPrivateKeyInfo encryptKey(
            byte[] pkey, char[] password)
        throws IOException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        EncryptedPrivateKeyInfo kd = null;

        try {
            AlgorithmParameters aps =
                createParameters(encodedStrings[14]);
            SecretKey skey =
                buildSecretKey(password);

            Cipher cipher = 
                Cipher.getInstance(encodedStrings[16]);

            // Encrypt the cleartext.

            cipher.init(Cipher.ENCRYPT_MODE, skey, aps);
            byte[] encrKey = cipher.doFinal(pkey);

            // Prepare the ASN.1 EncryptedPrivateKeyInfo
            // encoding.

            AlgorithmId ai = new AlgorithmId(
                PKCSOID.PBEWITHSHAAND3KEYTRIPLEDESCBC_OID,
                aps.getEncoded());
            kd = new EncryptedPrivateKeyInfo(ai, encrKey);
        }
        
        catch (Exception e) {
            UnrecoverableKeyException ke =
                new UnrecoverableKeyException(encodedStrings[15]
                + e.getMessage());

            ke.initCause(e);
            throw ke;
        }

        return kd;
    }


    //-------------------------------------------------------------
    // createParameters
    // PBE parameters with a fresh salt and 1024 iterations.
    //-------------------------------------------------------------
    private AlgorithmParameters createParameters(
        String algorithm) throws IOException
    {
        AlgorithmParameters aps = null;

        PBEParameterSpec su = new PBEParameterSpec(generateSalt(),
          1024);

        try {
            aps = AlgorithmParameters.getInstance(algorithm);
            aps.init(su);
        }
        catch (Exception e) {

            IOException ioe =
            new IOException(encodedStrings[22] +
            e.getMessage());
    
            ioe.initCause(e);
            throw ioe;
        }

        return aps;
    }


    //------------------------------------------------------
    // generateSalt
    // returns MAC_SIZE random bytes.
    //------------------------------------------------------
    private byte [] generateSalt()
    {
        byte [] salt = new byte[MAC_SIZE];

        if (random == null)
        {
            random = new java.security.SecureRandom();
        }

        return random.generateSeed(MAC_SIZE);
    }


    //---------------------------------------------------------
    // buildSecretKey
    // Builds a PBE secret key from the password.
    //---------------------------------------------------------
    private SecretKey buildSecretKey(
        char [] password) throws IOException
    {
        SecretKey key = null;

        try
        {
            PBEKeySpec keySpec = new PBEKeySpec(password);

            key = SecretKeyFactory.getInstance(encodedStrings[14])
                .generateSecret(keySpec);

        }
        catch (Exception thr)
        {
            IOException ioe = new IOException(encodedStrings[19] +
                thr.getMessage());
    
            ioe.initCause(thr);
            throw ioe;
        }

        return key;
    }



    //-------------------------------------------------------
    // isChainValid
    // checks that each cert's issuer is the subject of the
    // next cert in the chain.
    //------------------------------------------------------
    private boolean isChainValid(Certificate chain[]) {

        for (int i = 0; i < chain.length-1; i++) {
            if (!((X509Certificate)chain[i]).getIssuerX500Principal().equals(
                  ((X509Certificate)chain[i + 1]).getSubjectX500Principal()))
                    return false;
        }
        return true;
    }



    /**
     * Assigns the given protected key to the given alias.
     * Not supported; always throws.
     */
    public void engineSetKeyEntry(
		String alias, byte[] key, Certificate[] cert)
	 throws KeyStoreException {

        throw new KeyStoreException(encodedStrings[17]);

    }



    /**
     * Assigns the given certificate to the given alias.
     * Not supported; always throws.
     */
    public void engineSetCertificateEntry(
				String alias, Certificate cert)
	                        throws KeyStoreException {

        Object entry;

        entry = entries.get(alias.toLowerCase());
        
        if (entry != null && entry instanceof KeyEntry) {
            throw new KeyStoreException(encodedStrings[9]);
        } else {
            throw new KeyStoreException(encodedStrings[8]);
        }
	
    }



    /**
     * Deletes the entry with the given alias.
     */
    public void engineDeleteEntry(String alias) 
	throws KeyStoreException {

        synchronized (entries) {
            entries.remove(alias.toLowerCase());
        }

    }



    /**
     * Returns an enumeration of the alias names.
     */
    public Enumeration engineAliases() {

        return Collections.enumeration(entries.keySet());


    }



    /**
     * Returns true if the given alias exists.
     */
    public boolean engineContainsAlias(String alias) {

        return entries.containsKey(alias.toLowerCase());

    }



    /**
     * Returns the number of entries in the keystore.
     */
    public int engineSize() {

        return entries.size();

    }



    /**
     * Returns true if the entry identified by the given alias
     * is a key entry.
     */
    public boolean engineIsKeyEntry(String alias) {

        Object entry;

        boolean returnValue = false;

        entry = entries.get(alias.toLowerCase());
        
        if (entry != null && entry instanceof KeyEntry) {
            returnValue = true;
        }
        
        // else ret false
        return returnValue;
    }



    /**
     * Returns true if the entry identified by the given alias
     * is a certificate entry. This store holds none.
     */
    public boolean engineIsCertificateEntry(String alias) {

	return false;
    }



    /**
     * Returns the (alias) name of the first keystore entry whose certificate
     * matches the given certificate.
     */
    public String engineGetCertificateAlias(Certificate cert) {

        Enumeration e;
        String alias;
        Object entry;
        
        e = Collections.enumeration(entries.keySet());

        while (e.hasMoreElements()) {
            alias = (String)e.nextElement();
            entry = entries.get(alias);
            
            if (entry instanceof KeyEntry)
                if (((KeyEntry)entry).chain != null)
                    if (((KeyEntry)entry).chain[0].equals(cert))
                        return alias;
        }
        
        // else
        return null;
    }


    private static final int MAC_SIZE = 20;


    /**
     * Stores the keystore in PKCS12 format, using the given
     * <code>OutputStream</code> and
     * <code>char[]</code> password.
     */
    public void engineStore(OutputStream stream, char[] password)
          throws IOException, NoSuchAlgorithmException, CertificateException {

        synchronized (entries) {
        
            if (password == null) {
                throw new IllegalArgumentException(encodedStrings[11]);
            }
            
            try {
                // create the PFX
                PFX pfx = new PFX();
                
                Enumeration e = Collections.enumeration(entries.keySet());
                while (e.hasMoreElements()) {
                    String alias = (String)e.nextElement();
                    Object entry = entries.get(alias);
                    
                    // write key
                    if (entry instanceof KeyEntry) {
                        pfx.addShroudedKey(((KeyEntry)entry).protectedKey, alias, ((KeyEntry)entry).localKeyId);
                    
                        // write cert chain
                        Certificate[] cc = ((KeyEntry)entry).chain;
                        if (cc != null) {
                            for (int i = 0 ; i < cc.length; i++) {
                                pfx.addCertificate(cc[i], alias, ((KeyEntry)entry).localKeyId);
                            }
                        }
                    }
                }
                
                // protect the integrity of the contents and then write
                // it
                pfx.protect(encodedStrings[10], password);


                // encode the PFX to stream
                pfx.encode(stream);
            }

            catch (Exception e) {
                throw new IOException(encodedStrings[12] + e.getMessage());
            }
            
        } // synchronize

    }


    /**
     * Loads the keystore from the given <code>InputStream</code>.
     * Nothing is loaded unless both the stream and the password are
     * given; the password is used to check the integrity of the
     * keystore data.
     */
    public void engineLoad(InputStream stream, char[] password)
          throws IOException, NoSuchAlgorithmException, CertificateException {

        synchronized (entries) {
        
            if (stream == null || password == null)
                return;
            
            byte [] data = stream.readAllBytes();
            
            // decode the PFX
            PFX pfx = new PFX(data);
            
            // check the mac
            boolean ok = pfx.verifyMac(password);
            if (!ok)
                throw new IOException(encodedStrings[21]);
            
            // get the shrouded key bags from the encoded authenticated
            // safe
            EncryptedPrivateKeyInfo [] encPrivateKeyInfo = null;;
            
            try {
                encPrivateKeyInfo = pfx.getShroudedKeys(password);
            }
            
            catch (Exception e) {
                throw new IOException(encodedStrings[20] + e.getMessage());
            }

            if (encPrivateKeyInfo != null) {
            
                try {

                    for (int i = 0; i < encPrivateKeyInfo.length; i++) {
                    
                        // insert shrouded key into keystore
                        KeyEntry entry = new KeyEntry(this);
                        entry.protectedKey = encPrivateKeyInfo[i];

                        // get the keyId
                        entry.localKeyId =
                            pfx.getLocalKeyIdOfShroudedKey(
                                                        entry.protectedKey, password);

                        // The keyId may carry the creation time.
                        String alias = 
                                new String(entry.localKeyId, encodedStrings[6]);

                        Date creationDate = null;

                        if (alias.startsWith(encodedStrings[0])) {
                            try {
                                creationDate =
                                new Date(Long.parseLong(alias.substring(5)));
                            } catch (Exception e) {
                                creationDate = null;
                            }
                        }

                        if (creationDate == null) {
                            creationDate = new Date(0);
                        }

                        entry.date = creationDate;

                        //----------------------------------------------------
                        // Find a certificate that matches the private key
                        // using getCertificatesByLocalKeyId. Each possible
                        // cert is checked by signing with the private key
                        // and verifying with the cert's public key.
                        //----------------------------------------------------
                        Certificate [] clist =
                            findSignerChain(entry.protectedKey, entry.localKeyId, password, pfx);
                        if (clist != null) {
                            entry.chain = clist.clone();
                        }

                        // Without a friendly name, the alias is the serial
                        // number, subject DN and issuer DN of the first
                        // cert, or a counter when there is no cert.
                        String pAlias = pfx.getFriendlyNameOfShroudedKey(
                                                        entry.protectedKey, password);

                        if (pAlias == null) {
                            if (entry.chain == null) {
                                pAlias = nextAlias();
                            } else {
                                pAlias =
                            ((X509Certificate)entry.chain[0]).getSerialNumber()
                                .toString() + ((X509Certificate)
                            entry.chain[0]).getSubjectDN().toString() +
                            ((X509Certificate) entry.chain[0]).getIssuerDN()
                                .toString();
                            }
                        }

                        entries.put(pAlias.toLowerCase(), entry);
                    }
                }

                catch (Exception e) {
                    throw new IOException(encodedStrings[20] + e.getMessage());
                }

            } // encPrivateKeyInfo != null
        
        } // synchronized
    }
 

    /******************************************************************
    // copyPrivateKey
    //
    // copies a private key through its PKCS#8 encoding into a key
    // made by the named provider's KeyFactory
    // throws
    //   Exception
     ******************************************************************/
    private PrivateKey copyPrivateKey(
        PrivateKey privateKey) throws Exception
    {
        PrivateKey cleanKey;

        PKCS8EncodedKeySpec pKeySpec = 
            new PKCS8EncodedKeySpec(privateKey.getEncoded());

        KeyFactory factory = KeyFactory.getInstance(
            privateKey.getAlgorithm(), encodedStrings[13]);

        cleanKey = factory.generatePrivate(pKeySpec);

        return cleanKey;
    }

    /**
     * Finds the certificates for the given key id and checks which one
     * holds the public key of the encrypted private key, by signing and
     * verifying test data.
     *
     * If that certificate verifies itself, only it is returned. Otherwise
     * a chain is built from it by following issuer names. Returns null
     * when no certificate matches.
     */
    private Certificate[] findSignerChain(
            EncryptedPrivateKeyInfo privInfo,
            byte [] keyID, char [] password, PFX pfx) throws Exception {

            PrivateKeyInfo pInfo;

            Signature sig = null;

            Certificate[] certs = pfx.getCertificatesByLocalKeyId
                                                    (password, keyID);

            Certificate publicKeyCert = null;

            if (certs != null) {
                for (Certificate cert : certs) {

                    boolean passed = false;
                    sig = Signature.getInstance(
                        ((X509Certificate)cert).getSigAlgName(), encodedStrings[13]);

                    pInfo = new PrivateKeyInfo(
                        privInfo.decrypt(password));

                    try {
                        sig.initSign(copyPrivateKey(pInfo));
                        sig.update(encodedStrings[23].getBytes());
                        byte[] sigBytes = sig.sign();

                        sig.initVerify(cert.getPublicKey());
                        sig.update(encodedStrings[23].getBytes());
                        passed = sig.verify(sigBytes);
                    } catch (InvalidKeyException e) {
                        // the key is of another type than this algorithm takes
                    }

                    if (passed) {
                        publicKeyCert = cert;

                        break;
                    }
                    // else private key will not sign with given cert
                }

                if (publicKeyCert != null)
                {
                    try
                    {
                        publicKeyCert.verify(publicKeyCert.getPublicKey());
                        return new Certificate [] { publicKeyCert };
                    }
                    catch (Exception exc)
                    {
                        boolean foundStart = false;
                        Certificate compCert = publicKeyCert;
                        Certificate [] outCerts = null;
                    
                        LinkedList passed = new LinkedList();
                        passed.add(publicKeyCert);
                        Principal key_DN = ((X509Certificate)compCert)
                            .getIssuerDN();

                        //---------------------------------------------
                        // Repeatedly look for the cert whose subject is
                        // the current issuer, append it and restart the
                        // search, until a self-issued cert is reached.
                        //---------------------------------------------
                        for (int i = 0; !foundStart && i < certs.length; i++)
                        {
                            Principal cmath = ((X509Certificate)(certs[i]))
                                .getSubjectDN();

                            if (cmath.equals(key_DN))
                            {
                                passed.add(certs[i]);
                                key_DN =
                                    ((X509Certificate)(certs[i]))
                                    .getIssuerDN();

                                if (!cmath.equals(key_DN))
                                {
                                    // restart the search from the start
                                    i = -1;
                                    continue;
                                }

                                foundStart = true;
                            }
                        }

                        outCerts = new Certificate [passed.size()];
                        for (int i = 0; i < outCerts.length; i++)
                        {
                            outCerts[i] = (Certificate) passed.get(i);
                        }

                        passed.clear();

                        return outCerts;
                    }
                }
            } // done cleanup (if)
            return null;
    }

    private String nextAlias() {

        aliasCounter++;

        return String.valueOf(aliasCounter);

    }


    /**
     * Converts the string to a char array; a one-char string has its
     * char XORed with 0x53.
     */
    private static char [] xorChars(String s)
    {
        char [] bytes = s.toCharArray();

        if (bytes.length == 1)
        {
            bytes[0] ^= 0x53;
        }

        return bytes;
    }


    /**
     * Decodes the chars in place by XOR with a repeating five-value key
     * and returns the interned string.
     */
    private static String xorDecode(char [] bytes)
    {
        int i = 0;
        int tab = 0;
        int mod = 0;
        int len = bytes.length;

        while (i < len)
        {
            mod = i % 5;
            switch (mod)
            {
                case 0:
                {
                    tab = 0x53 - 0x52;
                }
                break;
                case 1:
                {
                    tab = 26;
                }
                break;
                case 2:
                {
                    tab = 0x53 ^ 0x60;
                }
                break;
                case 3:
                {
                    tab = 103;
                }
                break;
                case 4:
                {
                    tab = 0x53;
                }
                break;
            }

            (bytes[i]) ^= tab;
            i++;
        }

        return new String(bytes).intern();
    }
}
