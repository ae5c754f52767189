package com.ibm.security.krb5.internal.crypto;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.i18n.I18NException;
import com.ibm.security.krb5.Krb5Debug;
import com.ibm.security.krb5.internal.KrbApErrException;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final public class Des3EType extends EncryptionTypeBase {
    
    // For KEY DERIVATION
    public static final int KD_AS_REQ_PA_ENC_TS              = 1;
    public static final int KD_KDC_REP_TICKET                = 2;
    public static final int KD_AS_REP_ENCPART                = 3;
    public static final int KD_TGS_REQ_AD_SESSKEY            = 4;
    public static final int KD_TGS_REQ_AD_SUBKEY             = 5;
    public static final int KD_TGS_REQ_AUTH_CKSUM            = 6;
    public static final int KD_TGS_REQ_AUTH                  = 7;
    public static final int KD_TGS_REP_ENCPART_SESSKEY      = 8;
    public static final int KD_TGS_REP_ENCPART_SUBKEY        = 9;
    public static final int KD_AP_REQ_AUTH_CKSUM             = 10;
    public static final int KD_AP_REQ_AUTH                   = 11;
    public static final int KD_AP_REP_ENCPART                = 12;
    public static final int KD_KRB_PRIV_ENCPART              = 13;
    public static final int KD_KRB_CRED_ENCPART              = 14;
    public static final int KD_KRB_SAFE_CKSUM                = 15;
    public static final int KD_APP_DATA_ENCRYPT              = 16;
    public static final int KD_APP_DATA_CKSUM                = 17;
    public static final int KD_KRB_ERROR_CKSUM               = 18;
    public static final int KD_AD_KDCISSUED_CKSUM            = 19;
    public static final int KD_AD_MTE                        = 20;
    public static final int KD_AD_ITE                        = 21;
    public static final int KD_GSS_DES_WRAP                  = 22;
    public static final int KD_GSS_DES_MIC                   = 23;
    public static final int KD_GSS_DES_SEQ                   = 24;
    public static final byte KD_CHECKSUM                     = (byte)0x99;
    public static final byte KD_ENCRYPTION                   = (byte)0xAA;
    public static final byte KD_INTEGRITY                    = (byte)0x55;
    
    public static final int KEY_SIZE = 24;
    public static final int NFOLD_SIZE                       = 21;
    public static final int BLOCK_SIZE                       = 8;
    public static final int SHA1_DIGEST_SIZE                 = 20;
    private static final byte[] KERBEROS = {};
    private static final byte[] ZERO_IV = 
        {0, 0, 0, 0, 0, 0, 0, 0};
    
    /**
     * @see <EM>EncryptionTypeBase</EM>
     */
    public int eType() {
        return 0x00000010;
    }

    private byte[] decrypted = null;

    /**
     * @see <EM>EncryptionTypeBase</EM>
     */
    public final byte[] decryptedData(byte[] cipherState) {
        return decrypted;
    }

    public int confounderSize() { return BLOCK_SIZE; }

    public int minimumPadSize() { return 0; }

    public int blockSize() { return BLOCK_SIZE; }

    public byte[] calculateChecksum(byte[] baseKey, int usage)
        throws KrbCryptoException {
    	return null;
    }
    
    public int checksumSize() { return -1; }

    public int checksumType() { return -1; }

    public int keyType() { return 0x00000010; }

    public int keySize() { return KEY_SIZE; }
    
    public final byte[] encrypt(byte[] data, byte[] key,
        byte[] cipherState) throws KrbCryptoException {
        
        I18NException.throwUnsupportedOperationException(strings[29]);
        return null;
    }
    
    public final void decrypt(byte[] data, byte[] key,
        byte[] cipherState) throws KrbApErrException, KrbCryptoException {
        
        I18NException.throwUnsupportedOperationException(strings[29]);
    }
    
    public final byte[] encrypt(byte[] data, byte[] key)
        throws KrbCryptoException {
        
        I18NException.throwUnsupportedOperationException(strings[29]);
        return null;
    }
    
    public final void decrypt(byte[] data, byte[] key)
        throws KrbApErrException, KrbCryptoException {
        
        I18NException.throwUnsupportedOperationException(strings[29]);
    }
    
    public final void decrypt(byte[] data, byte[] key, int usage)
        throws KrbApErrException, KrbCryptoException {
        
        decrypt(data,key,null,usage);
    }
    
    /**
     * Decrypts the data with a key derived for the given usage, verifies
     * the trailing HMAC-SHA1 checksum with a second derived key and strips
     * off the confounder. The result is kept for decryptedData().
     */
    public final void decrypt(byte[] data, byte[] key, byte[] cipherState,
        int usage) throws KrbApErrException, KrbCryptoException {
        
        if (Krb5Debug.on(7))
           new Krb5Debug(strings[2] + 
                              Thread.currentThread().getName() + strings[0]).
               out(7,DES3 + strings[26] + usage);
        
        checkInputs(data,key,cipherState,usage);
        
        if (data.length < 20)
            I18NException.throwIllegalArgumentException(strings[23]);

        if (cipherState == null)
            cipherState = ZERO_IV;

        byte[] Ki    = null;
        byte[] Ke    = null;
        try {
        
            byte [] constant = new byte[5];
            intToBytesMSBF(usage, constant);
        
            // Strip off the checksum bytes
            byte[] cipherText = new byte[data.length - SHA1_DIGEST_SIZE];
            System.arraycopy(data, 0, cipherText, 0, cipherText.length);

            constant[4] = KD_ENCRYPTION;
            Ke = deriveKey(key, constant);
        
            byte[] plainText = 
                des3encrypt(cipherText,cipherState,Ke, Cipher.DECRYPT_MODE);

            // verify checksum
            byte[] checksum = new byte[SHA1_DIGEST_SIZE];
            System.arraycopy(data, data.length - SHA1_DIGEST_SIZE, 
                      checksum, 0, SHA1_DIGEST_SIZE);

            constant[4] = KD_INTEGRITY;
            Ki = deriveKey(key, constant);
            byte[] chkSum = hmacSha1(plainText,Ki);
        
            if (!MessageDigest.isEqual(chkSum, checksum)) {
                if (Krb5Debug.on(7)) {
                    Krb5Debug kdebug = new Krb5Debug(strings[2] +
                        Thread.currentThread().getName() + strings[0]);
                    kdebug.out(7,DES3 + strings[27]);
                    kdebug.out(7,DES3 + strings[24] 
                        + new HexDumpEncoder().encodeBuffer(checksum));
                }
                throw new KrbApErrException(31);
            }

            if (plainText.length < confounderSize()) 
                throw new KrbApErrException(31, 
                    strings[28], null);
            
            // strip off confounder
            byte[] answer = new byte[plainText.length - confounderSize()];
            System.arraycopy(plainText,confounderSize(),
                             answer,0,answer.length);
            decrypted = answer;
            if (Krb5Debug.on(7)) {
                Krb5Debug kdebug = new Krb5Debug(strings[2] + 
                    Thread.currentThread().getName() + strings[0]);
                kdebug.out(7,DES3 + strings[25]);
                kdebug.out(7,decrypted);
            }
        } catch (KrbCryptoException kce) {
            throw kce;
        } catch (KrbApErrException kae) {
            throw kae;
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        } finally {
            if (Ke != null)
                Arrays.fill(Ke,(byte)0x00);
            if (Ki != null)
                Arrays.fill(Ki,(byte)0x00);
        }
    }
        
    public final byte[] encrypt(byte[] data, byte[] key, int usage)
        throws KrbCryptoException {
        return encrypt(data,key,null,usage);
    }
    
    /**
     * Encrypt the data using the following method:
     * <UL>
     * <LI>Prepend a block of random bytes (the confounder) to the plaintext
     * <LI>Zero-pad the confounded plaintext to a multiple of the block size
     * <LI>Encrypt it in CBC mode with a key derived for the given usage
     * <LI>Append an HMAC-SHA1 of the confounded plaintext
     * </UL>
     */
    public final byte[] encrypt(byte[] data, byte[] key, byte[] cipherState, 
        int usage) throws KrbCryptoException {
        
        if (Krb5Debug.on(7))
            new Krb5Debug(strings[2] + 
                Thread.currentThread().getName() + strings[0]).
                out(7,DES3 + strings[3] + usage);
        
        checkInputs(data,key,cipherState,usage);
        
        if (cipherState == null)
            cipherState = ZERO_IV;

        byte[] Ke2        = null;
        byte[] Ki2        = null;
        try {
        
            byte [] constant = new byte[5];
            intToBytesMSBF(usage,constant);
        
            constant[4] = KD_ENCRYPTION;
            Ke2 = deriveKey(key, constant);
        
            constant[4] = KD_INTEGRITY;
            Ki2 = deriveKey(key, constant);

            int remainder = data.length % blockSize();
            int padLength = 0;
            if (remainder != 0)
                padLength = blockSize() - remainder;

            // prepend confounder
            byte[] confounder = Confounder.bytes(confounderSize());
            int confoundedLength = confounder.length + data.length + padLength;
            byte[] plainText = new byte[confoundedLength];
            System.arraycopy(confounder,0, plainText, 0, confounder.length);
            System.arraycopy(data,0,
                             plainText,confounder.length,data.length);


            if (padLength != 0)
                Arrays.fill(plainText,confounder.length + data.length,
                            plainText.length,(byte)0x00);

            byte[] encryptedData = 
                des3encrypt(plainText, cipherState, Ke2, Cipher.ENCRYPT_MODE);
        
            byte[] hmac = hmacSha1(plainText, Ki2);

            byte[] answer = new byte[encryptedData.length + hmac.length];
        
            System.arraycopy(encryptedData, 0, 
                             answer, 0, encryptedData.length);
            System.arraycopy(hmac, 0, 
                             answer, encryptedData.length, hmac.length);

            if (Krb5Debug.on(7)) {
                Krb5Debug kdebug = new Krb5Debug(strings[2] + 
                    Thread.currentThread().getName() + strings[0]);
                kdebug.out(7,DES3 + strings[1]);
                kdebug.out(7,answer);
            }
        
            return answer;
        } catch (KrbCryptoException kce) {
            throw kce;
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        } finally {
            if (Ke2 != null)
                Arrays.fill(Ke2,(byte)0x00);
            if (Ki2 != null)
                Arrays.fill(Ki2,(byte)0x00);
        }
    }
    
    private void checkInputs(byte[] data, byte[] key, byte[] cipherState, 
        int usage) {
        
        if (data == null)
            I18NException.throwIllegalArgumentException(strings[15]);

        if (key == null)
            I18NException.throwIllegalArgumentException(strings[13]);
        
        if (key.length != KEY_SIZE)
            I18NException.throwIllegalArgumentException(strings[16],
                                    new Integer[] {new Integer(KEY_SIZE),  
                                                   new Integer(key.length)});
        
        if ((cipherState != null) && 
            cipherState.length != blockSize())
            I18NException.throwIllegalArgumentException(strings[14],
                                    new Integer[] {new Integer(blockSize()),
                                                   new Integer(cipherState.length)});
    }
    
    public static final byte[] des3encrypt(byte[] plainText, byte[] ivec,
        byte[] rawkey, int encryptMode)
        throws KrbCryptoException {
    
        try {
            Cipher c = Cipher.getInstance(strings[20]);
            SecretKeySpec key = new SecretKeySpec(rawkey,strings[22]);
            byte[] iv = (ivec == null?ZERO_IV:ivec);
            IvParameterSpec param = new IvParameterSpec(iv);
            c.init(encryptMode, key, param, new SecureRandom());
            
            byte[] encrypted = 
                c.doFinal(plainText);

            if (Krb5Debug.on(7)) {
                Krb5Debug kdebug = new Krb5Debug(strings[2] + 
                    Thread.currentThread().getName() + strings[0]);
                kdebug.out(7,DES3 + strings[21]);
                kdebug.out(7,encrypted);
            }
            return encrypted;
            
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        }
    }

    static final byte[] hmacSha1(byte[] plainText, byte[] Ki) 
        throws KrbCryptoException {
        
        byte[] answer = null;
        try {
            Mac mac = Mac.getInstance(strings[8]);
            SecretKeySpec skey = new SecretKeySpec(Ki,strings[6]);          
            mac.init(skey);
            mac.update(plainText);
            answer = mac.doFinal();
        } catch (Exception e) {
           throw new KrbCryptoException(e.toString(), true);
        }
        if (answer.length != SHA1_DIGEST_SIZE) {
            throw new KrbCryptoException(
                strings[9], 
                new Integer[] {new Integer(answer.length),
                               new Integer(SHA1_DIGEST_SIZE)});
        }
        if (Krb5Debug.on(7)) {
            Krb5Debug kdebug = new Krb5Debug(strings[2] + 
                Thread.currentThread().getName() + strings[0]);
            kdebug.out(7,DES3 + strings[7]);
            kdebug.out(7,answer);
        }
        return answer;
    }

    static final void intToBytesMSBF(int value, byte[] outArr) {
        outArr[0] = (byte) (value >>> 24);
        outArr[1] = (byte) (value >>> 16);
        outArr[2] = (byte) (value >>> 8);
        outArr[3] = (byte) (value);
    }
        
    private static final byte[] intToBytesMSBF(int value) {
        byte[] answer = new byte[4];
        answer[0] = (byte) (value >>> 24);
        answer[1] = (byte) (value >>> 16);
        answer[2] = (byte) (value >>> 8);
        answer[3] = (byte) (value);
        return answer;
    }
    
    public static final byte[] stringToKey(String passwd) throws KrbCryptoException {
       
        if (passwd == null)
            I18NException.throwIllegalArgumentException(strings[10]);
        
        byte[] passwdKey = makeKey((new NFolder(passwd)).fold(NFOLD_SIZE));
    
        return deriveKey(passwdKey, KERBEROS);
    }
    
    public static final byte[] stringToKey(String passwd, String salt) 
        throws KrbCryptoException {
       
        if (salt != null)
            return stringToKey(passwd + salt);
        else
            return stringToKey(passwd);
    }

    public static final byte[] deriveKey(byte[] key, String constant)
        throws KrbCryptoException {
    
        if (constant == null)
            I18NException.throwIllegalArgumentException(strings[4]);
        byte[] constantBytes = null;
        try {
            constantBytes = constant.getBytes(strings[5]);
        } catch (Exception e) {
            constantBytes = constant.getBytes();
        }
        
        return deriveKey(key, constantBytes);
    }

    public static final byte[] deriveKey(byte[] key, int constant)
        throws KrbCryptoException {
        
        return  deriveKey(key, intToBytesMSBF(constant));
    }
    
    public static final byte[] deriveKey(byte[] key, byte[] constant)
        throws KrbCryptoException {
        
        if (key == null)
            I18NException.throwIllegalArgumentException(strings[13]);
        
        if (constant == null)
            I18NException.throwIllegalArgumentException(strings[4]);
        
        if (key.length != KEY_SIZE)
            I18NException.throwIllegalArgumentException(strings[16],
                                    new Integer[] {new Integer(KEY_SIZE),  
                                                   new Integer(key.length)});
        
        if (Krb5Debug.on(7)) {
            Krb5Debug kdebug = new Krb5Debug(strings[2] + 
                Thread.currentThread().getName() + strings[0]);
            kdebug.out(7,DES3 + strings[17] );

            kdebug.out(7,DES3 + strings[19]);
            kdebug.out(7,constant);
        }
        
        byte [] constantState = null;
        byte [] foldedConstant = null;
        byte [] out = null;
        try {
            constantState = new byte[BLOCK_SIZE];
            out = new byte[BLOCK_SIZE];
            foldedConstant = new byte[NFOLD_SIZE];
        
            if (constant.length == BLOCK_SIZE) {
                System.arraycopy(constant,0,constantState,0,BLOCK_SIZE);
            } else {
                constantState = (new NFolder(constant)).fold(BLOCK_SIZE);
            }
            int offset = 0;


            do {
                out = des3encrypt(constantState, null, key, Cipher.ENCRYPT_MODE);

                if ((NFOLD_SIZE - offset) <= BLOCK_SIZE) {
                    System.arraycopy(out,0,foldedConstant,offset,NFOLD_SIZE-offset);
                    break;
                }

                System.arraycopy(out,0,foldedConstant,offset,BLOCK_SIZE);
                System.arraycopy(out,0,constantState,0,BLOCK_SIZE);
                offset += BLOCK_SIZE;
            } while(true);
        } finally {
            if (constantState != null)
                Arrays.fill(constantState,(byte)0x00);
            if (out != null)
               Arrays.fill(out,(byte)0x00);
        }

        byte[] answer = makeKey(foldedConstant);                
        if (Krb5Debug.on(7)) {
            Krb5Debug kdebug = new Krb5Debug(strings[2] + 
                Thread.currentThread().getName() + strings[0]);
            kdebug.out(7,DES3 + strings[18]);
        }
        return answer;
    }
    
    /**
     * Take the string of bytes and put them into
     * 24 bytes of key.  Some things to note:
     * <UL>
     * <LI>The input is 21 bytes long, the output 24 bytes
     * <LI>Each group of 7 input bytes is copied and followed by a byte
     *     built from the low bits of those 7 bytes
     * <LI>DES parity is then set on each 8-byte key
     * </UL>
     */
    private static final byte[] makeKey(byte[] foldedConstant) {
        
        if (foldedConstant == null)
            I18NException.throwIllegalArgumentException(strings[11]);
        
        if (foldedConstant.length != NFOLD_SIZE)
            I18NException.throwIllegalArgumentException(strings[12],
                                    new Integer[] {new Integer(foldedConstant.length),
                                                   new Integer(NFOLD_SIZE)});
        
        byte[] answer = new byte[KEY_SIZE];
        for (int i = 0; i < 3; i++) {
            System.arraycopy(foldedConstant, (i*7), answer, (i*8), 7);
            answer[(i*8)+7] = 
                // bit 0
                (byte)((((answer[i*8] & 0xff) & 0x01) << 1) |
                // bit 1
                       (((answer[(i*8)+1] & 0xff) & 0x01) << 2) |
                // bit 2
                       (((answer[(i*8)+2] & 0xff) & 0x01) << 3) |
                // bit 3
                       (((answer[(i*8)+3] & 0xff) & 0x01) << 4) |
                // bit 4
                       (((answer[(i*8)+4] & 0xff) & 0x01) << 5) |
                // bit 5
                       (((answer[(i*8)+5] & 0xff) & 0x01) << 6) |
                // bit 6
                       (((answer[(i*8)+6] & 0xff) & 0x01) << 7));
            
            DesKeyParity.setParity(answer,(i*8));
        }
        return answer;
    }


    private static String DES3 = fromXorChars(toXorChars(fromMaskedChars(toMaskedChars(""))));
    private static String[] strings =  { fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))),
                                         fromXorChars(toXorChars(fromMaskedChars(toMaskedChars("")))) };

    // The following four methods decode the class's string constants.
    private static char[] toXorChars(String str) {
        char[] trans = str.toCharArray();
        if (trans.length >= 2) {
            return trans;
        }
        if (trans.length == 0) {
            return trans;
        }

        trans[0] ^= '\u0063';
        return trans;
    }

    private static String fromXorChars(char[] trans) {
        for (int i = 0; i < trans.length; i++) {
            char x = trans[i];
            switch(i % 5) {
                case 0: x ^= '\u0057';
                break;
                case 1: x ^= '\u0009';
                break;
                case 2: x ^= '\u0034';
                break;
                case 3: x ^= '\u0073';
                break;
                default: x ^= '\u0063';
                break;
            }
            trans[i] = x;
        }
        return (new String(trans)).intern();
    }

    private static char[] toMaskedChars(String str) {
        char[] trans = str.toCharArray();
        if (trans.length >= 2) {
            return trans;
        }
        if (trans.length == 0) {
            return trans;
        }

        trans[0] ^= '\u0010';
        return trans;
    }

    private static String fromMaskedChars(char[] trans) {
        for (int i = 0; i < trans.length; i++) {
            char x = trans[i];
            switch(i % 5) {
                case 0: x ^= '\u003c';
                break;
                case 1: x ^= '\u0032';
                break;
                case 2: x ^= '\u004b';
                break;
                case 3: x ^= '\u0039';
                break;
                default: x ^= '\u0010';
                break;
            }
            trans[i] = x;
        }
        return (new String(trans)).intern();
    }
}
