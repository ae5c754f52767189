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

public final class ELGamalCipher extends CipherSpi
{

    private byte[] agreementValue;
    private int opMode;
    private ElGamalEncrypter encrypter;
    private ElGamalDecrypter decrypter;
    private byte buffer[];
    private int blockSize;
    private int padding;
    private SecureRandom random;
    private boolean debugEnabled;
    private static String messages[];
    private static Debug debug;
    private static String debugSource;

    protected void engineSetMode(String s)
        throws NoSuchAlgorithmException
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                s
            };
            debug.entry(0x4000L, debugSource, messages[20], aobj);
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

    protected void engineSetPadding(String s)
        throws NoSuchPaddingException
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                s
            };
            debug.entry(0x4000L, debugSource, messages[32], aobj);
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

    protected int engineGetBlockSize()
    {
        if(debug != null && debugEnabled)
        {
            debug.entry(0x4000L, debugSource, messages[24]);
            debug.exit(0x4000L, debugSource, messages[24], blockSize);
        }
        return blockSize;
    }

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
            Object aobj[] = {
                new Integer(i)
            };
            debug.entry(0x4000L, debugSource, messages[14], aobj);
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
        if(i + buffer.length > blockSize - 10)
        {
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

    protected void engineInit(int i, Key key, SecureRandom securerandom)
        throws InvalidKeyException
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                new Integer(i), key, securerandom
            };
            debug.entry(0x4000L, debugSource, messages[8], aobj);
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
            blockSize = ByteArrays.toByteArray(biginteger).length;
            if(blockSize < 128 || blockSize > 512 || blockSize % 8 != 0)
                throw new InvalidKeyException(messages[27] + blockSize + messages[26]);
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
            decrypter = new ElGamalDecrypter(dhprivatekey.getX(), biginteger1);
        }
        if(debug != null && debugEnabled)
            debug.exit(0x4000L, debugSource, messages[8]);
    }

    protected void engineInit(int i, Key key, AlgorithmParameterSpec algorithmparameterspec, SecureRandom securerandom)
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                new Integer(i), key, algorithmparameterspec, securerandom
            };
            debug.entry(0x4000L, debugSource, messages[8], aobj);
            debug.text(0x4000L, debugSource, messages[8], messages[9]);
            debug.exit(0x4000L, debugSource, messages[8]);
        }
        throw new RuntimeException(messages[9]);
    }

    protected void engineInit(int i, Key key, AlgorithmParameters algorithmparameters, SecureRandom securerandom)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                new Integer(i), key, algorithmparameters, securerandom
            };
            debug.entry(0x4000L, debugSource, messages[8], aobj);
            debug.text(0x4000L, debugSource, messages[8], messages[7]);
            debug.exit(0x4000L, debugSource, messages[8]);
        }
        throw new RuntimeException(messages[7]);
    }

    protected int engineUpdate(byte abyte0[], int i, int j, byte abyte1[], int k)
        throws ShortBufferException
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                abyte0, new Integer(i), new Integer(j), abyte1, new Integer(k)
            };
            debug.entry(0x4000L, debugSource, messages[10], aobj);
        }
        byte abyte2[] = engineUpdate(abyte0, i, j);
        if(abyte2 == null || abyte2.length == 0)
            return 0;
        if(abyte2.length > abyte1.length - k)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[10], messages[13] + (abyte1.length - k) + messages[12] + abyte2.length);
                debug.exit(0x4000L, debugSource, messages[10]);
            }
            throw new ShortBufferException(messages[13] + (abyte1.length - k) + messages[12] + abyte2.length + messages[11]);
        } else
        {
            System.arraycopy(abyte2, 0, abyte1, k, abyte2.length);
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[10], abyte2.length);
            return abyte2.length;
        }
    }

    protected byte[] engineUpdate(byte abyte0[], int i, int j)
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                abyte0, new Integer(i), new Integer(j)
            };
            debug.entry(0x4000L, debugSource, messages[10], aobj);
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
            byte abyte1[] = processInput(ByteArrays.subarray(abyte0, i, j));
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[10]);
            return abyte1;
        }
    }

    protected int engineDoFinal(byte abyte0[], int i, int j, byte abyte1[], int k)
        throws IllegalBlockSizeException, ShortBufferException, BadPaddingException
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                abyte0, new Integer(i), new Integer(j), abyte1, new Integer(k)
            };
            debug.entry(0x4000L, debugSource, messages[5], aobj);
        }
        byte abyte2[] = engineDoFinal(abyte0, i, j);
        if(abyte2.length > abyte1.length - k)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[5], messages[13] + (abyte1.length - k) + messages[12] + abyte2.length);
                debug.exit(0x4000L, debugSource, messages[5]);
            }
            throw new ShortBufferException(messages[13] + (abyte1.length - k) + messages[12] + abyte2.length + messages[11]);
        } else
        {
            System.arraycopy(abyte2, 0, abyte1, k, abyte2.length);
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[5], abyte2.length);
            return abyte2.length;
        }
    }

    protected byte[] engineDoFinal(byte abyte0[], int i, int j)
        throws IllegalBlockSizeException, BadPaddingException
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                abyte0, new Integer(i), new Integer(j)
            };
            debug.entry(0x4000L, debugSource, messages[5], aobj);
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
        if(abyte0 != null)
        {
            byte abyte1[] = engineUpdate(abyte0, i, j);
            byte abyte2[] = flushOutput();
            agreementValue = null;
            encrypter = null;
            decrypter = null;
            buffer = new byte[0];
            blockSize = 0;
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[5]);
            return ByteArrays.concat(abyte1, abyte2);
        } else
        {
            byte abyte3[] = flushOutput();
            agreementValue = null;
            encrypter = null;
            decrypter = null;
            buffer = new byte[0];
            blockSize = 0;
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[5]);
            return abyte3;
        }
    }

    private byte[] processInput(byte abyte0[])
    {
        if(debug != null && debugEnabled)
        {
            Object aobj[] = {
                abyte0
            };
            debug.entry(0x4000L, debugSource, messages[0], aobj);
        }
        byte abyte1[] = new byte[0];
        byte abyte2[] = new byte[0];
        byte abyte3[] = new byte[0];
        byte abyte4[] = {
            0
        };
        try
        {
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
        buffer = ByteArrays.concat(buffer, abyte0);
        if(opMode == 1)
        {
            if(agreementValue == null)
            {
                int j = 0;
                agreementValue = encrypter.calculateA();
                for(; agreementValue.length != blockSize; agreementValue = encrypter.calculateA())
                    if(debug != null && debugEnabled)
                        debug.text(0x4000L, debugSource, messages[0], messages[2] + j++);

                abyte1 = ByteArrays.concat(abyte1, agreementValue);
            }
            if(debug != null && debugEnabled)
                debug.text(0x4000L, debugSource, messages[0], messages[1]);
            while(buffer.length > blockSize - 10)
            {
                // Block layout: 0x00 0x02, seven non-zero random bytes, 0x00, then data
                byte abyte5[] = new byte[blockSize];
                int i = 0;
                abyte5[i++] = 0;
                abyte5[i++] = 2;
                for(; i < 9; i++)
                {
                    do
                        random.nextBytes(abyte4);
                    while(abyte4[0] == 0);
                    abyte5[i] = abyte4[0];
                }

                abyte5[i++] = 0;
                int k = 0;
                for(; i < blockSize; i++)
                {
                    abyte5[i] = buffer[k];
                    k++;
                }

                abyte1 = ByteArrays.concat(abyte1, encrypter.encrypt(abyte5));
                buffer = ByteArrays.subarray(buffer, k, buffer.length - k);
            }

            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[0]);
            return abyte1;
        }
        // The first full block of ciphertext carries the agreement value
        for(; buffer.length > blockSize; buffer = ByteArrays.subarray(buffer, blockSize, buffer.length - blockSize))
            if(agreementValue == null)
            {
                agreementValue = ByteArrays.subarray(buffer, 0, blockSize);
                decrypter.setA(agreementValue);
            } else
            {
                byte abyte6[] = ByteArrays.subarray(buffer, 0, blockSize);
                abyte2 = decrypter.decrypt(abyte6);
                int i1;
                for(i1 = 2; i1 < blockSize && abyte2[i1] != 0; i1++);
                byte abyte7[] = ByteArrays.subarray(abyte2, i1 + 1, blockSize - (i1 + 1));
                abyte3 = ByteArrays.concat(abyte3, abyte7);
            }

        if(debug != null && debugEnabled)
            debug.exit(0x4000L, debugSource, messages[0]);
        return abyte3;
    }

    private byte[] flushOutput()
        throws IllegalBlockSizeException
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
        if(agreementValue == null && buffer.length == 0)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[17], messages[16]);
                debug.exit(0x4000L, debugSource, messages[17]);
            }
            return new byte[0];
        }
        byte abyte0[] = {
            0
        };
        byte abyte1[] = new byte[blockSize];
        if(opMode == 1)
        {
            int i = 0;
            abyte1[i++] = 0;
            abyte1[i++] = 2;
            for(; i < blockSize - buffer.length - 1; i++)
            {
                do
                    random.nextBytes(abyte0);
                while(abyte0[0] == 0);
                abyte1[i] = abyte0[0];
            }

            abyte1[i++] = 0;
            int j = 0;
            for(; i < blockSize; i++)
            {
                abyte1[i] = buffer[j];
                j++;
            }

            buffer = new byte[0];
            byte abyte2[] = encrypter.encrypt(abyte1);
            if(debug != null && debugEnabled)
                debug.exit(0x4000L, debugSource, messages[17]);
            return abyte2;
        }
        if(agreementValue == null)
        {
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
        byte abyte3[] = ByteArrays.subarray(buffer, 0, buffer.length);
        byte abyte4[] = decrypter.decrypt(abyte3);
        if(abyte4.length <= 2)
        {
            if(debug != null && debugEnabled)
            {
                debug.text(0x4000L, debugSource, messages[17], messages[15]);
                debug.exit(0x4000L, debugSource, messages[17]);
            }
            throw new RuntimeException(messages[15]);
        }
        int k;
        for(k = 2; k < blockSize && abyte4[k] != 0;)
            k++;

        k++;
        buffer = new byte[0];
        byte abyte5[] = ByteArrays.subarray(abyte4, k, blockSize - k);
        if(debug != null && debugEnabled)
            debug.exit(0x4000L, debugSource, messages[17]);
        return abyte5;
    }

    public ELGamalCipher()
    {
        agreementValue = null;
        buffer = new byte[0];
        blockSize = 0;
        padding = 0;
        random = null;
        debugEnabled = false;
    }

    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x78;
        return ac;
    }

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
