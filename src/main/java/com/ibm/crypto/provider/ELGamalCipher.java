/*
 * Implements an ElGamal cipher on Diffie-Hellman keys as a JCE CipherSpi. Encryption takes a
 * DHPublicKey and decryption a DHPrivateKey, and the block size is the byte length of the prime p.
 * Input from update calls builds up in one shared byte buffer. processInput emits every block that
 * is already complete, and flushOutput, called by doFinal, handles the remainder. An encrypted
 * message starts with one block holding the agreement value from the encrypter, followed by padded
 * blocks. Decryption reads that first block, passes it to the decrypter through setA, then removes
 * the padding from each later block. engineInit must run first, and doFinal clears the buffer and
 * the agreement value so the next message starts fresh with the same key.
 */
package com.ibm.crypto.provider;

import com.ibm.misc.Debug;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * Handles one message at a time per instance, and the mode and padding setters each accept just
 * one fixed name.
 */
public final class ELGamalCipher extends CipherSpi
{

    /**
     * Holds the first block of the current message. It stays null until the encrypter produces it
     * or the first ciphertext block is read, and init and doFinal reset it to null so each message
     * gets its own.
     */
    private byte[] agreementValue;
    /**
     * A value of 1 (Cipher.ENCRYPT_MODE) selects encryption, and any other value sends input down
     * the decryption path.
     */
    private int opMode;
    /**
     * After a successful init exactly one of encrypter and decrypter is non-null, and both null
     * means the cipher is not initialized.
     */
    private ElGamalEncrypter encrypter;
    private ElGamalDecrypter decrypter;
    /**
     * Holds bytes received but not yet turned into output blocks, and it is never null after
     * construction.
     */
    private byte buffer[];
    /**
     * Holds the byte length of p taken at init, and it stays 0 until then.
     */
    private int blockSize;
    private int padding;
    /**
     * May be null, in which case processInput and flushOutput try to fetch a SecureRandom
     * themselves.
     */
    private SecureRandom random;
    /**
     * Tracing runs only when debug is non-null and this flag is true.
     */
    private boolean debugEnabled;
    /**
     * A fixed table of texts filled by the static initializer and read by index for trace names
     * and exception messages.
     */
    private static String messages[];
    private static Debug debug;
    private static String debugSource;

