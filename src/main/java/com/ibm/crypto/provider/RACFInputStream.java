/*
 * Builds an in-memory keystore image from the certificates and keys that a RACF lookup returns for
 * a user and ring, and serves that image through the InputStream read methods. The constructor
 * does all the work up front. It sets up a digest and a certificate factory, then calls
 * loadEntries, which uses getEntry to turn each RACF record into a trusted-certificate entry or a
 * private-key entry and then extends each key entry's chain with ChainBuilder. The constructor
 * then serializes every entry through a digesting DataOutputStream into a byte array. Afterwards
 * data and the cursor current are the only state the read methods use.
 */
package com.ibm.crypto.provider;

import com.ibm.misc.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestOutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A <code>RACFInputStream</code>. A RACFInputStream is an
 * InputStream that produces bytes from a RACF USER ID or RING.
 * 
 */
public class RACFInputStream extends InputStream
{

  /**
   * Magic number written as the first int of the serialized image, so a reader can recognise the
   * format.
   */
  static private final int JCERACFKS_MAGIC = 0xcececacf;
  /**
   * VERSION_2 is the version stamped into the header; VERSION_1 is declared alongside it.
   */
  static private final int VERSION_1       = 0x00000001;
  static private final int VERSION_2       = 0x00000002;

  /**
   * Entry objects returned by loadEntries, in the order they are serialized; each is a
   * PrivateKeyEntryRACF or a TrustedCertEntryRACF.
   */
  Vector           entries         = null;

  /**
   * Buffer that receives the serialized keystore; its final contents are copied into data.
   */
  ByteArrayOutputStream baos       = null;

  /**
   * Writer for the image; when a digest exists it writes through a DigestOutputStream, so every
   * byte also feeds the digest.
   */
  DataOutputStream dos             = null;

  /**
   * Complete keystore image that the read methods serve; a successfully constructed instance
   * always has it set, because the constructor throws when it stays null.
   */
  byte[]           data            = null;

  /**
   * Read cursor into data, in the range 0 to data.length; it only ever moves forward because reset
   * is not supported.
   */
  int              current         = 0;

  RACF             racf            = null;

  /**
   * Certificate factory created in the constructor before loadEntries runs; getEntry depends on it
   * being set first to parse each RACF certificate.
   */
  CertificateFactory       cf              = null;

  private static Debug     debug;
  private static String    className;

