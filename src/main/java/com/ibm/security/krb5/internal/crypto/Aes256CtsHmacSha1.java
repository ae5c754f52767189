package com.ibm.security.krb5.internal.crypto;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.i18n.I18NException;
import com.ibm.security.krb5.Krb5Debug;
import com.ibm.security.krb5.internal.KrbApErrException;

import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements the AES256-CTS-HMAC-SHA1-96 encryption type, defined
 * in RFC 3962.
 * 
 * Handles encryption and decryption with a usage value, per RFC 3961, and
 *      string-to-key conversion, per RFC 3962.
 */
public final class Aes256CtsHmacSha1 extends EncryptionTypeBase {

    /** Unique usage number. */
    public static final int USAGE_1 = 1;
    /** Unique usage number. */
    public static final int USAGE_2 = 2;
    /** Unique usage number. */
    public static final int USAGE_3 = 3;
    /** Unique usage number. */
    public static final int USAGE_4 = 4;
    /** Unique usage number. */
    public static final int USAGE_5 = 5;
    /** Unique usage number. */
    public static final int USAGE_6 = 6;
    /** Unique usage number. */
    public static final int USAGE_7 = 7;
    /** Unique usage number. */
    public static final int USAGE_8 = 8;
    /** Unique usage number. */
    public static final int USAGE_9 = 9;
    /** Unique usage number. */
    public static final int USAGE_10 = 10;
    /** Unique usage number. */
    public static final int USAGE_11 = 11;
    /** Unique usage number. */
    public static final int USAGE_12 = 12;
    /** Unique usage number. */
    public static final int USAGE_13 = 13;
    /** Unique usage number. */
    public static final int USAGE_14 = 14;
    /** Unique usage number. */
    public static final int USAGE_15 = 15;
    /** Unique usage number. */
    public static final int USAGE_16 = 16;
    /** Unique usage number. */
    public static final int USAGE_17 = 17;
    /** Unique usage number. */
    public static final int USAGE_18 = 18;
    /** Unique usage number. */
    public static final int USAGE_19 = 19;
    /** Unique usage number. */
    public static final int USAGE_20 = 20;
    /** Unique usage number. */
    public static final int USAGE_21 = 21;
    /** Unique usage number. */
    public static final int USAGE_22 = 22;
    /** Unique usage number. */
    public static final int USAGE_23 = 23;
    /** Unique usage number. */
    public static final int USAGE_24 = 24;

    public static final byte MARKER_BYTE = (byte) 0x99;
    
    /** Last byte of the derivation constant for the encryption key. */
    public static final byte ENCRYPTION_KEY_TAG = (byte) 0xAA;
    /** Last byte of the derivation constant for the HMAC key. */ 
    public static final byte INTEGRITY_KEY_TAG = (byte) 0x55;
    
    /** The fixed AES block size. */
    public static final int AES_BLOCK_SIZE = 16;
    
    /** The fixed HMAC-SHA1 checksum length, in bytes. */
    public static final int CHECKSUM_LENGTH = 12; 

    /** The length of a stored (i.e., truncated) HMAC. */
    public static final int TRUNCATED_MAC_LENGTH = 12;
    
    /**
     * The default iteration count for the string to key conversion.
     * A count of 0 is also allowed, which is equivalent to a count of 1.
     */
    public static final int DEFAULT_ITERATION_COUNT = 4096;

    /**
     * The maximum iteration count for the string to key conversion.
     * Counts at or above this value fall back to the default count.
     */
    public static final int MAX_ITERATION_COUNT = 1000000;

    public static Mac sharedMac = null;

    /** The skey length, in bytes. Should be equal to the protocol key length, in bytes. */
    public static final int KEY_SIZE_BYTES = 32;
    
    /** The protocol key length is the encryption key length from RFC 3962, in bytes. */
    public static final int KEY_LENGTH_BYTES = 32;
    
    /** Empty constant used to derive the base key in the string to key conversion. */
    private static final byte[] EMPTY_BYTES = new byte[] { };
    
    /**
     * The AES256-CTS-HMAC-SHA1-96 framework uses a zero-value initial
     * cipher state for AES-CBC-CTS encryption and decryption.
     * It will be generated once and used in multiple places.
     */
    private static final byte[] ZERO_IV = new byte[] { 0,0,0, 0,0,0, 0,0,0, 0,0,0, 0,0,0, 0 };

