package com.ibm.crypto.tools;
import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerOutputStream;
import com.ibm.security.util.DerValue;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public final class KeyTool {

    private static boolean isDebug;
    private String alias = null;
    private String sigAlg = null;
    private int keySize = -1;
    private boolean rfc = false;
    /**
     * The default validity is 90 days.
     */
    private long validityDays = (long) ((long) (30*3));
    private String inputFile = null;
    private String trustStore = null;
    private String dName = null;
    private String outputFile = null;
    private String providerName = null;
    private char[] storePassword = null;
    private char[] keyPassword = null;
    private char[] destKeyPasswordChars = null;
    private String csrFile = null;
    private static final ResourceBundle messages;
    static char[] hexChars;
    static String blankValue;
    private static String[] strings;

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
	 // Usage always ends the process with status 1, so no caller continues after printUsage.
	 System.exit(1);
       }

    private void failAndExit()
    {
      System.err.println(messages.getString(strings[3])); 
      // In debug mode this throws instead of exiting, so the failure surfaces as an exception in
      // the caller.
      if (isDebug) {throw new RuntimeException(strings[2]); } else {System.exit(1); }
    }

    // Splits the name into a 3-character prefix, the rest of the first token and the second token.
    private String[] parseFields(String dname) throws Exception
    {
     String[] Dstrings = {"","",""}; 
     String DN = "";
     StringTokenizer dn = new StringTokenizer(dname, blankValue);
     if (dn.hasMoreTokens()) {DN = dn.nextToken();}
     if (dn.hasMoreTokens()) {Dstrings[2] = dn.nextToken();}
     // An empty name, or a first token shorter than three characters, makes substring throw
     // StringIndexOutOfBoundsException. Tokens after the second are ignored.
     if (DN != null) { Dstrings[0] = DN.substring(0, 3); Dstrings[1] = DN.substring(3); }
     return Dstrings;
    }

    // verify if input arg is alphabetic.
    static boolean isAlphabetic(String arg)
    {
        for (int i = 0; i < arg.length(); i++) {
            // Only ASCII letters pass, compared after lowercasing. An empty string returns true.
            char c = arg.toLowerCase().charAt(i);
            if (c < 'a' || c > 'z') { return false; }
        }
        return true;
    }

    static void checkHexChars(String arg) throws Exception
    {
        // verify that every character is a hex digit
	for (int i = 0; i < arg.length(); i++) {	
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

        // The end is inclusive. A start above the end yields an empty array.
        while (index.compareTo(end) <= 0) {
            byte[] subjectId = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            StringBuffer sbuf = new StringBuffer(dn);
            byte[] temp = index.toByteArray();
            // Right-aligns the value in nine bytes, zero-padded on the left. For example, 0x1A2B
            // gives {0x1A,0x2B} in positions 7 and 8. A value whose toByteArray is longer than
            // nine bytes makes arraycopy throw; parseRange keeps both bounds within that limit.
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

        // Both bounds are required. A null or empty bound is reported together with the unique ID.
        if (rangeStart == null || rangeStart.equals("") || rangeEnd == null || rangeEnd.equals("")) { 
	 Object[] Messages = {uniqueId};
	 MessageFormat form = new MessageFormat(messages.getString(strings[29]));
	 throw new Exception(form.format(Messages));
      } 

        byte[] subjectIdRangeStart = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        byte[] subjectIdRangeEnd = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // The hex check runs on the upper-cased text, while the radix-16 parse takes the original
        // text, which accepts either case.
        checkHexChars(rangeStart.toUpperCase());
        checkHexChars(rangeEnd.toUpperCase());
        bigIntRangeStart = new BigInteger(rangeStart, 16);
        byte[] begin = bigIntRangeStart.toByteArray();
        bigIntRangeEnd = new BigInteger(rangeEnd, 16);
        byte[] finish = bigIntRangeEnd.toByteArray();

        // toByteArray can add a leading zero sign byte. "FF" gives {0x00,0xFF}, two bytes.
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
        int fileSize = ins.available();
        // An empty input file is rejected before the destination private key is looked up.
        if (fileSize == 0) {throw new Exception(inFile + messages.getString(strings[178])); }
       
        byte[] fileData = new byte[fileSize];
        ins.read(fileData);
        PrivateKey dstPriKey = getPrivateKey2(dstAlias, dstKS, storePassword);
        if (dstPriKey == null) {  
	  MessageFormat form = new MessageFormat(messages.getString(strings[177]));
          Object[] Messages = {dstAlias};
	  throw new Exception(form.format(Messages));
        }

        // Each entry: 4-byte length, then a tag byte followed by DER data.
        while (offset < fileSize) {
            byte[] header = new byte[4];  
            // Fewer than four bytes left means the header is truncated.
            if (fileSize - offset < header.length) {throw new Exception(messages.getString(strings[176]));  }
            System.arraycopy(fileData, offset, header, 0, header.length);
            offset += header.length;
            int length = bytesToInt(header);
            // The length must cover at least the tag byte and must fit in what is left of the
            // file. This also rejects negative values from bytesToInt.
            if (length < 1 || length > fileSize - offset) {throw new Exception(messages.getString(strings[176]));  }
            byte[] entryData = new byte[length];
            System.arraycopy(fileData, offset, entryData, 0, entryData.length);
            offset += entryData.length;
            byte tag = entryData[0];
            if (getEntryTag() != tag) {throw new Exception(messages.getString(strings[176]));  }

            // Skips the tag byte and reads the fields in the order writeKeyEntry writes them:
            // alias, key algorithm, wrapped key.
            DerInputStream dis = new DerInputStream(entryData, 1, length - 1);
            String srcAlias = dis.getGeneralString();
            String wrappedAlg = dis.getGeneralString();
            byte[] wp = dis.getOctetString();
            SecretKey sk = unwrapKey(wp, wrappedAlg, dstPriKey, providerName);
            // A duplicate alias stops the import. Entries added before it are saved and counted,
            // and neither it nor any later entry is imported.
            if (dstKS.containsAlias(srcAlias)) { 
		   if (count > 0) { saveKeyStore(); }
                   System.err.println(count + messages.getString(strings[175])); 
	 	     MessageFormat form = new MessageFormat(messages.getString(strings[179]));
                     Object[] Messages = {srcAlias}; 
		     throw new Exception(form.format(Messages));  
             }
            // An imported key is stored under keyPassword with no certificate chain.
            dstKS.setKeyEntry(srcAlias, sk, keyPassword, (Certificate[]) null);
            count++;
        }
        if (count > 0) saveKeyStore();
        System.err.println(count + messages.getString(strings[175])); 
    }


    private void writeKeyEntry(String alias, PublicKey dstPK, KeyStore ks, OutputStream out)
         throws Exception
    {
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
        // The length prefix counts the tag byte plus the DER body. For a 40-byte body the prefix
        // is 41, which lets importKeys read the tag from entryData[0] and parse the remaining
        // length - 1 bytes.
        int len = entry.toByteArray().length + 1;
        byte tag = getEntryTag();
        out.write(intToBytes(len));
        out.write((byte) tag);
        out.write(entry.toByteArray());
    }

    private void exportKeys(String[] aliases,  PublicKey dstPubKey, KeyStore ks)   throws Exception
    {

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
        // A null key password prints usage, which exits the JVM, so the return below is reached
        // only with a password.
        if  (keyPassword != null) 
        {
           if (ks.containsAlias(alias)) {
	      try { 
                  KeyStore.Entry entry = ks.getEntry(alias, prot);
                  // Only secret-key entries are returned. A missing alias or another entry type
                  // leaves null, which writeKeyEntry reports by alias.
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

    private PrivateKey getPrivateKey2(String alias, KeyStore ks, char [] passwd) throws Exception
    {
        PrivateKey key = null;
	try 
	{ key = (PrivateKey) ks.getKey(alias, passwd); }
	catch (Exception e) {}
        return key;
    } 

    private PublicKey getPublicKey2(String alias, KeyStore ks) throws Exception
    {
    
        PublicKey key = null;
        // A private-key entry gives the public key of the first certificate in its chain. A
        // trusted-certificate entry gives its certificate's key. Any other case returns null.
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

        // The cipher is chosen by the public key's algorithm name alone, for example "RSA", so
        // provider defaults for mode and padding apply. unwrapKey chooses its cipher the same way
        // and must resolve to the same transformation.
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

    if (provider == null || provider.equals("")) { c = Cipher.getInstance(pkAlg); } else { c = Cipher.getInstance(pkAlg, provider); }

    c.init(Cipher.UNWRAP_MODE, dstPriKey);
    // The key is rebuilt under the algorithm name stored beside it in the entry.
    sk = (SecretKey) c.unwrap(wrapped, wrappedAlg, Cipher.SECRET_KEY);
    return sk;

    }


    static final int bytesToInt(byte[] b)
    {
    int x;
    // Big-endian decode. Only b[0] is left unmasked, so its sign becomes the sign of the int. For
    // example, {0,0,1,2} gives 258, and a first byte of 0x80 or more gives a negative value.
    x = b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
    return x;
    }

    static final byte[] intToBytes(int i)
    {
    byte[] b = new byte[4];
    // Big-endian encode, the inverse of bytesToInt: 258 becomes {0,0,1,2}.
    b[0] = (byte) (i >> 24); b[1] = (byte) (i >> 16);
    b[2] = (byte) (i >> 8);  b[3] = (byte) i;
    return b;
    }

    static byte getEntryTag()
    {
    byte tag;
    // writeKeyEntry and importKeys both use this one value. Changing it makes files written
    // earlier fail the tag check on import.
    tag = (byte) DerValue.createTag((byte) 0x80, true, (byte) 0);
    return tag;
    }

    private static char[] scrambleToChars (String s)
    {
	char[] strChars = s.toCharArray();
	// Only a one-character string is changed, XORed with 124; longer strings come back as their
	// characters unchanged. An empty string makes the index throw ArrayIndexOutOfBoundsException.
	if (strChars.length < 2) {strChars[0] = (char) ((char)124 ^ strChars[0]); }
	return strChars;
    }

    // XORs each character with a repeating five-value key and interns the result.
     private static String unscrambleToString (char[] s)
    {
        char c;
        for (int index = 0; index < s.length; index++) 
        {
           // The array passed in is overwritten in place, and the result is interned. XOR undoes
           // itself, so running the same pass twice restores the input.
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
        return new String(s).intern();
    }

}