    /**
     * Accepts null, a single space, an empty string or the one mode name held in messages[23]. Any
     * other non-null name raises NoSuchAlgorithmException.
     */
    protected void engineSetMode(String s)
        throws NoSuchAlgorithmException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                s
            };
            debug.entry(0x4000L, debugSource, messages[20], args);
        }
        if(s != null && (s.equals(" ") || s.equals("") || s.equals(messages[23])))
        {
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[20]);
            return;
        }
        if(s != null)
        {
            NoSuchAlgorithmException nosuchalgorithmexception = new NoSuchAlgorithmException(messages[21] + s + messages[22]);
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[20], messages[21] + s + messages[22]);
                debug.exception(0x4000L, debugSource, messages[20], nosuchalgorithmexception);
                debug.exit(0x4000L, debugSource, messages[20]);
            }
            throw nosuchalgorithmexception;
        } else
        {
            return;
        }
    }

    /**
     * Accepts only the padding name in messages[31], compared ignoring case, and rejects anything
     * else with NoSuchPaddingException.
     */
    protected void engineSetPadding(String s)
        throws NoSuchPaddingException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                s
            };
            debug.entry(0x4000L, debugSource, messages[32], args);
            debug.exit(0x4000L, debugSource, messages[32], s);
        }
        if(s.equalsIgnoreCase(messages[31]))
        {
            padding = 0;
            return;
        }
        NoSuchPaddingException nosuchpaddingexception = new NoSuchPaddingException(messages[33] + s + messages[22]);
        if(debug != null && debugEnabled)
        {
            debug.text(0x4000L, debugSource, messages[32], messages[33] + s + messages[22]);
            debug.exception(0x4000L, debugSource, messages[32], nosuchpaddingexception);
            debug.exit(0x4000L, debugSource, messages[32]);
        }
        throw nosuchpaddingexception;
    }

    /**
     * Returns the byte length of p from the last init, or 0 before any init.
     */
    protected int engineGetBlockSize()
    {
        if(debug != null && debugEnabled)
        {
            debug.entry(0x4000L, debugSource, messages[24]);
            debug.exit(0x4000L, debugSource, messages[24], blockSize);
        }
        return blockSize;
    }

    /**
     * No IV exists for this cipher, so every call throws.
     */
    protected byte[] engineGetIV()
    {
        if(debug != null && debugEnabled)
        {
            debug.entry(0x4000L, debugSource, messages[19]);
            debug.text(0x4000L, debugSource, messages[19], messages[18]);
            debug.exit(0x4000L, debugSource, messages[19]);
        }
        throw new RuntimeException(messages[18]);
    }

    protected AlgorithmParameters engineGetParameters()
    {
        if(debug != null && debugEnabled)
        {
            debug.entry(0x4000L, debugSource, messages[25]);
            debug.exit(0x4000L, debugSource, messages[25], null);
        }
        return null;
    }

    protected int engineGetOutputSize(int i)
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                new Integer(i)
            };
            debug.entry(0x4000L, debugSource, messages[14], args);
        }
        if(encrypter == null && decrypter == null)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[14], messages[6]);
                debug.exit(0x4000L, debugSource, messages[14]);
            }
            throw new IllegalStateException(messages[6]);
        }
        // The formula follows the encryption layout: one agreement block plus one padded block,
        // plus one more block for each blockSize-10 bytes of data. With blockSize 128, i = 300 and
        // an empty buffer, 300/118 = 2, giving 256 + 256 = 512, which is four blocks.
        if(i + buffer.length > blockSize - 10)
        {
            // Integer division counts the whole data blocks that update will emit, and the extra
            // 2*blockSize covers the agreement block and the final flushed block.
            int j = blockSize * 2 + ((i + buffer.length) / (blockSize - 10)) * blockSize;
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[14], j);
            return j;
        }
        int k = blockSize * 2;
        if(debug != null && debugEnabled)
            debug.exit(0x4000L, debugSource, messages[14], k);
        return k;
    }

    /**
     * Clears all per-message state before checking the key type. A rejected key therefore leaves
     * both encrypter and decrypter null, so the cipher counts as uninitialized.
     */
    protected void engineInit(int i, Key key, SecureRandom securerandom)
        throws InvalidKeyException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                new Integer(i), key, securerandom
            };
            debug.entry(0x4000L, debugSource, messages[8], args);
        }
        if(key == null)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[8], messages[29]);
                debug.exit(0x4000L, debugSource, messages[8]);
            }
            throw new InvalidKeyException(messages[29]);
        }
        agreementValue = null;
        encrypter = null;
        decrypter = null;
        buffer = new byte[0];
        blockSize = 0;
        opMode = i;
        random = securerandom;
        if(opMode == 1)
        {
            if(!(key instanceof DHPublicKey))
            {
                if(debug != null && debugEnabled)
                {
                    debug.text(0x4000L, debugSource, messages[8], messages[28]);
                    debug.exit(0x4000L, debugSource, messages[8]);
                }
                throw new InvalidKeyException(messages[28]);
            }
            DHPublicKey dhpublickey = (DHPublicKey)key;
            BigInteger biginteger = dhpublickey.getParams().getP();
            // blockSize is the length of the array that ByteArrays.toByteArray gives for p. It
            // must be between 128 and 512 inclusive and a multiple of 8, and this check throws
            // without writing a trace.
            blockSize = ByteArrays.toByteArray(biginteger).length;
            if(blockSize < 128 || blockSize > 512 || blockSize % 8 != 0)
                throw new InvalidKeyException(messages[27] + blockSize + messages[26]);
            // The encrypter gets y, p, g, the block size and the random source as it stands at
            // init, which may still be null here.
            encrypter = new ElGamalEncrypter(dhpublickey.getY(), biginteger, dhpublickey.getParams().getG(), blockSize, random);
        } else
        {
            if(!(key instanceof DHPrivateKey))
            {
                if(debug != null && debugEnabled)
                {
                    debug.text(0x4000L, debugSource, messages[8], messages[30]);
                    debug.exit(0x4000L, debugSource, messages[8]);
                }
                throw new InvalidKeyException(messages[30]);
            }
            DHPrivateKey dhprivatekey = (DHPrivateKey)key;
            BigInteger biginteger1 = dhprivatekey.getParams().getP();
            blockSize = ByteArrays.toByteArray(biginteger1).length;
            if(blockSize < 128 || blockSize > 512 || blockSize % 8 != 0)
                throw new InvalidKeyException(messages[27] + blockSize + messages[26]);
            // The decrypter needs only x and p here, and it receives the agreement value later
            // through setA.
            decrypter = new ElGamalDecrypter(dhprivatekey.getX(), biginteger1);
        }
        if(debug != null && debugEnabled)
            debug.exit(0x4000L, debugSource, messages[8]);
    }

    /**
     * Parameter specs are not supported, so this overload always throws a RuntimeException.
     */
    protected void engineInit(int i, Key key, AlgorithmParameterSpec algorithmparameterspec, SecureRandom securerandom)
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                new Integer(i), key, algorithmparameterspec, securerandom
            };
            debug.entry(0x4000L, debugSource, messages[8], args);
            debug.text(0x4000L, debugSource, messages[8], messages[9]);
            debug.exit(0x4000L, debugSource, messages[8]);
        }
        throw new RuntimeException(messages[9]);
    }

    /**
     * AlgorithmParameters are not supported either, and this overload always throws.
     */
    protected void engineInit(int i, Key key, AlgorithmParameters algorithmparameters, SecureRandom securerandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                new Integer(i), key, algorithmparameters, securerandom
            };
            debug.entry(0x4000L, debugSource, messages[8], args);
            debug.text(0x4000L, debugSource, messages[8], messages[7]);
            debug.exit(0x4000L, debugSource, messages[8]);
        }
        throw new RuntimeException(messages[7]);
    }

    /**
     * Delegates to the array-returning update and copies its result. It returns 0 and writes
     * nothing when no complete block was ready.
     */
    protected int engineUpdate(byte input[], int inputOffset, int inputLen, byte output[], int outputOffset)
        throws ShortBufferException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                input, new Integer(inputOffset), new Integer(inputLen), output, new Integer(outputOffset)
            };
            debug.entry(0x4000L, debugSource, messages[10], args);
        }
        byte result[] = engineUpdate(input, inputOffset, inputLen);
        if(result == null || result.length == 0)
            return 0;
        // Compares the bytes produced with the room left after outputOffset.
        if(result.length > output.length - outputOffset)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[10], messages[13] + (output.length - outputOffset) + messages[12] + result.length);
                debug.exit(0x4000L, debugSource, messages[10]);
            }
            throw new ShortBufferException(messages[13] + (output.length - outputOffset) + messages[12] + result.length + messages[11]);
        } else
        {
            System.arraycopy(result, 0, output, outputOffset, result.length);
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[10], result.length);
            return result.length;
        }
    }

    /**
     * Passes a copy of the given input range to processInput, which keeps whatever does not yet
     * fill a block.
     */
    protected byte[] engineUpdate(byte input[], int inputOffset, int inputLen)
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                input, new Integer(inputOffset), new Integer(inputLen)
            };
            debug.entry(0x4000L, debugSource, messages[10], args);
        }
        if(encrypter == null && decrypter == null)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[10], messages[6]);
                debug.exit(0x4000L, debugSource, messages[10]);
            }
            throw new IllegalStateException(messages[6]);
        } else
        {
            byte result[];
            try
            {
                result = processInput(ByteArrays.subarray(input, inputOffset, inputLen));
            }
            catch(BadPaddingException badpaddingexception)
            {
                // BadPaddingException cannot be declared by update, so a padding failure during
                // decryption comes out as a RuntimeException.
                throw new RuntimeException(badpaddingexception.getMessage());
            }
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[10]);
            return result;
        }
    }

    /**
     * Works like the buffer form of update but on top of doFinal, so the flushed final block is
     * included in the count.
     */
    protected int engineDoFinal(byte input[], int inputOffset, int inputLen, byte output[], int outputOffset)
        throws IllegalBlockSizeException, ShortBufferException, BadPaddingException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                input, new Integer(inputOffset), new Integer(inputLen), output, new Integer(outputOffset)
            };
            debug.entry(0x4000L, debugSource, messages[5], args);
        }
        byte result[] = engineDoFinal(input, inputOffset, inputLen);
        if(result.length > output.length - outputOffset)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[5], messages[13] + (output.length - outputOffset) + messages[12] + result.length);
                debug.exit(0x4000L, debugSource, messages[5]);
            }
            throw new ShortBufferException(messages[13] + (output.length - outputOffset) + messages[12] + result.length + messages[11]);
        } else
        {
            System.arraycopy(result, 0, output, outputOffset, result.length);
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[5], result.length);
            return result.length;
        }
    }

    /**
     * Concatenates the complete blocks from processInput with the final block from flushOutput. It
     * then clears the agreement value and the buffer, while the encrypter or decrypter stays in
     * place for the next message.
     */
    protected byte[] engineDoFinal(byte input[], int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                input, new Integer(inputOffset), new Integer(inputLen)
            };
            debug.entry(0x4000L, debugSource, messages[5], args);
        }
        if(encrypter == null && decrypter == null)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[5], messages[6]);
                debug.exit(0x4000L, debugSource, messages[5]);
            }
            throw new IllegalStateException(messages[6]);
        }
        // With null input only the bytes already buffered are flushed.
        if(input != null)
        {
            byte updated[] = processInput(ByteArrays.subarray(input, inputOffset, inputLen));
            byte flushed[] = flushOutput();
            agreementValue = null;
            buffer = new byte[0];
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[5]);
            return ByteArrays.concat(updated, flushed);
        } else
        {
            byte flushed[] = flushOutput();
            agreementValue = null;
            buffer = new byte[0];
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[5]);
            return flushed;
        }
    }

    /**
     * Appends the input to the buffer and returns only complete output blocks. Encryption emits
     * the agreement block once per message, and decryption takes the first ciphertext block as the
     * agreement value instead of decrypting it.
     */
    private byte[] processInput(byte input[])
        throws BadPaddingException
    {
        if(debug != null && debugEnabled)
        {
            Object args[] = {
                input
            };
            debug.entry(0x4000L, debugSource, messages[0], args);
        }
        byte encrypted[] = new byte[0];
        byte decryptedBlock[] = new byte[0];
        byte decrypted[] = new byte[0];
        byte randomByte[] = {
            0
        };
        try
        {
            // If getInstance fails, the exception is only traced and random stays as it was.
            if(random == null)
                random = SecureRandom.getInstance(messages[4], messages[3]);
        }
        catch(Exception exception)
        {
            if(debug != null && debugEnabled)
            {
                debug.exit(0x4000L, debugSource, messages[0]);
                debug.exception(0x4000L, debugSource, messages[0], exception);
            }
        }
        // Leftover bytes from earlier calls come first, so data spanning several update calls
        // stays in order.
        buffer = ByteArrays.concat(buffer, input);
        if(opMode == 1)
        {
            if(agreementValue == null)
            {
                int j = 0;
                agreementValue = encrypter.calculateA();
                // calculateA is called again until its result is exactly blockSize bytes long.
                // This lets decryption split the agreement block off by length alone, and j only
                // counts retries for the trace.
                for(; agreementValue.length != blockSize; agreementValue = encrypter.calculateA())
                    if(debug != null && debugEnabled)
                        debug.text(0x4000L, debugSource, messages[0], messages[2] + j++);

                encrypted = ByteArrays.concat(encrypted, agreementValue);
            }
            if(debug != null && debugEnabled)
                debug.text(0x4000L, debugSource, messages[0], messages[1]);
            // Each block spends 10 bytes on framing, so a block is emitted only when more than
            // blockSize-10 bytes wait. With blockSize 128, 118 buffered bytes stay for
            // flushOutput, while 119 bytes give one block of 118 data bytes and leave 1.
            while(buffer.length > blockSize - 10)
            {
                // Block layout: 0x00 0x02, seven non-zero random bytes, 0x00, then data
                byte block[] = new byte[blockSize];
                int i = 0;
                block[i++] = 0;
                block[i++] = 2;
                for(; i < 9; i++)
                {
                    // Padding bytes must be non-zero, so the first zero after index 1 marks the
                    // separator that decryption searches for.
                    do
                        random.nextBytes(randomByte);
                    while(randomByte[0] == 0);
                    block[i] = randomByte[0];
                }

                block[i++] = 0;
                int k = 0;
                for(; i < blockSize; i++)
                {
                    block[i] = buffer[k];
                    k++;
                }

                encrypted = ByteArrays.concat(encrypted, encrypter.encrypt(block));
                // Drops the k data bytes just packed, where k is blockSize-10, and keeps the rest
                // for the next block.
                buffer = ByteArrays.subarray(buffer, k, buffer.length - k);
            }

            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[0]);
            return encrypted;
        }
        // The first full block of ciphertext carries the agreement value
        for(; buffer.length > blockSize; buffer = ByteArrays.subarray(buffer, blockSize, buffer.length - blockSize))
            if(agreementValue == null)
            {
                // The loop runs only while more than blockSize bytes are buffered, so the last
                // complete block is always kept back for flushOutput. When this is the first block
                // of the message, it is kept as the agreement value instead of being decrypted.
                agreementValue = ByteArrays.subarray(buffer, 0, blockSize);
                decrypter.setA(agreementValue);
            } else
            {
                byte cipherBlock[] = ByteArrays.subarray(buffer, 0, blockSize);
                decryptedBlock = decrypter.decrypt(cipherBlock);
                int separator;
                // Scans from index 2 for the first zero byte, which ends the random padding.
                for(separator = 2; separator < blockSize && decryptedBlock[separator] != 0; separator++);
                // A valid block starts 0x00 0x02, has at least seven non-zero padding bytes (so
                // the separator is at index 9 or later), and has a separator before the end. A
                // separator at index 9 yields blockSize-10 data bytes.
                if(decryptedBlock[0] != 0 || decryptedBlock[1] != 2 || separator < 9 || separator >= blockSize)
                    throw new BadPaddingException(messages[15]);
                byte data[] = ByteArrays.subarray(decryptedBlock, separator + 1, blockSize - (separator + 1));
                decrypted = ByteArrays.concat(decrypted, data);
            }

        if(debug != null && debugEnabled)
            debug.exit(0x4000L, debugSource, messages[0]);
        return decrypted;
    }

    /**
     * Produces the last block of a message from whatever processInput left in the buffer, padding
     * it when encrypting and checking and removing the padding when decrypting.
     */
    private byte[] flushOutput()
        throws IllegalBlockSizeException, BadPaddingException
    {
        if(debug != null && debugEnabled)
            debug.entry(0x4000L, debugSource, messages[17]);
        try
        {
            if(random == null)
                random = SecureRandom.getInstance(messages[4], messages[3]);
        }
        catch(Exception exception)
        {
            if(debug != null && debugEnabled)
            {
                debug.exit(0x4000L, debugSource, messages[17]);
                debug.exception(0x4000L, debugSource, messages[17], exception);
            }
        }
        // Reached when nothing was processed for this message, for example doFinal with null input
        // straight after init, and it yields empty output.
        if(agreementValue == null && buffer.length == 0)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[17], messages[16]);
                debug.exit(0x4000L, debugSource, messages[17]);
            }
            return new byte[0];
        }
        byte randomByte[] = {
            0
        };
        byte block[] = new byte[blockSize];
        if(opMode == 1)
        {
            int i = 0;
            block[i++] = 0;
            block[i++] = 2;
            // Padding runs up to index blockSize-buffer.length-1, so after the zero separator the
            // remaining bytes fill the block to its end. With blockSize 128 and 50 buffered bytes,
            // random bytes fill indices 2 to 76, the zero sits at 77, and the data fills 78 to
            // 127. Since processInput leaves at most blockSize-10 bytes, at least seven padding
            // bytes are written.
            for(; i < blockSize - buffer.length - 1; i++)
            {
                do
                    random.nextBytes(randomByte);
                while(randomByte[0] == 0);
                block[i] = randomByte[0];
            }

            block[i++] = 0;
            int j = 0;
            for(; i < blockSize; i++)
            {
                block[i] = buffer[j];
                j++;
            }

            // Clears the buffer before encrypting because every buffered byte now sits in the
            // block.
            buffer = new byte[0];
            byte encrypted[] = encrypter.encrypt(block);
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[17]);
            return encrypted;
        }
        // While decrypting, the agreement block may still be buffered if the whole message arrived
        // without more than blockSize bytes pending.
        if(agreementValue == null)
        {
            // Fewer than blockSize bytes means even the agreement block is incomplete, so it is
            // rejected with a RuntimeException.
            if(buffer.length < blockSize)
            {
                if(debug != null && debugEnabled)
                {
                    debug.text(0x4000L, debugSource, messages[17], messages[15]);
                    debug.exit(0x4000L, debugSource, messages[17]);
                }
                throw new RuntimeException(messages[15]);
            }
            agreementValue = ByteArrays.subarray(buffer, 0, blockSize);
            decrypter.setA(agreementValue);
            buffer = ByteArrays.subarray(buffer, blockSize, buffer.length - blockSize);
        }
        // Whatever remains after the agreement block, at most blockSize bytes, is decrypted as the
        // final block.
        byte cipherBlock[] = ByteArrays.subarray(buffer, 0, buffer.length);
        byte decryptedBlock[] = decrypter.decrypt(cipherBlock);
        // A result of two bytes or fewer cannot even hold the 0x00 0x02 header.
        if(decryptedBlock.length <= 2)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[17], messages[15]);
                debug.exit(0x4000L, debugSource, messages[17]);
            }
            throw new RuntimeException(messages[15]);
        }
        int k;
        for(k = 2; k < blockSize && decryptedBlock[k] != 0;)
            k++;
        // Applies the same header, padding-length and separator checks as processInput.
        if(decryptedBlock[0] != 0 || decryptedBlock[1] != 2 || k < 9 || k >= blockSize)
            throw new BadPaddingException(messages[15]);

        // Steps past the zero separator so only data bytes are returned.
        k++;
        buffer = new byte[0];
        // Copies the tail after the separator, which is blockSize-k bytes long.
        byte data[] = ByteArrays.subarray(decryptedBlock, k, blockSize - k);
        if(debug != null && debugEnabled)
            debug.exit(0x4000L, debugSource, messages[17]);
        return data;
    }

    /**
     * Starts with an empty buffer and no encrypter or decrypter, so update, doFinal and
     * getOutputSize throw IllegalStateException until engineInit succeeds.
     */
    public ELGamalCipher()
    {
        agreementValue = null;
        buffer = new byte[0];
        blockSize = 0;
        padding = 0;
        random = null;
        debugEnabled = false;
    }

    /**
     * Returns the characters of s, XORing the single character with 0x78 only when the string has
     * length one.
     */
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x78;
        return ac;
    }

    /**
     * XORs each character in place with one of five key characters chosen by its position mod 5,
     * then returns the interned string.
     */
    private static String xorDecode(char ac[])
    {
        int i = ac.length;
for(int j = 0; i > j; j++)
        {
			char ch;
			switch(j % 5)
            {
            case 0:
				ch = '\035';
				break;
				
			case 1:
				ch = '\001';
				break;
				
			case 2:
				ch = '\023';
				break;
				
			case 3:
				ch = '\003';
				break;
				
			default:
				ch = 'x';
				break;
            }
			ac[j] = (char)(ac[j] ^ ch);
        }
        return (new String(ac)).intern();
    }

    /**
     * Fills the message table, the Debug instance and the trace source name by passing each
     * literal through toXorChars and then xorDecode.
     */
    static 
    {
        messages = (new String[] {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), 
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))
        });
        debug = Debug.getInstance(xorDecode(toXorChars("")));
        debugSource = xorDecode(toXorChars(""));
    }
}