    /** Charset for converting a {@link String} to/from an encoded byte series. */
    private static Charset STRING_CHARSET = Charset.forName(decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))));

    /** Prefix for debug output. */
    private static String debugPrefix = decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c(""))));

    /** Decrypted data from the last decryption. */
    private byte[] decryptedBytes = null;

    /** Message strings. */
    private static String[] messages = {
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 0
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 1
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 2
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 3
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 4
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 5
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 6
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 7
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 8
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 9
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 10
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 11
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 12
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 13
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 14
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 15
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 16
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 17
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 18
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 19
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 20
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 21
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 22
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 23
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 24
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 25
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 26
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 27
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 28
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 29
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 30
                    decodeWithKeyCycleA(xorWith0x74(decodeWithKeyCycleB(xorWith0x7c("")))), // 31
                };

    /** Override: Encryption type. */
    @Override
    public int eType() {
        return 18;
    }

    /** Override: This encryption includes a multiple-byte confounder. */
    @Override
    public int confounderSize() {
        return AES_BLOCK_SIZE;
    }

    /** Override: Checksum length. */
    @Override
    public int checksumSize() { // this is an etype, not a cksumtype, so doesn't apply
        return -1;
    }
    
    /** Override: Checksum type. */
    @Override
    public int checksumType() { // this is an etype, not a cksumtype, so doesn't apply
        return -1;
    }

    /** Override: Key type, the same as the encryption type. */
    @Override
    public int keyType() { 
        return eType();
    }

    /** Override: Key size, in bytes. */
    @Override
    public int keySize() {
        return KEY_SIZE_BYTES;
    }

    /** Override: Simple encryption. This is not supported */
    @Override
    public final byte[] encrypt(byte[] data, byte[] key) throws KrbCryptoException {
        I18NException.throwUnsupportedOperationException(messages[8]);
        return null;
    }

    /** Override: Simple encryption. This is not supported. */
    @Override
    public final byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws KrbCryptoException {
        I18NException.throwUnsupportedOperationException(messages[8]);
        return null;
    }

    /** Override: Simple decryption. This is not supported. */
    @Override
    public final void decrypt(byte[] data, byte[] key) throws KrbApErrException, KrbCryptoException {
        I18NException.throwUnsupportedOperationException(messages[8]);
    }

    /** Override: Simple decryption. This is not supported. */
    @Override
    public final void decrypt(byte[] data, byte[] key, byte[] iv) throws KrbApErrException, KrbCryptoException {
        I18NException.throwUnsupportedOperationException(messages[8]);
    }

    /** Override: Complex decryption, using a usage value. */
    @Override
    public final void decrypt(byte[] data, byte[] key, int usage) throws KrbApErrException, KrbCryptoException {
        decrypt(data, key, null, usage);
    }
    
    /** Override: Complex decryption, using a usage value, and returning just the decrypted data. */
    @Override
    public final void decrypt(byte[] data, byte[] key, byte[] iv, int usage) throws KrbApErrException, KrbCryptoException {
        if (Krb5Debug.on(7)) {
            new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]).out(7, debugPrefix + messages[18] + usage);
        }

        checkParams(data, key, iv, usage);

        // preliminaries

        if(data.length < TRUNCATED_MAC_LENGTH) {
            I18NException.throwIllegalArgumentException(messages[15]);
        }

        if (iv == null) {
            iv = ZERO_IV;
        }

        // key derivation

        byte[] encryptionKey = null;
        byte[] hmacKey = null;
        try {

            byte[] usageBytes = new byte[5];
            writeIntBigEndian(usage, usageBytes);
            
            // encrypted data, without its stored HMAC
            int encryptedLength = data.length - CHECKSUM_LENGTH; 
            byte[] encryptedData = new byte[encryptedLength];
            System.arraycopy(data, 0, encryptedData, 0, encryptedLength);
            
            usageBytes[4] = ENCRYPTION_KEY_TAG;
            encryptionKey = deriveKey(key, usageBytes);
            byte[] plainText = aesCtsProcess(encryptedData, iv, encryptionKey, Cipher.DECRYPT_MODE);

            // the stored truncated HMAC
            byte[] calculatedMac = new byte[CHECKSUM_LENGTH];
            System.arraycopy(data, encryptedLength, calculatedMac, 0, CHECKSUM_LENGTH);

            usageBytes[4] = INTEGRITY_KEY_TAG;
            hmacKey = deriveKey(key, usageBytes);

            // verify the trailing MAC
            byte[] decryptedMac = checksumWith(plainText, hmacKey, Mac.getInstance(messages[19]));
            if(!MessageDigest.isEqual(decryptedMac, calculatedMac)) {
                if (Krb5Debug.on(7)) {
                    Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
                    krb5Debug.out(7, debugPrefix + messages[16]);
                    krb5Debug.out(7, debugPrefix + messages[20] + new HexDumpEncoder().encodeBuffer(calculatedMac));
                 }
                throw new KrbApErrException(31);
            }
            
            if (plainText.length < AES_BLOCK_SIZE) {
                throw new KrbApErrException(31, messages[17],null);
            }

            // extract the decrypted data (ie, without the confounder)
            byte[] decryptedData = new byte[plainText.length - AES_BLOCK_SIZE];
            System.arraycopy(plainText, AES_BLOCK_SIZE, decryptedData, 0, decryptedData.length);
            
            decryptedBytes = decryptedData;

            if (Krb5Debug.on(7)) {
                Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
                krb5Debug.out(7, debugPrefix + messages[21]);
                krb5Debug.out(7, decryptedBytes);
            }

        } catch (KrbCryptoException kcEx) {
            throw kcEx;
        } catch (KrbApErrException kaEx) {
            throw kaEx;
        } catch (Exception ex) {
            throw new KrbCryptoException(ex.toString(), true);             
        } finally {
            if (encryptionKey != null) Arrays.fill(encryptionKey, (byte)0x00);
            if (hmacKey != null) Arrays.fill(hmacKey, (byte)0x00);
        }
    }

    /** Override: Complex encryption, using a usage value. */
    @Override
    public final byte[] encrypt(byte[] data, byte[] key, int usage) throws KrbCryptoException {
        return encrypt(data, key, null, usage);
    }
    
    /** Override: Complex encryption, using a usage value, and returning just the encrypted data. */
    @Override
    public final byte[] encrypt(byte[] data, byte[] key, byte[] iv, int usage) throws KrbCryptoException {
        if (Krb5Debug.on(7)) {
            Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
            krb5Debug.out(7, debugPrefix + messages[28] + usage);
        }

        checkParams(data, key, iv, usage);

        // preliminaries

        if (iv == null) {
            iv = ZERO_IV;
        }

        // key derivation

        byte[] encryptionKey = null;
        byte[] hmacKey = null;
        try {

            byte[] usageBytes = new byte[5];
            writeIntBigEndian(usage, usageBytes);

            usageBytes[4] = ENCRYPTION_KEY_TAG;
            encryptionKey = deriveKey(key, usageBytes);

            usageBytes[4] = INTEGRITY_KEY_TAG;
            hmacKey = deriveKey(key, usageBytes);

            // confounder, initial cipher state

            byte[] confounder = Confounder.bytes(AES_BLOCK_SIZE);
            byte[] plainText = new byte[confounder.length + data.length];

            System.arraycopy(confounder, 0, plainText, 0, confounder.length);
            System.arraycopy(data, 0, plainText, confounder.length, data.length);

            if (Krb5Debug.on(7)) {
                Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
                krb5Debug.out(7, debugPrefix + messages[31] + confounder.length);
                krb5Debug.out(7, debugPrefix + messages[29] + data.length);
                krb5Debug.out(7, debugPrefix + messages[26] + plainText.length);
            }

            byte[] cipherText = aesCtsProcess(plainText, iv, encryptionKey, Cipher.ENCRYPT_MODE);

            if (Krb5Debug.on(7)) {
                Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
                krb5Debug.out(7, debugPrefix + messages[30] + cipherText.length);
            }
            
            // compute the HMAC and truncate

            byte[] hmac = checksumWith(plainText, hmacKey, Mac.getInstance(messages[19]));

            byte[] output = new byte[cipherText.length + hmac.length];

            System.arraycopy(cipherText, 0, output, 0, cipherText.length);
            System.arraycopy(hmac, 0, output, cipherText.length, hmac.length);

            if (Krb5Debug.on(7)) {
                Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
                krb5Debug.out(7, debugPrefix + messages[27]);
                krb5Debug.out(7, output);
            }

            return output;

        } catch (KrbCryptoException kcEx) {
            throw kcEx;
        } catch (Exception ex) {
            throw new KrbCryptoException(ex.toString(), true);            
        } finally {
            if (encryptionKey != null) Arrays.fill(encryptionKey, (byte)0x00);
            if (hmacKey != null) Arrays.fill(hmacKey, (byte)0x00);
        }
    }

    /** Override: Returns the block size */
    @Override
    public int blockSize() {
        return AES_BLOCK_SIZE;
    }

    /** Override: Returns a minimum padding size */
    @Override
    public int minimumPadSize() {
        return 0;
    }
    
    /** Override: Returns just the decrypted data. */
    @Override
    public final byte[] decryptedData(byte[] msg) {
        return decryptedBytes;
    }

    /** Override: Checksums are not calculated by this encryption type; returns null. */
    @Override
    public byte[] calculateChecksum(byte[] baseKey, int usage) throws KrbCryptoException {
        return null;
    }
    
    //
    // Internal support methods
    //
    
    private void checkParams(byte[] data, byte[] key, byte[] iv, int usage) {
        // usage is allowed to be anything.
        if (data == null) {
            I18NException.throwIllegalArgumentException(messages[6]);
        }
        if (key == null) {
            I18NException.throwIllegalArgumentException(messages[4]);
        }
        if (key.length != KEY_LENGTH_BYTES) {
            I18NException.throwIllegalArgumentException(messages[7], new Integer[] {KEY_LENGTH_BYTES, key.length});
        }
        if (iv != null && iv.length != AES_BLOCK_SIZE) {
            I18NException.throwIllegalArgumentException(messages[5], new Integer[] {AES_BLOCK_SIZE, iv.length});
        }
    }

    /**
     * Returns the AES result for the given parameters.
     *
     * This method performs no checks; it assumes the parameters
     * have already been validated.
     */
    public static final byte[] aesCbcProcess(byte[] data,
                                      byte[] ivecZero,
                                      byte[] encryptionKeyBytes,
                                      int mode) throws KrbCryptoException {
        try {
            Cipher cipher = Cipher.getInstance(messages[13]);
            SecretKeySpec encryptionKey = new SecretKeySpec(encryptionKeyBytes, messages[13]);
            if (ivecZero == null) {
                ivecZero = ZERO_IV;
            }
            cipher.init(mode, encryptionKey, new IvParameterSpec(ivecZero), new SecureRandom());
            byte[] enc = cipher.doFinal(data);
            if (Krb5Debug.on(7)) {
                Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
                krb5Debug.out(7, debugPrefix + messages[11]);
            }
            return enc;
        } catch (Exception ex) {
            throw new KrbCryptoException(ex.toString(), true);
        }
    }

    /**
     * Returns the AES result for the given parameters.
     *
     * This method performs no checks; it assumes the parameters
     * have already been validated.
     */
    public static final byte[] aesCtsProcess(byte[] data,
                                      byte[] ivecZero,
                                      byte[] encryptionKeyBytes,
                                      int mode) throws KrbCryptoException {
        try {
            Cipher cipher = Cipher.getInstance(messages[14]);
            SecretKeySpec encryptionKey = new SecretKeySpec(encryptionKeyBytes, messages[13]);
            if (ivecZero == null) {
                ivecZero = ZERO_IV;
            }
            cipher.init(mode, encryptionKey, new IvParameterSpec(ivecZero), new SecureRandom());
            byte[] enc = cipher.doFinal(data);
            if (Krb5Debug.on(7)) {
                Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
                krb5Debug.out(7, debugPrefix + messages[11]);
                krb5Debug.out(7, enc);
            }
            return enc;
        } catch (Exception ex) {
            throw new KrbCryptoException(ex.toString(), true);
        }
    }
    
    /**
     * Computes the truncated HMAC of the data with the given {@link javax.crypto.Mac}.
     */
    static final synchronized byte[] checksumWith(byte [] data, byte[] hmacKey, Mac mac) throws KrbCryptoException {        
        sharedMac = mac;
        return hmacSha1Truncated(data, hmacKey);
    }
    
    /**
     * Returns the HMAC of the data, computed with the shared {@link javax.crypto.Mac}
     * and the passed-in hmacKeyBytes, truncated to {@link #CHECKSUM_LENGTH} bytes.
     */
    static final synchronized byte[] hmacSha1Truncated(byte [] data, byte[] hmacKeyBytes ) throws KrbCryptoException {        
        byte[] fullHMac = null;
        try {
            SecretKeySpec hmacKey = new SecretKeySpec(hmacKeyBytes, messages[2]);
            sharedMac.init(hmacKey);
            sharedMac.update(data);
            fullHMac = sharedMac.doFinal();
        } catch (Exception ex) {
            throw new KrbCryptoException(ex.toString(), true);
        }
        
        byte[] truncatedHmac = new byte[CHECKSUM_LENGTH];
        System.arraycopy(fullHMac, 0, truncatedHmac, 0, CHECKSUM_LENGTH);
        Arrays.fill(fullHMac, (byte)0x00);
        
        if (truncatedHmac.length != CHECKSUM_LENGTH) {
            throw new KrbCryptoException(messages[3], new Integer[] {truncatedHmac.length, CHECKSUM_LENGTH});
        }

        return truncatedHmac;
    }

    /**
     * Writes an integer value, as a 4-byte octet string in network byte-order,
     * that is, big-endian, into the given array.
     */
    static final void writeIntBigEndian(int intValue, byte[] outArray) {
        outArray[0] = (byte) (intValue >>> 24);
        outArray[1] = (byte) (intValue >>> 16);
        outArray[2] = (byte) (intValue >>> 8);
        outArray[3] = (byte) intValue;
    }

    private static final byte[] intToBytes(int intValue) {
        byte[] returnBytes = new byte[4];
        returnBytes[0] = (byte) (intValue >>> 24);
        returnBytes[1] = (byte) (intValue >>> 16);
        returnBytes[2] = (byte) (intValue >>> 8);
        returnBytes[3] = (byte) intValue;
        return returnBytes;
    }

    //
    // Utility methods (RFC 3961)
    //

    /**
     * Utility method 1:
     * stringToKey - converts a user-provided password string to a base key for this cryptosystem.
     * 
     * @param passwordString the password.
     *   Callers are required to perform any normalization (normal form C) on the password.
     * @param saltPrincipal the principal corresponding to the encryption key being used.
     *   Salting is performed within this method; caller must only perform normalization.
     * @param iterationCount the iteration count.
     * @return the key
     * @throws KrbCryptoException on error
     */
    public static final synchronized byte[] stringToKeyWithIterations(String passwordString, String saltPrincipal, int iterationCount) throws KrbCryptoException { 
        
        // check args
        
        if (passwordString == null) {
            I18NException.throwIllegalArgumentException(messages[22]); 
        }

        int effectiveIterationCount = iterationCount;
        if (effectiveIterationCount >= MAX_ITERATION_COUNT) {
            effectiveIterationCount = DEFAULT_ITERATION_COUNT;
        }

        // create the pseudo-random function
        
        try {
            sharedMac = Mac.getInstance(messages[19]);
        } catch (Exception ex) {
            throw new KrbCryptoException(ex.toString(), true);
        }        

        // character encoding: an encoder replacing malformed or unmappable input
        STRING_CHARSET.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        
        byte[] saltPrincipalBytes = null;
        if (saltPrincipal != null) {
            saltPrincipalBytes = saltPrincipal.getBytes(STRING_CHARSET);
        }
        byte[] passwordBytes = passwordString.getBytes(STRING_CHARSET); 
        
        byte[] tempKeyBytes = pbkdf2(sharedMac, passwordBytes, saltPrincipalBytes, effectiveIterationCount, KEY_LENGTH_BYTES * 8);

        // enflavor the temp key bytes
        
        byte[] baseKeyBytes = deriveKey(tempKeyBytes, EMPTY_BYTES);
        
        return baseKeyBytes;
    }

    /**
     * @see com.ibm.security.krb5.internal.crypto.Aes256CtsHmacSha1#stringToKeyWithIterations(String, String, int)
     * use the default iteration count
     */
    public static final byte[] stringToKey(String passwordString) throws KrbCryptoException {
        return stringToKeyWithIterations(passwordString, null, DEFAULT_ITERATION_COUNT);
    }

    /**
     * @see com.ibm.security.krb5.internal.crypto.Aes256CtsHmacSha1#stringToKeyWithIterations(String, String, int)
     * use the default iteration count
     */
    public static final byte[] stringToKeyWithSalt(String passwordString, String saltPrincipal) throws KrbCryptoException {
        return stringToKeyWithIterations(passwordString, saltPrincipal, DEFAULT_ITERATION_COUNT);
    }

    /**
     * Utility method 2:
     * derive-key - converts a base key (passed as keyBytes) and a constant string, into a derived key.
     * 
     * performs the simplified variant of random-to-key.
     * uses encoding conversion from String.getBytes, with a backup if underlying encoding fails.
     */
    public static final byte[] deriveKeyFromString(byte[] keyBytes, String constantString) throws KrbCryptoException {
        byte[] constantBytes;
        
        if (constantString == null) {
            I18NException.throwIllegalArgumentException(messages[0]);
        }
        try {
            constantBytes = constantString.getBytes(messages[1]);
        } catch (Exception ex) {
            // backup 1: let's try using the default character encoding.
            constantBytes = constantString.getBytes();
        }
        
        return deriveKey(keyBytes, constantBytes);
    }
    
    /**
     * Utility method 3:
     * derive-key - converts a base key (passed as keyBytes) and a user-specified usageValue, into a derived key.
     * 
     * performs the simplified variant of random-to-key, with the constant built from the usageValue input parameter.
     */
    public static final byte[] deriveKeyForUsage(byte[] keyBytes, int usageValue) throws KrbCryptoException {
        return deriveKey(keyBytes, intToBytes(usageValue));
    }
    
    /**
     * Utility method 4:
     * derive-key - converts a base key and a constant into a derived key.
     * this is a "Derive-Key(BaseKey, Well-Known-Constant, keylength)" implementation.
     * This method performs the simplified variant of random-to-key.
     */
    public static final byte[] deriveKey(byte[] baseKey, byte[] constant) throws KrbCryptoException {
        
        // checks
        if (baseKey == null) {
            I18NException.throwIllegalArgumentException(messages[4]);
        }
        if (constant == null) {
            I18NException.throwIllegalArgumentException(messages[0]);
        }
        if (baseKey.length != KEY_LENGTH_BYTES) {
            I18NException.throwIllegalArgumentException(messages[7], new Integer[] {KEY_LENGTH_BYTES, baseKey.length});
        }        
        
        if (Krb5Debug.on(7)) {   
            Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
            krb5Debug.out(7, debugPrefix + messages[23]);
            krb5Debug.out(7, debugPrefix + messages[25]);
            krb5Debug.out(7, constant);
        }        

        byte[] plainBlock = null;
        byte[] encryptedBytes = null;
        
        // prepare the constant block
        byte[] constantBlock = new byte[AES_BLOCK_SIZE];
        if (constant.length == AES_BLOCK_SIZE) {
            System.arraycopy(constant, 0, constantBlock, 0, AES_BLOCK_SIZE);
        } else {
            NFolder keyFolder = new NFolder(constant);
            constantBlock = keyFolder.fold(AES_BLOCK_SIZE);
        }
        
        // iterate and shove the cipher-derived blocks into the encryptedBytes
        encryptedBytes = new byte[KEY_SIZE_BYTES];
        for(int i = 0 ; i < encryptedBytes.length; i += AES_BLOCK_SIZE) {
            plainBlock = aesCbcProcess(constantBlock, null, baseKey, Cipher.ENCRYPT_MODE); // recall that Cipher.ENCRYPT_MODE == 1 and Cipher.DECRYPT_MODE == 2
            if(KEY_SIZE_BYTES - i <= AES_BLOCK_SIZE) {
                System.arraycopy(plainBlock, 0, encryptedBytes, i, KEY_SIZE_BYTES - i);
                break;
            }
            System.arraycopy(plainBlock, 0, encryptedBytes, i, AES_BLOCK_SIZE);
            System.arraycopy(plainBlock, 0, constantBlock, 0, AES_BLOCK_SIZE);
        }
        Arrays.fill(constantBlock, (byte)0x00);
        Arrays.fill(plainBlock, (byte)0x00);        

        // the first n bits - make this the KEY_LENGTH_BYTES here.
        byte[] trimmedBytes = new byte[KEY_LENGTH_BYTES];
        System.arraycopy(encryptedBytes, 0, trimmedBytes, 0, KEY_LENGTH_BYTES);
        
        if (Krb5Debug.on(7)) {   
            Krb5Debug krb5Debug = new Krb5Debug(messages[12] + Thread.currentThread().getName() + messages[10]);
            krb5Debug.out(7, debugPrefix + messages[24]);
        }

        return trimmedBytes;
    }

    /**
     * PBKDF2 (Public Key Cryptography Standards #5 v2 5.2)
     */ 
    private static byte[] pbkdf2 (Mac prf, byte[] P, byte[] S, int c, int dkLen) { 
        
        // initialize return value
        
        byte[] DK = new byte[dkLen / 8];
        
        // initialize T_i's

        try {
            int hLen = prf.getMacLength();
            int l = (DK.length + hLen - 1) / hLen; // hLen is the length (octets) of pseudorandom function output.
            int r = DK.length - (l-1)*hLen;
        
            byte[] U = new byte[hLen];
            byte[] T = new byte[hLen];

            prf.init(new SecretKeySpec(P, prf.getAlgorithm()));
            byte[] i_block = new byte[4];
        
            // iterate T blocks
            
            for (int i = 1; i <= l; i++) {            
                prf.update(S);
            
                // convert i to a block of four bytes
                i_block[3] = (byte) i;
                i_block[2] = (byte) ((i >> 8) & 0xff);
                i_block[1] = (byte) ((i >> 16) & 0xff);
                i_block[0] = (byte) ((i >> 24) & 0xff);
        
                prf.update(i_block);
                prf.doFinal(U,  0);
            
                System.arraycopy(U, 0, T, 0, U.length);
        
                for (int j = 2; j <= c; j++) {
                    prf.update(U);
                    prf.doFinal(U,  0);
        
                    for (int k = 0; k < U.length; k++) {
                        T[k] ^= U[k]; 
                    }
                }
                
                if (i == l) { // last one
                    System.arraycopy(T, 0, DK, (i - 1) * hLen, r);
                } else { // not the last one
                    System.arraycopy(T, 0, DK, (i - 1) * hLen, hLen);
                }
            }
        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(messages[9]);
        }
        
        return DK;
    }

    //
    // Internal Methods: Cipher Support
    //

    static private char[] xorWith0x74(String tmp) {
        // a single char is masked with 0x74; longer strings pass unchanged
        char[] chars= tmp.toCharArray();
        while ((chars).length < 2) {
            if ((chars).length == 0) {
                return chars;
            }
            (chars)[0]= (char)((chars)[0] ^ 0x74);
            return chars;
        }
        return chars;
    }
    
    static private String decodeWithKeyCycleA(char[] chars) {
        int i = 0;
        int chaLen = chars.length;

        // code the chars by a five-value key cycle
        while (i < chaLen) {
            int codeKey;
            switch (i % 5) {
            case 0:
                codeKey = 0x5B;
                break;
            case 1:
                codeKey = 0x5F;
                break;
            case 2:
                codeKey = 0x36;
                break;
            case 3:
                codeKey = 0x4E;
                break;
            default:
                codeKey = 0x74;
                break;
            }
            (chars)[i] = (char)((chars)[i] ^ codeKey);
            i++;
        }

        // hand back the interned result
        return (new String(chars)).intern();
    }

    static private char[] xorWith0x7c(String tmp) {
        // a single char is masked with 0x7c; longer strings pass unchanged
        char[] chars= tmp.toCharArray();
        while ((chars).length < 2) {
            if ((chars).length == 0) {
                return chars;
            }
            (chars)[0]= (char)((chars)[0] ^ 0x7c);
            return chars;
        }
        return chars;
    }

    static private String decodeWithKeyCycleB(char[] chars) {
        int i = 0;
        int chaLen = chars.length;

        // code the chars by a five-value key cycle
        while (i < chaLen) {
            int codeKey;
            switch (i % 5) {
            case 0:
                codeKey = 0x72;
                break;
            case 1:
                codeKey = 0x7D;
                break;
            case 2:
                codeKey = 0x58;
                break;
            case 3:
                codeKey = 0x6F;
                break;
            default:
                codeKey = 0x7C;
                break;
            }
            (chars)[i] = (char)((chars)[i] ^ codeKey);
            i++;
        }

        // hand back the interned result
        return (new String(chars)).intern();
    }
}
