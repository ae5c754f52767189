/*
 * Encrypts and decrypts messages with a block cipher plus a 12-byte truncated MAC, each keyed by a
 * sub-key derived from a 16-byte base key and an integer usage number. encrypt and decrypt build a
 * 5-byte constant from the usage, derive an encryption and an integrity sub-key through deriveKey
 * (fold the constant, then encrypt it once), run applyMessageCipher and computeMacWith, and zero
 * both sub-keys when done. Password-based keys come from stringToKeyIterated, which runs the local
 * pbkdf2 and then passes its output through deriveKey. The static mac field is state shared by
 * computeMacWith, computeMac and stringToKeyIterated, which is why those methods are synchronized
 * on the class. decrypt stores its result in decryptedBytes for decryptedData to return.
 */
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

public final class Aes128CtsHmacSha1Type extends EncryptionTypeBase {

    public static final int KEY_USAGE_1 = 1;
    public static final int KEY_USAGE_2 = 2;
    public static final int KEY_USAGE_3 = 3;
    public static final int KEY_USAGE_4 = 4;
    public static final int KEY_USAGE_5 = 5;
    public static final int KEY_USAGE_6 = 6;
    public static final int KEY_USAGE_7 = 7;
    public static final int KEY_USAGE_8 = 8;
    public static final int KEY_USAGE_9 = 9;
    public static final int KEY_USAGE_10 = 10;
    public static final int KEY_USAGE_11 = 11;
    public static final int KEY_USAGE_12 = 12;
    public static final int KEY_USAGE_13 = 13;
    public static final int KEY_USAGE_14 = 14;
    public static final int KEY_USAGE_15 = 15;
    public static final int KEY_USAGE_16 = 16;
    public static final int KEY_USAGE_17 = 17;
    public static final int KEY_USAGE_18 = 18;
    public static final int KEY_USAGE_19 = 19;
    public static final int KEY_USAGE_20 = 20;
    public static final int KEY_USAGE_21 = 21;
    public static final int KEY_USAGE_22 = 22;
    public static final int KEY_USAGE_23 = 23;
    public static final int KEY_USAGE_24 = 24;

    public static final byte KEY_USAGE_UNUSED = -103;

    /**
     * Fifth byte of the 5-byte derivation constant when the encryption sub-key is derived;
     * INTEGRITY_KEY_USAGE takes that slot for the MAC sub-key, so one usage number yields two
     * different sub-keys.
     */
    public static final byte ENCRYPTION_KEY_USAGE = (byte) 0xAA;
    public static final byte INTEGRITY_KEY_USAGE = (byte) 0x55;

    public static final int BLOCK_SIZE = 16;
    public static final int CHECKSUM_SIZE = 12;
    public static final int MAC_OUTPUT_SIZE = 12;
    public static final int ITERATION_COUNT = 4096;

    public static final int ITERATION_THRESHOLD = 1000000;

    /**
     * MAC engine read by computeMac; computeMacWith and stringToKeyIterated assign it, and all
     * three hold the class lock, so an engine set by one call is not swapped out before that
     * call's computeMac reads it.
     */
    public static Mac mac = null;
    /**
     * Output of the most recent successful decrypt on this instance, with the confounder removed;
     * it stays null until then.
     */
    private byte[] decryptedBytes = null;
    /**
     * Zero-length constant that stringToKeyIterated hands to deriveKey; because its length is not
     * 16, deriveKey sends it through NFolder.
     */
    private static final byte[] EMPTY_SALT = new byte[] {};

    private static HexDumpEncoder hexDumper;
    private static Charset charset;
    private static String tripwire;