  /**
   * Table of message texts, trace method names, algorithm and provider names, built once at class
   * load by decodeString; the rest of the class refers to these strings only by index.
   */
  private static String[]  strings        = { decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars("")),
                                             decodeString(toXorChars("")), decodeString(toXorChars("")),
                                             decodeString(toXorChars(""))
  };

  static {
    // Every trace call in the class checks debug against null first, so tracing costs nothing when
    // no Debug instance is present.
    debug = Debug.getInstance(decodeString(toXorChars("")));
    className = decodeString(toXorChars(""));
  }

  /**
     * Creates a RACFInputStream from a RACF USER ID or RING. The entries
     * found are written in keystore format, followed by a digest keyed
     * with the password.
     * 
     * @param user
     *          The RACF USER ID.
     *          
     * @param ring
     *          The RACF RING.
     * 
     * @param password
     *          The password used to restrict user access to the keys.
     */
  public RACFInputStream(String user, String ring, char[] password)
      throws IOException
  {
    if (debug != null) {
      Object[] objArray = { user, ring, password };
      debug.entry(16384L,
                  className,
                  strings[51],
                  objArray);
    }
    // A null password is replaced by a fixed string from the table, and a supplied one is cloned,
    // so passwd is non-null from here on and later steps do not depend on the caller's array.
    char[] passwd = null;
    MessageDigest md = null;
    String xuser = null;
    if (password == null)
      passwd = (strings[33]).toCharArray();
    else
      passwd = password.clone();

    // The user ID is upper-cased before the RACF lookup; a null user is passed on as null.
    if (user != null)
      xuser = user.toUpperCase();
    // Nothing is built without a ring; data then stays null and the check after this block throws
    // an IOException.
    if (ring != null) {
      baos = new ByteArrayOutputStream();
      if (passwd != null) {
        try {
          // The digest is primed with the password before any entry bytes are written, so the
          // trailing hash depends on both the password and the content.
          md = createDigest(passwd);
        } catch (Exception e) {
          if (debug != null) {
            debug.exception(16384L,
                            className,
                            strings[51],
                            e);
          }
          throw new IOException(e
              .getMessage());
        }
      }

      try {
        // The factory must exist before loadEntries is called, because getEntry uses cf to parse
        // certificates.
        cf = CertificateFactory.getInstance(strings[49]);
      } catch (Exception e) {
        if (debug != null) {
          debug.exception(16384L,
                          className,
                          strings[51],
                          e);
        }
        throw new IOException(e
            .getMessage());
      }

      // With the digest in the chain, each write to dos updates md, so md.digest() later covers
      // the header and all entries exactly as written.
      if (passwd != null)
        dos = new DataOutputStream(new DigestOutputStream(baos, md));
      else
        dos = new DataOutputStream(baos);
        
        racf = new RACF();

      // Mirrors the class-wide tracing state onto the RACF helper object.
      if (debug != null) 
        racf.setDebug(true);
      
      entries = loadEntries(xuser, ring, passwd);
      // Header: magic, version, then the entry count, each as a 4-byte big-endian int.
      dos.writeInt(JCERACFKS_MAGIC);
      dos.writeInt(VERSION_2);
      dos.writeInt(entries.size());
      int i = 0;
      try {
          
        // Entries are written in Vector order. The layout per entry is a tag, alias, owner, date
        // in milliseconds and then a type-specific body.
        for (i = 0; i < entries.size(); i++) {
          Object entry = entries.elementAt(i);
           
          if (entry instanceof PrivateKeyEntryRACF) {
            PrivateKeyEntryRACF pke = (PrivateKeyEntryRACF) entry;
            String alias = pke.alias;
            String owner = pke.certOwner;
            // Private-key body: length-prefixed encrypted key bytes, then the certificate count
            // and, for each certificate, its type, its encoded length and its encoding. A null
            // chain is written as a count of 0.
            dos.writeInt(1);  // PKE
            dos.writeUTF(alias);
            dos.writeUTF(owner);
            dos.writeLong(pke.date.getTime());
            dos.writeInt(pke.protectedKey.length);
            dos.write(pke.protectedKey);
            int numOfCerts = (pke.chain == null) ? 0 : pke.chain.length;
            dos.writeInt(numOfCerts);
            for (int cert = 0; cert < numOfCerts; cert++) {
              byte encoded[] = null;
              encoded = pke.chain[cert].getEncoded();
              dos.writeUTF(pke.chain[cert].getType());
              dos.writeInt(encoded.length);
              dos.write(encoded);
            }
          } else if (entry instanceof TrustedCertEntryRACF) {
            TrustedCertEntryRACF tce = (TrustedCertEntryRACF) entry; 
            
            String alias = tce.alias;
            String owner = tce.certOwner;
            byte encoded[] = null;
            // Trusted-certificate body: a single certificate written as type, encoded length and
            // encoding.
            dos.writeInt(2);  // TCE
            dos.writeUTF(alias);
            dos.writeUTF(owner);
            dos.writeLong(tce.date.getTime());
            encoded = tce.cert.getEncoded();
            dos.writeUTF(tce.cert.getType());
            dos.writeInt(encoded.length);
            dos.write(encoded);
          }
        }

        // Because passwd is never null here, the hash of everything written so far is always
        // appended as the image's final bytes.
        if (passwd != null) {
          byte hash[] = md.digest();
          dos.write(hash);
        }
        dos.flush();
        // Snapshot of the finished image; the read methods serve only this copy.
        data = baos.toByteArray();
      } catch (Exception e) {
        e.printStackTrace();
        if (debug != null) {
          debug.text(16384L,
                     className,
                     strings[51],
                     (strings[48] + e.toString() + strings[52]));
        }
        // Any failure while serializing, such as a certificate that cannot be encoded, is rethrown
        // as an IOException carrying the original exception's text.
        throw new IOException(e.toString());
      }
    }

    if (data == null) {
      if (debug != null) {
        debug.text(16384L,
                   className,
                   strings[51],
                   (strings[50]));
      }
      throw new IOException(strings[50]);
    }
    if (debug != null) {
      debug.exit(16384L,
                 className,
                 strings[51]);
    }
  }

  /**
   * Reads keystore data.
   */
  public int read(byte[] b)
      throws IOException
  {
    if (debug != null) {
      Object[] objArray = { b };
      debug.entry(16384L,
                  className,
                  strings[0],
                  objArray);
    }
    // Delegates to the three-argument read with the whole array as the target.
    return read(b, 0, b.length);
  }

  /**
   * Reads keystore data.
   */
  public int read(byte[] b, int off, int len)
      throws IOException
  {
    if (debug != null) {
      Object[] objArray = { b,
                         new Integer(off),
                         new Integer(len) };
      debug.entry(16384L,
                  className,
                  strings[0],
                  objArray);
    }
    // A request longer than the target array, or a read at the end of data, returns -1 without
    // copying.
    if (b.length < len)
      return -1;
    if (data.length <= current)
      return -1;
    // Clamps the request to what remains. Example: with data 100 bytes long, current at 90 and len
    // 32, only 10 bytes are copied, current becomes 100 and the next call returns -1.
    if (len > data.length - current)
      len = data.length - current;
    System.arraycopy(data, current, b, off, len);
    current += len;
    if (debug != null) {
      debug.exit(16384L,
                 className,
                 strings[0],
                 len);
    }
    return len;
  }

  /**
   * Reads keystore data.
   */
  public int read()
      throws IOException
  {
    if (debug != null) {
      debug.entry(16384L,
                  className,
                  strings[0]);
    }
    if (data.length <= current)
      return -1;
    // Masking with 0xFF returns the byte as an unsigned value 0 to 255, so a stored byte of -1
    // comes back as 255 and cannot be confused with the end-of-stream value -1.
    int value = (data[current] & 0xFF);
    current++;
    if (debug != null) {
      debug.exit(16384L,
                 className,
                 strings[0],
                 value);
    }
    return value;
  }

  /**
   * Returns the number of remaining bytes.
   */
  public int available()
  {
    // Counts the bytes not yet read; it is 0 once current reaches data.length.
    return data.length - current;
  }

  /**
   * Returns whether mark() is supported.
   */
  public boolean markSupported()
  {
    return false;
  }

  /**
   * Closes the underlying buffer.
   */
  public void close()
      throws IOException
  {
    // Closing a ByteArrayOutputStream has no effect, and data is a separate copy, so reads after
    // close still return the remaining bytes.
    baos.close();
  }

  /**
   * Marking is not supported; does nothing.
   */
  public synchronized void mark(int readlimit)
  {
    // nothing to do
  }

  /**
   * Not supported; always throws an IOException.
   */
  public synchronized void reset()
      throws IOException
  {
    // Always fails, since the stream has no mark to return to.
    throw new IOException(strings[47]);
  }

  /**
   * Loads <code>KeyEntry</code> objcts from a RACF user or ring.
   */

  private Vector loadEntries(String xuser,
                             String ring,
                             char[] passwd)
      throws IOException
  {
    // certs collects every entry getEntry accepts, and v receives the final entries with their
    // chains extended. The local Hashtable named entries hides the field of the same name inside
    // this method.
    Vector certs = new Vector();
    Vector v = new Vector();
    Enumeration e;
    Hashtable entries = null;
    Object entry = null;
  
    if (debug != null) {
      Object[] objArray = { xuser,
                         ring };
      debug.entry(16384L,
                  className,
                  strings[46],
                  objArray);
    }

    // A fresh RACF object performs the lookup here; the racf field set in the constructor is not
    // the one queried.
    RACF pra = new RACF();

    int records;
    try {
      // The lookup takes the user, a fixed argument from the table and the ring, and returns a
      // record count. Any failure in it becomes an IOException with the same message.
      records = pra.getRecords(xuser, strings[45], ring);
    } catch (Exception ex) {
      if (debug != null) {
        debug.exception(16384L,
                        className,
                        strings[46],
                        ex);
      }
      throw new IOException(ex.getMessage());
    }

    // too many records returned: return the empty Vector
    if (records <= 8) {
      // The helper's hashtable is keyed by label. Each label is handed to getEntry, and labels for
      // which it returns null are only traced and left out.
      entries = (Hashtable) pra.getRACFHashtable();
      for (e = entries.keys(); e.hasMoreElements();) {
        String label = (String) e.nextElement();
        if (debug != null) {
          debug.text(16384L,
                     className,
                     strings[46],
                     (strings[44] + label));
        }
        if ((entry = getEntry(entries, label, passwd)) != null)
          certs.addElement(entry);
        else {
          if (debug != null) {
            debug.text(16384L,
                       className,
                       strings[46],
                       strings[12] + label + strings[43]);
          }
        }
      }
    }
    // build the certificate chains of the key entries
    try {
      // First pass: collects the candidate certificates for chain building. Each key entry
      // contributes its end-entity certificate (chain[0]) and each trusted entry its certificate;
      // trusted certificates are also wrapped as TrustAnchor objects with no name constraints.
      List intermediateCerts = new ArrayList();
      HashSet trustStore = new HashSet();
      for (e = certs.elements(); e.hasMoreElements();) {
        entry = e.nextElement();
        if (entry instanceof PrivateKeyEntryRACF) {
          if (debug != null) {
            debug.text(16384L,
                       className,
                       strings[46],
                       (strings[42] + ((PrivateKeyEntryRACF) entry).chain[0]
                           .getClass().getName()));
            debug.text(16384L,
                       className,
                       strings[46],
                       (strings[41] + ((PrivateKeyEntryRACF) entry).alias));
          }
          intermediateCerts.add(((PrivateKeyEntryRACF) entry).chain[0]);
        } else if (entry instanceof TrustedCertEntryRACF) {
          if (debug != null) {
            debug.text(16384L,
                       className,
                       strings[46],
                       (strings[42] + ((TrustedCertEntryRACF) entry).cert
                           .getClass().getName()));
            debug.text(16384L,
                       className,
                       strings[46],
                       (strings[41] + ((TrustedCertEntryRACF) entry).alias));
          }
          trustStore.add(new TrustAnchor(
              (X509Certificate) ((TrustedCertEntryRACF) entry).cert,
              null));
          intermediateCerts
              .add(((TrustedCertEntryRACF) entry).cert);
        }
      }

      // Second pass: rebuilds each key entry's chain from its end-entity certificate against all
      // collected candidates. Trusted entries are passed through unchanged, so v keeps the order
      // of certs.
      for (e = certs.elements(); e.hasMoreElements();) {
        entry = e.nextElement();
        if (entry instanceof PrivateKeyEntryRACF) {
          if (debug != null) {
            debug.text(16384L,
                       className,
                       strings[46],
                       (strings[40] + ((PrivateKeyEntryRACF) entry).alias));
          }
          try {
            X509Certificate endUser = (X509Certificate) ((PrivateKeyEntryRACF) entry).chain[0];
            ChainBuilder cb = new ChainBuilder();

            cb.build(endUser, intermediateCerts);
            if (cb != null) {
              if (entry instanceof PrivateKeyEntryRACF) {
                // The built chain is copied into a new array one element longer, and the root
                // certificate fills the last slot. Example: a built list of 2 certificates gives a
                // chain of 3 with the root at index 2.
                List buildChain = cb.getChain();
                int cCount = 0;
                ((PrivateKeyEntryRACF) entry).chain = new X509Certificate[buildChain
                    .size() + 1];
                Iterator i = buildChain.iterator();
                while (i.hasNext()) {
                  ((PrivateKeyEntryRACF) entry).chain[cCount++] = (X509Certificate) i
                      .next();
                }
                ((PrivateKeyEntryRACF) entry).chain[cCount] = cb
                    .getRootCertificate();
              }
              if (debug != null) {
                debug.text(16384L,
                           className,
                           strings[46],
                           (strings[39] + ((PrivateKeyEntryRACF) entry).alias));
              }
              v.addElement(entry);
            } else {
              if (debug != null) {
                debug.text(16384L,
                           className,
                           strings[46],
                           (strings[39] + ((PrivateKeyEntryRACF) entry).alias));
              }
              v.addElement(entry);
            }
          } catch (CertificateException ce) {
            if (debug != null) {
              debug.exception(16384L,
                              className,
                              strings[46],
                              ce);
              debug.text(16384L,
                         className,
                         strings[46],
                         (strings[38] + ce.getMessage()));
            }
            if (debug != null) {
              debug.text(16384L,
                         className,
                         strings[46],
                         (strings[39] + ((PrivateKeyEntryRACF) entry).alias));
            }
            // A chain-building failure does not drop the key; the entry is kept with whatever
            // chain it holds at that point.
            v.addElement(entry);  // possible incomplete chain
          }
        }  else if (entry instanceof TrustedCertEntryRACF) {
          if (debug != null) {
            debug.text(16384L,
                       className,
                       strings[46],
                       (strings[37] + ((TrustedCertEntryRACF) entry).alias));
          }
          v.addElement(entry);
        }

      }
    } catch (InvalidAlgorithmParameterException iape) {
      if (debug != null) {
        debug.exception(16384L,
                        className,
                        strings[46],
                        iape);
        debug.text(16384L,
                   className,
                   strings[46],
                   (strings[36]));
      }
      // Chain-parameter failures are reported with a fixed message from the table; any other
      // exception is rethrown with its own message.
      throw new IOException(strings[36]);
    } catch (Exception iape) {
      if (debug != null) {
        debug.exception(16384L,
                        className,
                        strings[46],
                        iape);
        debug.text(16384L,
                   className,
                   strings[46],
                   iape.getMessage());
      }
      throw new IOException(iape.getMessage());
    }

    if (debug != null) {
      debug.exit(16384L,
                 className,
                 strings[46],
                 v);
    }
    return v;
  }

  /**
   * Formats bytes as a hex dump, 16 bytes per row with a space after every group of 4. Each full
   * row is followed by the text of those bytes decoded with a charset from the table, and a final
   * partial row is padded so its text lines up. Example: if the last byte is at index 20, len is
   * 4, so padding starts at offset 4*2+4/4 = 9 of the pad string, counting 2 hex digits per byte
   * plus one space per finished group. Decoding failures are traced and the dump continues.
   */
  public String x2c(byte[] b)
  {
    StringBuffer s = new StringBuffer(b.length + 100);
    int columns = 16;
    int len = -1;
    String monotone = strings[6];

    s.append((strings[11] + b.length + strings[9]
        + strings[8]));
    for (int i = 0; i < b.length; i++) {
      // Masking with 0xff turns a negative byte such as -1 into 255 before it is converted to hex.
      int f = (new Byte(b[i])).intValue() & 0xff;
      if (f < 0x10)
        s.append("");

      s.append(Integer.toHexString(f));
      try {
        if ((i % columns) == columns - 1) {
          s.append(strings[5]
              + (new String(b, i - (columns - 1), columns,
                  strings[10]) + strings[8]));
        } else if ((i + 1) == b.length) {
          len = i % columns;
          s.append(monotone.substring((len * 2) + (len / 4)));
          s.append((new String(b, i - len, len + 1, strings[10])
              + strings[8]));
        } else if ((i % 4) == 3) {
          s.append(" ");
        }
      } catch (Exception e) {
        if (debug != null) {
          debug.exception(16384L,
                          className,
                          strings[7],
                          e);
        }
      }
    }
    return s.toString();
  }

  /**
   * Turns one RACF record into a keystore entry. It returns null for a missing label, a record
   * without a certificate, and a key entry of key type 2. It throws IOException for an unparsable
   * certificate, a key record with zero key length, an unknown key type, a key that cannot be
   * decoded or encrypted, or a usage other than 2 or 8.
   */
  public Object getEntry(Hashtable entries, String label, char[] passwd)
      throws IOException
  {
    PrivateKeyEntryRACF pke = null;
    TrustedCertEntryRACF tce = null;
    Object ke = null;

    if (debug != null) {
      debug.entry(16384L,
                  className,
                  strings[35],
                  entries,
                  (label));
    }

    // Same fallback as the constructor, so a null password still yields a key encrypter below.
    if (passwd == null)
      passwd = (strings[33]).toCharArray();

    RACFObject pro = (RACFObject) (entries.get(label));
    if (pro == null) {
      if (debug != null) {
        debug.text(16384L,
                   className,
                   strings[35],
                   strings[15] + label);
        debug.exit(16384L,
                   className,
                   strings[18],
                   null);
      }
      return null;
    }

    // if cert/publiccert null then don't add this object
    if (pro.getCert() == null) {
      if (debug != null) {
        debug.text(16384L,
                   className,
                   strings[35],
                   strings[21] + label);
        debug.exit(16384L,
                   className,
                   strings[24],
                   null);
      }
      return null;
    }

    X509Certificate cert = null;

    try {

      // The raw certificate bytes from RACF are parsed with the factory set up in the constructor,
      // and the result is cast to X509Certificate.
      cert = (X509Certificate) cf
          .generateCertificate(new ByteArrayInputStream(pro.getCert()));
      
    } catch (Exception e) {
      if (debug != null) {
        debug.text(16384L,
                   className,
                   strings[35],
                   (strings[26] + e.toString() + strings[28]));
        debug
            .exception(16384L, className, strings[35], e);
      }
      throw new IOException(e.getMessage());
    }

    if (debug != null) {
      debug.text(16384L,
                 className,
                 strings[35],
                 (strings[12] + label + strings[30]));
      debug
          .text(16384L,
                className,
                strings[35],
                (strings[12] + label + strings[32]
                    + (pro.getUsage())));
    }

    // usage 2: trusted certificate, usage 8: certificate with private key
    switch (pro.getUsage()) {
    case 2:
      if (debug != null) {
        debug.text(16384L,
                   className,
                   strings[35],
                   (strings[12] + label + strings[34]));
      }
      tce = new TrustedCertEntryRACF();
      tce.alias = new String(label);
      tce.certOwner = pro.getCertOwner();
      // Entry dates are the time the stream is built, not a date taken from RACF.
      tce.date = new Date();
      tce.cert = cert;

      if (debug != null) {
        debug.exit(16384L,
                   className,
                   strings[14],
                   tce);
      }
      return tce;

    case 8:
      // A usage-8 record with no key bytes is an error, not a skipped entry.
      if (pro.getKeyLength() == 0) {
        if (debug != null) {
          debug
              .text(16384L,
                    className,
                    strings[35],
                    (strings[17] + label + strings[20]));
        }
        throw new IOException(strings[17] + label + strings[20]);
      }

      if (debug != null)
        debug.text(16384L,
                   className,
                   strings[35],
                   strings[12] + label + strings[23]);

      // Key type 2 only produces trace output; pke stays null, so null is returned and loadEntries
      // leaves this label out.
      if (pro.getKeyType() == 2) {
        if (debug != null) {
          debug.text(16384L,
                     className,
                     strings[35],
                     (strings[12] + label + strings[25]));
          debug.text(16384L,
                     className,
                     strings[35],
                     (strings[27] + label));
        }
      } else if (pro.getKeyType() != 1) {
        if (debug != null) {
          debug.text(16384L,
                     className,
                     strings[35],
                     (strings[17] + label + strings[13]));
        }
        throw new IOException(strings[17] + label + strings[16]);
      } else {
        if (debug != null) {
          debug.text(16384L,
                     className,
                     strings[35],
                     (strings[12] + label + strings[29]));
        }
        try {
          pke = new PrivateKeyEntryRACF();
          pke.date = new Date();
          pke.alias = new String(label);
          pke.certOwner = pro.getCertOwner();
          // The chain starts with just the end-entity certificate; loadEntries later replaces it
          // with the built chain.
          pke.chain = new X509Certificate[1];
          pke.chain[0] = cert;
          pke.keyType = pro.getKeyType();

          // The key is decoded from its PKCS#8 bytes with an algorithm and provider named in the
          // table, then encrypted under the password. Only the encrypted form is stored and later
          // serialized.
          KeyTokenEncrypter ktc = new KeyTokenEncrypter(passwd);
          PKCS8EncodedKeySpec ps = new PKCS8EncodedKeySpec(pro.getKey());
          ke = KeyFactory.getInstance(strings[31], strings[4]).generatePrivate(ps);
          pke.protectedKey = ktc.encrypt((PrivateKey) ke);
        } catch (Exception e) {
          if (debug != null) {
            debug.text(16384L,
                       className,
                       strings[35],
                       (strings[26] + e.toString() + strings[28]));
            debug.exception(16384L, className, strings[35], e);
          }
          throw new IOException(e.getMessage());
        }
      }
      if (debug != null) {
        debug.exit(16384L,
                   className,
                   strings[35],
                   pke);
      }
      return pke;

    default:
      if (debug != null) {
        debug.text(16384L,
                   className,
                   strings[35],
                   (strings[19] + label + strings[22]));
      }
      throw new IOException(strings[19] + label + strings[22]);
    }
  }

  /**
   * Creates the digest for the keystore contents, primed with the supplied
   * password.
   */
  
  private MessageDigest createDigest(char[] passwd)
      throws NoSuchAlgorithmException, UnsupportedEncodingException
  {
    MessageDigest md = null;
    try {
      // Prefers the provider named in the table and falls back to any installed provider when that
      // one is absent. A missing algorithm still propagates as NoSuchAlgorithmException.
      md = MessageDigest.getInstance(strings[3], strings[4]);
    } catch (NoSuchProviderException e) {
      md = MessageDigest.getInstance(strings[3]);
    }
    // Each char becomes two bytes, high byte first. Example: the password "ab" gives 0x00 0x61
    // 0x00 0x62.
    byte[] passwdBytes = new byte[passwd.length * 2];
    int j = 0;
    for (int i = 0; i < passwd.length; i++) {
      passwdBytes[j++] = (byte) (passwd[i] >> 8);
      passwdBytes[j++] = (byte) passwd[i];
    }
    md.update(passwdBytes);
    // The temporary password bytes are zeroed once the digest has consumed them.
    for (int i = 0; i < passwdBytes.length; i++)
      passwdBytes[i] = 0;
    // After the password, a fixed string from the table, encoded with a charset from the table, is
    // mixed into the digest.
    md.update(strings[2].getBytes(strings[1]));
    return md;
  }

  /**
   * Only a one-character string is altered, by XOR with 3; longer or empty strings are returned as
   * plain char arrays.
   */
  private static char[] toXorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length == 1)
      c[0] ^= 3;
    return c;
  }

  // XORs each char with a repeating five-value key
  private static String decodeString(char[] c) {
    // The key value depends on the position modulo 5; for example, indices 0, 5 and 10 all use the
    // first key value. The chars are changed in place, and the resulting string is interned.
    for (int i = 0; i < c.length; i++) {
      int shift;
      switch (i % 5) {
        case 0: shift = 37; break;
        case 1: shift = 7; break;
        case 2: shift = 20; break;
        case 3: shift = 90; break;
        default: shift = 3; break;
      }
      c[i] = (char) (c[i] ^ shift);
    }
    return new String(c).intern();
  }
}
