package com.ibm.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
* This class provides the RC2 algorithm generator.
* 
*
* @see KeyGeneratorSpi
* @see SecretKey
* @see RC2SecretKey
*/

public final class RC2KeyGenerator extends KeyGeneratorSpi {

  private java.security.SecureRandom random = null;
  private int keySize = 64;

  /**
  * Creates an RC2 key generator.
  */
  public RC2KeyGenerator() {
 
    if (!IBMJCE.verifyClass(getClass())) {
      throw new SecurityException(strings[2]);
    }
  }

  /**
  * Initializes this key generator with a source
  * of randomness with which to generate keys.
  * Note that if <code>random == null</code>, a
  * <code>java.security.SecureRandom</code> is created when a key is generated.
  *
  * @param  random     the source of randomness
  *
  */                    
  protected void engineInit(java.security.SecureRandom random) {

    this.random = random;
  }

  /**
  * This implementation is unsupported.
  * It does not accept <code>AlgorithmParameterSpec</code>s.
  *
  * @param   params    the key generation parameters
  * @param   random    the source of randomness for this generator
  *
  * @exception InvalidAlgorithmParameterException
  *                     because this method is not supported
  */ 
  protected void engineInit(AlgorithmParameterSpec params,
                            java.security.SecureRandom random)
  throws InvalidAlgorithmParameterException {

    throw new InvalidAlgorithmParameterException(strings[0]);
  }

  /**
  * Initializes this key generator for a certain keysize, using
  * a source of randomness with which to generate keys.<p>
  * Note that if <code>random == null</code>, a
  * <code>java.security.SecureRandom</code> is created when a key
  * is generated.
  *
  * @param   keysize   the keysize. This is an algorithm-specific metric
  *                    specified in number of bits for RC2 keys.
  * @param   random    the source of randomness for this generator
  *
  * @exception InvalidParameterException
  *                     if <code>keysize</code> is outside the range
  *                     <code>8</code> to <code>1024</code>.
  */                  
  protected void engineInit(int keysize, java.security.SecureRandom random) {

    if (keysize < 8 || keysize > 1024) {
      throw new InvalidParameterException(strings[1]);
    }

    this.keySize = keysize;
    this.random = random;
  }

  /**
  * Generates an RC2 key.<p>
  * If no instance of the <code>SecureRandom</code> was previously
  * provided (e.g., through <code>init</code>), one will be created,
  * falling back to a default <code>SecureRandom</code> if the
  * requested algorithm is not available.
  *
  * @return      <code>SecretKey</code> the generated key.
  */                      
  protected SecretKey engineGenerateKey() {

    RC2SecretKey key = null;
    byte[] candidate = null;

    if (random == null) {
      try {
        random = java.security.SecureRandom.getInstance(strings[3]);
      } catch(NoSuchAlgorithmException e) {
        random = new java.security.SecureRandom();
      }
    }

    candidate = new byte[keySize/8];
    random.nextBytes(candidate);
    try {
      key = new RC2SecretKey(candidate);
    } catch (InvalidKeyException e) {
    }
    return key;
  }
private static String[] strings;
static {
	String[] decoded = new String[4];
char[] ca0 = "".toCharArray();
	int i0;
	for (i0 = 0; i0 < ca0.length; i0++) {
		int code;
		switch (i0 % 5) {
			case 0: code = 10; break;
			case 1: code = 35; break;
			case 2: code = 38; break;
			case 3: code = 65; break;
			default: code = 108; break;
		}
		ca0[i0] = (char)(((int)ca0[i0]) ^ code);
	}
	decoded[0] = String.valueOf(ca0).intern();
char[] ca1 = "".toCharArray();
	int i1;
	for (i1 = 0; i1 < ca1.length; i1++) {
		int code;
		switch (i1 % 5) {
			case 0: code = 10; break;
			case 1: code = 35; break;
			case 2: code = 38; break;
			case 3: code = 65; break;
			default: code = 108; break;
		}
		ca1[i1] = (char)(((int)ca1[i1]) ^ code);
	}
	decoded[1] = String.valueOf(ca1).intern();
char[] ca2 = "".toCharArray();
	int i2;
	for (i2 = 0; i2 < ca2.length; i2++) {
		int code;
		switch (i2 % 5) {
			case 0: code = 10; break;
			case 1: code = 35; break;
			case 2: code = 38; break;
			case 3: code = 65; break;
			default: code = 108; break;
		}
		ca2[i2] = (char)(((int)ca2[i2]) ^ code);
	}
	decoded[2] = String.valueOf(ca2).intern();
char[] ca3 = "".toCharArray();
	int i3;
	for (i3 = 0; i3 < ca3.length; i3++) {
		int code;
		switch (i3 % 5) {
			case 0: code = 10; break;
			case 1: code = 35; break;
			case 2: code = 38; break;
			case 3: code = 65; break;
			default: code = 108; break;
		}
		ca3[i3] = (char)(((int)ca3[i3]) ^ code);
	}
	decoded[3] = String.valueOf(ca3).intern();
	strings = decoded;
}
}