    public static final int KEY_SIZE = 16;
    public static final int CONFOUNDER_SIZE = 16;
    /**
     * Sixteen zero bytes used whenever a caller passes a null IV, and every time deriveKey calls
     * applyDerivationCipher, because that call always passes null.
     */
    private static final byte[] ZERO_IV = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Message and algorithm-name table built at class load; each entry goes through toCharsXor73,
     * unmaskStringAlt, toCharsXor34 and unmaskString in that order, and the methods below pick
     * entries by index.
     */
    static private String[] strings = { unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))), unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73(""))))};

    static {
        // Shared hex dumper for debug output; charset encodes passwords and salts in
        // stringToKeyIterated, and tripwire is prefixed to every debug message.
        hexDumper = new HexDumpEncoder();
        charset = Charset.forName(unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73("")))));
        tripwire = unmaskString(toCharsXor34(unmaskStringAlt(toCharsXor73(""))));
    }

    // Decodes a masked string by XOR-ing each char with a five-value rolling key.
    private static String unmaskString(char[] chars) {
        // Modifies the caller's array in place: positions 0, 5, 10 and so on use the first key
        // value, positions 1, 6, 11 the second, and so on; the interned result lets equal decoded
        // texts share one String.
        int length = chars.length;
        int index = 0;

        while (index < length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 77;
                    break;
                default:
                    mask = 52;
                    break;
            }

            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }

        return new String(chars).intern();
    }

    // Decodes a masked string by XOR-ing each char with a five-value rolling key.
    private static String unmaskStringAlt(char[] chars) {
        // Same in-place rolling XOR as unmaskString, but with a different set of five key values.
        int length = chars.length;
        int index = 0;

        while (index < length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 115;
                    break;
            }

            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }

        return new String(chars).intern();
    }

    // A single-character input is masked here; longer input is returned unchanged.
    private static char[] toCharsXor73(String text) {
        // An empty string gives an empty array, which is returned as is.
        char[] chars = text.toCharArray();
        int length;

        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);

        chars[0] ^= 0x73;
        return chars;
    }

    // A single-character input is masked here; longer input is returned unchanged.
    private static char[] toCharsXor34(String text) {
        char[] chars = text.toCharArray();
        int length;

        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);

        chars[0] ^= 0x34;
        return chars;
    }

    /**
     * eType and keyType both report 17.
     */
    @Override
    public int eType() {
        return 17;
    }

    @Override
    public final byte[] decryptedData(byte[] data) {
        return this.decryptedBytes;
    }

    @Override
    public int confounderSize() {
        return 16;
    }

    @Override
    public int minimumPadSize() {
        return 0;
    }

    @Override
    public int blockSize() {
        return 16;
    }

    @Override
    public byte[] calculateChecksum(byte[] data, int size) throws KrbCryptoException {
        return null;
    }

    @Override
    public int checksumSize() {
        return -1;
    }

    @Override
    public int checksumType() {
        return -1;
    }

    @Override
    public int keyType() {
        return 17;
    }

    @Override
    public int keySize() {
        return 16;
    }

    @Override
    public final byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws KrbCryptoException {
        // The overloads without a usage number all stop through the unsupported-operation helper;
        // the return after it only satisfies the signature.
        I18NException.throwUnsupportedOperationException(strings[7]);
        return null;
    }

    @Override
    public final void decrypt(byte[] data, byte[] key, byte[] iv) throws KrbApErrException, KrbCryptoException {
        I18NException.throwUnsupportedOperationException(strings[7]);
    }

    @Override
    public final byte[] encrypt(byte[] data, byte[] key) throws KrbCryptoException {
        I18NException.throwUnsupportedOperationException(strings[7]);
        return null;
    }

    @Override
    public final void decrypt(byte[] data, byte[] key) throws KrbApErrException, KrbCryptoException {
        I18NException.throwUnsupportedOperationException(strings[7]);
    }

    @Override
    public final void decrypt(byte[] cipherText, byte[] key, int usage) throws KrbApErrException, KrbCryptoException {
        // A null IV is replaced by ZERO_IV in the four-argument overload.
        this.decrypt(cipherText, key, (byte[])null, usage);
    }

    @Override
    public final void decrypt(byte[] cipherText, byte[] key, byte[] iv, int usage) throws KrbApErrException, KrbCryptoException {
        byte[] encryptionKey = null;
        byte[] integrityKey = null;
        if (Krb5Debug.on(7)) {
            Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
            debug.out(7, tripwire + strings[20] + usage);
        }

        this.checkArguments(cipherText, key, iv, usage);
        // Shorter than the MAC alone: for example an 11-byte input is rejected before any key is
        // derived.
        if (cipherText.length < 12) {
            I18NException.throwIllegalArgumentException(strings[17]);
        }

        if (iv == null) {
            iv = ZERO_IV;
        }

        try {
            // Constant is the usage in big-endian order plus one selector byte; usage 3 gives 00
            // 00 00 03 AA for the encryption key, then 00 00 00 03 55 for the integrity key.
            byte[] constant = new byte[5];
            writeIntBigEndian(usage, constant);
            // A 60-byte input splits into a 48-byte encrypted part and the 12-byte MAC that
            // follows it.
            int encryptedLength = cipherText.length - 12;
            byte[] encryptedPart = new byte[encryptedLength];
            System.arraycopy(cipherText, 0, encryptedPart, 0, encryptedLength);
            constant[4] = ENCRYPTION_KEY_USAGE;
            encryptionKey = deriveKey(key, constant);
            // Mode 2 is Cipher.DECRYPT_MODE.
            byte[] plainText = applyMessageCipher(encryptedPart, iv, encryptionKey, 2);
            byte[] receivedMac = new byte[12];
            System.arraycopy(cipherText, encryptedLength, receivedMac, 0, 12);
            constant[4] = INTEGRITY_KEY_USAGE;
            integrityKey = deriveKey(key, constant);
            // The MAC is checked over the decrypted plaintext, confounder included, because
            // encrypt computes it over that same buffer.
            byte[] computedMac = computeMacWith(plainText, integrityKey, Mac.getInstance(strings[8]));
            // Any mismatch raises error code 31, and no data is stored in decryptedBytes.
            if (!MessageDigest.isEqual(computedMac, receivedMac)) {
                if (Krb5Debug.on(7)) {
                    Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
                    debug.out(7, tripwire + strings[18]);
                    debug.out(7, tripwire + strings[15] + (new HexDumpEncoder()).encodeBuffer(receivedMac));
                }

                throw new KrbApErrException(31);
            }

            // A valid MAC over fewer than 16 bytes still lacks a full confounder, so it is
            // rejected with the same code.
            if (plainText.length < 16) {
                throw new KrbApErrException(31, strings[19], (String)null);
            }

            // Drops the 16-byte confounder: a 48-byte plaintext leaves 32 data bytes.
            byte[] data = new byte[plainText.length - 16];
            System.arraycopy(plainText, 16, data, 0, data.length);
            this.decryptedBytes = data;
            if (Krb5Debug.on(7)) {
                Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
                debug.out(7, tripwire + strings[16] + this.decryptedBytes.length);
            }
        } catch (KrbCryptoException e) {
            throw e;
        } catch (KrbApErrException e) {
            throw e;
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        } finally {
            if (encryptionKey != null) {
                Arrays.fill(encryptionKey, (byte)0);
            }

            if (null != integrityKey) {
                Arrays.fill(integrityKey, (byte)0);
            }

        }

    }

    @Override
    public final byte[] encrypt(byte[] plainText, byte[] key, int usage) throws KrbCryptoException {
        return this.encrypt(plainText, key, (byte[])null, usage);
    }

    @Override
    public final byte[] encrypt(byte[] plainText, byte[] key, byte[] iv, int usage) throws KrbCryptoException {
        if (Krb5Debug.on(7)) {
            Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
            debug.out(7, tripwire + strings[27] + usage);
        }

        // Validation runs before the IV default, so only a non-null IV is length-checked.
        this.checkArguments(plainText, key, iv, usage);
        if (iv == null) {
            iv = ZERO_IV;
        }

        byte[] encryptionKey = null;
        byte[] integrityKey = null;

        byte[] result;
        try {
            // One buffer serves both derivations; each deriveKey call must happen right after its
            // own selector byte is written, since the next line overwrites it.
            byte[] constant = new byte[5];
            writeIntBigEndian(usage, constant);
            constant[4] = ENCRYPTION_KEY_USAGE;
            encryptionKey = deriveKey(key, constant);
            constant[4] = INTEGRITY_KEY_USAGE;
            integrityKey = deriveKey(key, constant);
            // Sixteen bytes from Confounder are prepended so that decrypt can strip exactly
            // CONFOUNDER_SIZE bytes.
            byte[] confounder = Confounder.bytes(16);
            byte[] data = new byte[confounder.length + plainText.length];
            System.arraycopy(confounder, 0, data, 0, confounder.length);
            System.arraycopy(plainText, 0, data, confounder.length, plainText.length);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            byte[] encrypted = applyMessageCipher(data, iv, encryptionKey, 1);
            // The MAC covers confounder plus plaintext, not the ciphertext, matching the check in
            // decrypt.
            byte[] checksum = computeMacWith(data, integrityKey, Mac.getInstance(strings[8]));
            // Output is ciphertext followed by the 12-byte MAC, the layout decrypt splits apart.
            result = new byte[encrypted.length + checksum.length];
            System.arraycopy(encrypted, 0, result, 0, encrypted.length);
            System.arraycopy(checksum, 0, result, encrypted.length, checksum.length);
            if (Krb5Debug.on(7)) {
                Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
                String dump = hexDumper.encodeBuffer(result);
                debug.out(7, tripwire + strings[26] + dump);
            }
        } catch (KrbCryptoException e) {
            throw e;
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        } finally {
            if (encryptionKey != null) {
                Arrays.fill(encryptionKey, (byte)0);
            }

            if (integrityKey != null) {
                Arrays.fill(integrityKey, (byte)0);
            }

        }

        return result;
    }

    /**
     * Requires non-null data, a 16-byte key, and an IV that is either null or exactly 16 bytes; a
     * 32-byte key, for example, is reported with the parameters 16 and 32.
     */
    private void checkArguments(byte[] data, byte[] key, byte[] iv, int usage) {
        if (data == null) {
            I18NException.throwIllegalArgumentException(strings[13]);
        }

        if (key == null) {
            I18NException.throwIllegalArgumentException(strings[11]);
        }

        if (key.length != 16) {
            Integer[] params = new Integer[]{new Integer(16), new Integer(key.length)};
            I18NException.throwIllegalArgumentException(strings[14], params);
        }

        if (iv != null && iv.length != 16) {
            Integer[] params = new Integer[]{new Integer(16), new Integer(iv.length)};
            I18NException.throwIllegalArgumentException(strings[12], params);
        }

    }

    /**
     * Runs a single cipher operation with the transformation named by strings[6] and is used by
     * deriveKey to encrypt the folded constant; mode is a Cipher mode constant, and a null IV
     * becomes ZERO_IV.
     */
    public static final byte[] applyDerivationCipher(byte[] input, byte[] iv, byte[] key, int mode) throws KrbCryptoException {
        try {
            Cipher cipher = Cipher.getInstance(strings[6]);
            SecretKeySpec keySpec = new SecretKeySpec(key, strings[6]);
            if (iv == null) {
                iv = ZERO_IV;
            }

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(mode, keySpec, ivSpec, new SecureRandom());
            input = cipher.doFinal(input);
            if (Krb5Debug.on(7)) {
                Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
                debug.out(7, tripwire + strings[4] + input.length);
            }

            return input;
        } catch (Exception e) {
            // Every failure, including bad key length or padding, comes back as
            // KrbCryptoException.
            throw new KrbCryptoException(e.toString(), true);
        }
    }

    /**
     * Same as applyDerivationCipher except that the transformation comes from strings[2]; the key
     * spec still uses the strings[6] algorithm name.
     */
    public static final byte[] applyMessageCipher(byte[] input, byte[] iv, byte[] key, int mode) throws KrbCryptoException {
        try {
            Cipher cipher = Cipher.getInstance(strings[2]);
            SecretKeySpec keySpec = new SecretKeySpec(key, strings[6]);
            if (iv == null) {
                iv = ZERO_IV;
            }

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(mode, keySpec, ivSpec, new SecureRandom());
            input = cipher.doFinal(input);
            if (Krb5Debug.on(7)) {
                Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
                debug.out(7, tripwire + strings[4] + input.length);
            }

            return input;
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        }
    }

    /**
     * Installs the given engine as the shared mac and computes under the same class lock, so
     * concurrent callers cannot swap engines in between.
     */
    static final synchronized byte[] computeMacWith(byte[] data, byte[] key, Mac macEngine) throws KrbCryptoException {
        mac = macEngine;
        return computeMac(data, key);
    }

    /**
     * Needs mac to be set first by computeMacWith or stringToKeyIterated; keys it with the given
     * key, MACs the data, and returns the first 12 bytes.
     */
    static final synchronized byte[] computeMac(byte[] data, byte[] key) throws KrbCryptoException {
        byte[] truncated = null;
        byte[] fullMac;

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, strings[25]);
            mac.init(keySpec);
            mac.update(data);
            fullMac = mac.doFinal();
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        }

        // Truncates to MAC_OUTPUT_SIZE; for a 20-byte full MAC, bytes 0 to 11 are kept and the
        // full buffer is then zeroed.
        truncated = new byte[12];
        System.arraycopy(fullMac, 0, truncated, 0, 12);
        Arrays.fill(fullMac, (byte)0);
        if (truncated.length != 12) {
            Integer[] params = new Integer[]{new Integer(truncated.length), new Integer(12)};
            throw new KrbCryptoException(strings[24], params);
        } else {
            return truncated;
        }
    }

    /**
     * Fills only indexes 0 to 3, so decrypt and encrypt can put the selector byte at index 4; 258
     * gives 00 00 01 02.
     */
    static final void writeIntBigEndian(int value, byte[] target) {
        target[0] = (byte)(value >>> 24);
        target[1] = (byte)(value >>> 16);
        target[2] = (byte)(value >>> 8);
        target[3] = (byte)value;
    }

    /**
     * Same big-endian layout as writeIntBigEndian, but in a fresh 4-byte array.
     */
    private static final byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte)(value >>> 24);
        bytes[1] = (byte)(value >>> 16);
        bytes[2] = (byte)(value >>> 8);
        bytes[3] = (byte)value;
        return bytes;
    }

    /**
     * Turns a password and an optional salt into a 16-byte key: pbkdf2 with the shared mac engine,
     * then deriveKey with an empty constant.
     */
    public static final synchronized byte[] stringToKeyIterated(String password, String salt, int iterationCount) throws KrbCryptoException {
        if (password == null) {
            I18NException.throwIllegalArgumentException(strings[9]);
        }

        // Counts below 1000000 are used as given; 5000 stays 5000, while 2000000 falls back to
        // 4096.
        int iterations = 4096;
        if (iterationCount < 1000000) {
            iterations = iterationCount;
        }

        charset.newEncoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
        byte[] saltBytes = null;
        if (salt != null) {
            // Salt and password are encoded with the charset loaded in the static block.
            saltBytes = salt.getBytes(charset);
        }

        byte[] passwordBytes = password.getBytes(charset);

        try {
            // A fresh engine replaces the shared mac, and pbkdf2 uses it under this method's class
            // lock.
            mac = Mac.getInstance(strings[8]);
        } catch (Exception e) {
            throw new KrbCryptoException(e.toString(), true);
        }

        // 128 bits gives 16 bytes, the key length deriveKey requires.
        byte[] derived = pbkdf2(mac, passwordBytes, saltBytes, iterations, 128);
        return deriveKey(derived, EMPTY_SALT);
    }

    /**
     * Same as stringToKeyWithSalt with a null salt and the 4096 default count.
     */
    public static final byte[] stringToKey(String password) throws KrbCryptoException {
        return stringToKeyIterated(password, (String)null, 4096);
    }

    public static final byte[] stringToKeyWithSalt(String password, String salt) throws KrbCryptoException {
        return stringToKeyIterated(password, salt, 4096);
    }

    /**
     * Encodes the constant with the charset named by strings[1]; if that fails for any reason, it
     * uses the platform default encoding instead.
     */
    public static final byte[] deriveKeyFromString(byte[] key, String constant) throws KrbCryptoException {
        if (constant == null) {
            I18NException.throwIllegalArgumentException(strings[0]);
        }

        byte[] constantBytes = null;

        try {
            constantBytes = constant.getBytes(strings[1]);
        } catch (Exception e) {
            constantBytes = constant.getBytes();
        }

        return deriveKey(key, constantBytes);
    }

    /**
     * Uses a 4-byte constant with no selector byte, unlike encrypt and decrypt; usage 3 becomes 00
     * 00 00 03 before folding.
     */
    public static final byte[] deriveKeyForUsage(byte[] key, int usage) throws KrbCryptoException {
        byte[] usageBytes = intToBytes(usage);
        return deriveKey(key, usageBytes);
    }

    /**
     * Requires a 16-byte key and a non-null constant, brings the constant to 16 bytes, encrypts it
     * once with applyDerivationCipher and a zero IV, and returns a new 16-byte array.
     */
    public static final byte[] deriveKey(byte[] key, byte[] constant) throws KrbCryptoException {
        if (key == null) {
            I18NException.throwIllegalArgumentException(strings[11]);
        }

        if (constant == null) {
            I18NException.throwIllegalArgumentException(strings[0]);
        }

        if (key.length != 16) {
            Integer[] params = new Integer[]{new Integer(16), new Integer(key.length)};
            I18NException.throwIllegalArgumentException(strings[14], params);
        }

        byte[] derivedKey;
        if (Krb5Debug.on(7)) {
            Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
            debug.out(7, tripwire + strings[21] + key.length);
            String constantDump = hexDumper.encodeBuffer(constant);
            debug.out(7, tripwire + strings[23] + constantDump);
        }

        derivedKey = null;
        byte[] block = null;
        byte[] output = new byte[16];
        byte[] input;
        // A constant of exactly 16 bytes is copied as is; any other length, including 5, 4 or 0,
        // goes through NFolder.fold(16).
        if (constant.length == 16) {
            input = new byte[16];
            System.arraycopy(constant, 0, input, 0, 16);
        } else {
            NFolder folder = new NFolder(constant);
            input = folder.fold(16);
        }

        // With a 16-byte output and 16-byte blocks, the first pass has offset 0, and 16 - 0 <= 16
        // holds, so it copies one block and breaks.
        for (int offset = 0; offset < 16; offset += 16) {
            block = applyDerivationCipher(input, (byte[])null, key, 1);
            if (16 - offset <= 16) {
                System.arraycopy(block, 0, output, offset, 16 - offset);
                break;
            }

            System.arraycopy(block, 0, output, offset, 16);
            System.arraycopy(block, 0, input, 0, 16);
        }

        // Scratch buffers are zeroed before returning, and only the fresh copy in derivedKey
        // leaves the method.
        Arrays.fill(input, (byte)0);
        Arrays.fill(block, (byte)0);
        derivedKey = new byte[16];
        System.arraycopy(output, 0, derivedKey, 0, 16);
        if (Krb5Debug.on(7)) {
            Krb5Debug debug = new Krb5Debug(strings[5] + Thread.currentThread().getName() + strings[3]);
            debug.out(7, tripwire + strings[22] + derivedKey.length);
        }

        return derivedKey;
    }

    /**
     * Password-based derivation: each output block is the XOR of iterated MACs keyed by the
     * password, starting from MAC(salt || big-endian block number).
     */
    private static byte[] pbkdf2(Mac macEngine, byte[] password, byte[] salt, int iterations, int keyBits) {
        byte[] result = new byte[keyBits / 8];

        try {
            int macLength = macEngine.getMacLength();
            // Ceiling division: 16 result bytes with a 20-byte MAC give blockCount 1 and
            // lastBlockLength 16; 40 bytes would give 2 blocks, with 20 bytes from the last one.
            int blockCount = (result.length + macLength - 1) / macLength;
            int lastBlockLength = result.length - (blockCount - 1) * macLength;
            byte[] state = new byte[macLength];
            byte[] block = new byte[macLength];
            // The engine is keyed once; each doFinal leaves it ready for the next MAC with the
            // same password key.
            macEngine.init(new SecretKeySpec(password, macEngine.getAlgorithm()));
            byte[] blockIndex = new byte[4];
            int blockNumber = 1;

            while(blockNumber <= blockCount) {
                // First round: MAC over the salt followed by the 4-byte block number, which starts
                // at 1.
                macEngine.update(salt);
                blockIndex[3] = (byte)blockNumber;
                blockIndex[2] = (byte)(blockNumber >> 8 & 255);
                blockIndex[1] = (byte)(blockNumber >> 16 & 255);
                blockIndex[0] = (byte)(blockNumber >> 24 & 255);
                macEngine.update(blockIndex);
                macEngine.doFinal(state, 0);
                System.arraycopy(state, 0, block, 0, state.length);

                // Each later round MACs the previous round's output and XORs it into block; with
                // iterations 1 or below, only the first round counts.
                for(int round = 2; round <= iterations; ++round) {
                    macEngine.update(state);
                    macEngine.doFinal(state, 0);

                    for(int index = 0; index < state.length; ++index) {
                        block[index] ^= state[index];
                    }
                }

                // Only the final block can be partial, so it copies lastBlockLength bytes; earlier
                // blocks copy a full macLength at offset (blockNumber - 1) * macLength.
                if (blockNumber == blockCount) {
                    System.arraycopy(block, 0, result, (blockNumber - 1) * macLength, lastBlockLength);
                } else {
                    System.arraycopy(block, 0, result, (blockNumber - 1) * macLength, macLength);
                }

                ++blockNumber;
            }

            return result;
        } catch (GeneralSecurityException e) {
            // Security failures become an unchecked RuntimeException carrying the strings[10]
            // message rather than the cause.
            throw new RuntimeException(strings[10]);
        }
    }
}
