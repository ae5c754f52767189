package com.ibm.crypto.provider;

import com.ibm.misc.Debug;
import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.pkcs8.EncryptedPrivateKeyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Vector;

public class RACFOutputStream
   //---------------------------------------------------------------------
   //
   // Stream for writing out the values in a RACF keystore.
   //
   //---------------------------------------------------------------------
   extends OutputStream {

   // Magic number of the keystore data
   private static final int magicNumber = 0xCECECACF;

   // Format tag.
   private static final String formatTag = xorToString(toXorChars(""));

   // List format version number
   private static final int version = 1;

   // Maximum supported list format version number
   private static final int expectedVersion = 1;

   // Maximum length for a RACF user ID
   private static final int maxOwnerLength = 8;

   // Maximum length for a RACF alias
   private static final int maxAliasLength = 237;

   // Buffer holding the keystore data written to this stream.
   ByteArrayOutputStream buffer = null;

   // True if this stream is open.
   private boolean open = false;

   // RACF user ID that owns these keys and certificates.
   private String owner = null; 

   // Alias for keystore key or certificate.
   private String alias = null;
   private byte[] ownerBytes = null;
   private byte[] aliasBytes = null;

   // Character array containing the password for the
   // keystore. If this object was constructed with a
   // null password, this variable contains a default
   // character array.
   private char[] password = null;

   //
   // Encoded strings used in messages and trace output.
   //
   static private final String s8 = xorToString(toXorChars(""));
   static private final String s42 = xorToString(toXorChars(""));
   static private final String s37 = xorToString(toXorChars(""));
   static private final String s22 = xorToString(toXorChars(""));
   static private final String s39 = xorToString(toXorChars(""));
   static private final String s29 = xorToString(toXorChars(""));
   static private final String s12 = xorToString(toXorChars(""));
   static private final String s45 = xorToString(toXorChars(""));
   static private final String s19 = xorToString(toXorChars(""));
   static private final String s36 = xorToString(toXorChars(""));
   static private final String s21 = xorToString(toXorChars(""));
   static private final String s27 = xorToString(toXorChars(""));
   static private final String s41 = xorToString(toXorChars(""));
   static private final String s4 = xorToString(toXorChars(""));
   static private final String s13 = xorToString(toXorChars(""));
   private static String charsetName = xorToString(toXorChars(""));

   // Decoded but not used.
   private static String reservedString = xorToString(toXorChars(""));


   //
   // Encoded strings (continued).
   //
   static private final String s20 = xorToString(toXorChars(""));
   static private final String s31 = xorToString(toXorChars(""));
   static private final String s43 = xorToString(toXorChars(""));
   static private final String s2 = xorToString(toXorChars(""));
   static private final String s35 = xorToString(toXorChars(""));
   static private final String s46 = xorToString(toXorChars(""));
   static private final String s1 = xorToString(toXorChars(""));
   static private final String s11 = xorToString(toXorChars(""));
   static private final String s5 = xorToString(toXorChars(""));
   static private final String s34 = xorToString(toXorChars(""));
   static private final String s23 = xorToString(toXorChars(""));
   static private final String s6 = xorToString(toXorChars(""));
   static private final String s44 = xorToString(toXorChars(""));
   static private final String s9 = xorToString(toXorChars(""));
   static private final String s32 = xorToString(toXorChars(""));
   static private final String s7 = xorToString(toXorChars(""));
   static private final String s26 = xorToString(toXorChars(""));
   static private final String s3 = xorToString(toXorChars(""));
   static private final String s28 = xorToString(toXorChars(""));
   static private final String s16 = xorToString(toXorChars(""));
   static private final String s14 = xorToString(toXorChars(""));
   static private final String s17 = xorToString(toXorChars(""));
   static private final String s40 = xorToString(toXorChars(""));
   static private final String s10 = xorToString(toXorChars(""));
   static private final String s25 = xorToString(toXorChars(""));
   static private final String s38 = xorToString(toXorChars(""));
   static private final String s15 = xorToString(toXorChars(""));
   static private final String s18 = xorToString(toXorChars(""));
   static private final String s33 = xorToString(toXorChars(""));
   static private final String s24 = xorToString(toXorChars(""));
   static private final String s0 = xorToString(toXorChars(""));
   static private final String s30 = xorToString(toXorChars(""));

   //
   // Trace support: the debug instance and the class name
   // used for entry/exit and data dump trace data.
   //
   static final private Debug debug = Debug.getInstance(xorToString(toXorChars("")));
   static final private String debugClassName = xorToString(toXorChars(""));


   /**
    * Create a new RACF output stream.
    *
    * @param owner RACF user ID that owns these keys and
    *    certificates.
    * @param alias Alias for the keys or certificate (may not be null).
    * @param password Password for the keystore.
    * @throws IOException If an error occurs. 
    * @throws IllegalArgumentException If the alias or owner is invalid. 
    */
    public RACFOutputStream(
      String owner,
      String alias,
      char[] password)
      throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         Object[] objArray = {owner,alias};
         debug.entry(16384L,
                     debugClassName,s44,objArray);
      }

      //
      // Verify the alias.
      //
      if (null != alias) {
         // Make sure that the supplied alias is
         // within bounds.
         if (alias.length() < 1) {
            IllegalArgumentException exceptionCaught = new IllegalArgumentException(s43);

            //
            // Write exception msg and entry/data dump 
            // information and rethrow this object
            // back to the caller.
            //
            if (null != debug) {
               debug.exception(16384L,
                               debugClassName,s44,exceptionCaught);
               debug.exit(16384L,
                          debugClassName,s44);
            }
            throw exceptionCaught;
         }

         if (alias.length() > maxAliasLength) {
            IllegalArgumentException exceptionCaught = new IllegalArgumentException(s42);

            //
            // Write exception msg and entry/data dump 
            // information and rethrow this object
            // back to the caller.
            //
            if (null != debug) {
               debug.exception(16384L,
                               debugClassName,s44,exceptionCaught);
               debug.exit(16384L,
                          debugClassName,s44);
            }
            throw exceptionCaught;
         }
      } else {
         IllegalArgumentException exceptionCaught = new IllegalArgumentException(s45);
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s44,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s44);
         }
         throw exceptionCaught;
      }

      // Assign the alias value locally.
      this.alias = new String(alias);

      //
      // Verify the password.
      //
      if (null == password) {
         // Turn a null password into
         // a default character array.
         this.password = s41.toCharArray();
      } else {
         // Assign the password value locally.
         this.password = password.clone();
      }

      //
      // Verify the owner.
      //
      if (null == owner) {
         // Turn a null owner into
         // an empty string.
         this.owner = new String("");
      } else {
         // Remap to uppercase.
         this.owner = new String(owner.toUpperCase());
      }

      // Make sure that the supplied owner is
      // within bounds.
      if (this.owner.length() > maxOwnerLength) {

         IllegalArgumentException exceptionCaught = new IllegalArgumentException(s40);

         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s44,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s44);
         }
         throw exceptionCaught;
      }

      //
      // Convert the owner and alias items to byte arrays.
      //
      try {
         ownerBytes = this.owner.getBytes(charsetName);
         aliasBytes = this.alias.getBytes(charsetName);
      } catch(UnsupportedEncodingException exceptionCaught) {

         IOException warnException = new IOException(s46 + exceptionCaught.getMessage());

         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s44,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s44,warnException);
            debug.exit(16384L,
                       debugClassName,s44);
         }         
         throw warnException;
      }

      // Create the buffer that keystore
      // values are written to.
      this.buffer = new ByteArrayOutputStream();

      // Mark this stream as open.
      this.open = true;

      //
      // Write exit data dump information and
      // return.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s44);
      }
   }


   /**
    * Indicates to the stream that another byte of data is
    * to be written. The byte is buffered until flush is called.
    *
    * @param b The byte to write.
    * @throws IOException If an error occurs.
    */
   @Override
   public void write(int b)
       throws IOException {
      //
      // Write entry data dump information.
      //
      if (null != debug) {
         Object[] objArray = {b};
         debug.entry(16384L,
                     debugClassName,s18,objArray);
      }

      // If this stream is closed, issue
      // an exception.
      if (!open) {

         IOException exceptionCaught = new IOException(s14);
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s18,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s18);
         }
         throw exceptionCaught;
      }
      //
      // Buffer the byte for later inclusion into the
      // stream.
      buffer.write(b);

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s18);
      }
   }


   /**
    * Write a set of bytes to the buffer of this stream.
    * @param buf The byte array to write.
    * @throws IOException If an error occurs.
    */
   @Override
   public void write(byte[] buf)
       throws IOException {
      //
      // Write entry data dump information.
      //
      if (null != debug) {
         String bufHexDump;
         HexDumpEncoder hde = new HexDumpEncoder();
         if (null == buf) {
            bufHexDump = "";
         } else {
            bufHexDump = hde.encodeBuffer(buf);
         }
         Object[] objArray = {bufHexDump};
         debug.entry(16384L,
                     debugClassName,s18,objArray);
      }

      // If this stream is closed, issue
      // an exception.
      if (!open) {

         IOException exceptionCaught = new IOException(s14);
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s18,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s18);
         }
         throw exceptionCaught;
      }
      //
      // Buffer the byte array for later inclusion into the
      // stream.
      buffer.write(buf);

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s18);
      }
   }


   /**
    * Write a set of bytes to the buffer of this stream.
    * @param buf The byte array to write.
    * @param off The offset into the buffer.
    * @param len The number of bytes to write.
    * @throws IOException If an error occurs.
    */
   @Override
   public void write(byte[] buf, int off, int len) throws IOException {
      //
      // Write entry data dump information.
      //
      if (null != debug) {
         String bufHexDump;
         HexDumpEncoder hde = new HexDumpEncoder();
         if (null == buf) {
            bufHexDump = "";
         } else {
            bufHexDump = hde.encodeBuffer(buf);
         }
         Object[] objArray = {bufHexDump,off,len};
         debug.entry(16384L,
                     debugClassName,s18,objArray);
      }

      // If this stream is closed, issue
      // an exception.
      if (!open) {

         IOException exceptionCaught = new IOException(s14);
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s18,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s18);
         }
         throw exceptionCaught;
      }

      // Buffer the byte array for later inclusion into the
      // stream.
      buffer.write(buf,off,len);

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s18);
      }
   }


   /**
    * Close this stream and its buffer.
    * After a stream is closed, calling this method
    * has no effect.
    * @throws IOException If an error occurs.
    */
   @Override
   public void close()
       throws IOException {
      //
      // Write entry data dump information.
      //
      if (null != debug) {
         debug.entry(16384L,
                    debugClassName,s6);
      }

      if (open) {
         open = false;
         if (null != buffer) {
            buffer.close();
         }
      }

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s6);
      }
   }


   /**
    * Write any pending buffered data to the keystore.
    * @throws IOException If an error occurs.
    */
   @Override
   public void flush() throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         debug.entry(16384L,
                    debugClassName,s11);
      }
      // Keep track of the current row in the
      // ObjectInputStream.
      int rows = 0;

      // Keep track of the certificates already
      // streamed, to prevent duplicate entries.
      Vector certs = new Vector(1);

      // Keep track of the remaining certificates
      // of the private key chains.
      Vector chain = new Vector(1);

      // A message digest used to protect the array containing all the keystore
      // data. It will be initialized from a char[] representation of
      // the password.
      MessageDigest md = null;

      // If this stream is closed, issue
      // an exception.
      if (!open) {

         IOException exceptionCaught = new IOException(s14);
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s11,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s11);
         }
         throw exceptionCaught;
      }

      // If the buffer is null, issue
      // an exception.
      if (null == buffer) {

         IOException exceptionCaught = new IOException(s10);
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s11,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s11);
         }
         throw exceptionCaught;
      }

      // If the buffer is empty, log this fact,
      // but don't issue an exception, and just
      // return. No RACF records will have been
      // changed.
      if (0 == buffer.size()) {
         //
         // Write exit data dump information.
         //
         if (null != debug) {
            debug.text(16384L,
                       debugClassName,s11,s9);
            debug.exit(16384L,
                       debugClassName,s11);
         }
         return;
      }

      //
      // Create a new ByteArrayInputStream from the
      // buffer containing all the keystore data.
      //
      ByteArrayInputStream in = new ByteArrayInputStream(buffer.toByteArray());

      try {
         md = createDigest(password);
      } catch (NoSuchAlgorithmException exceptionCaught) {
         IOException warnException = new IOException(s7 + exceptionCaught.getMessage());
         
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s11,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s11,warnException);
            debug.exit(16384L,
                       debugClassName,s11);
         }         
         throw warnException;
      }

      ObjectInputStream ois = null;

      // Create the input stream to convert the
      // buffer of data into records.
      // If this section of code goes awry, throw
      // an exception.
      try {
         ois = new ObjectInputStream(new DigestInputStream(in,md));
      } catch (Exception exceptionCaught) {
         IOException warnException = new IOException(s17 + exceptionCaught.getMessage());

         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s11,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s11,warnException);
            debug.exit(16384L,
                       debugClassName,s11);
         }         
         throw warnException;
      }

      String formatIdentifier = null;
      int formatVersionNumber = -1;
      int storedMagicNumber = -1;
      int certChainCount = -1;
      int trustedCertCount = -1;
      int numberOfPlacedEntries = -1;

      // Read in the general keystore info.
      // If this section of code goes awry, throw
      // an exception.
      try {
         formatIdentifier = (String) ois.readObject();
         storedMagicNumber = ois.readInt();
         formatVersionNumber = ois.readInt();

         // Initialize writer counts.
         trustedCertCount = ois.readInt();
         certChainCount = ois.readInt();
      } catch (Exception exceptionCaught) {
         IOException warnException = new IOException(s16 + exceptionCaught.getMessage());

         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s11,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s11,warnException);
            debug.exit(16384L,
                       debugClassName,s11);
         }         
         throw warnException;
      }

      // Add the number of trusted certificates
      // to the number of certificate chains.
      numberOfPlacedEntries = trustedCertCount + certChainCount;

      // If the magic number, version number 
      // or format tag is not what is expected,
      // throw an exception (the keystore may 
      // have been corrupt).
      if ((magicNumber != storedMagicNumber) || 
          (expectedVersion != formatVersionNumber) || 
          (!formatIdentifier.equals(formatTag))) {
         IOException exceptionCaught = new IOException(s15);
         
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s11,exceptionCaught);
            debug.exit(16384L,
                       debugClassName,s11);
         }
         throw exceptionCaught;
      }

      //
      // Create an output stream to hold
      // RACF records to pass on to RACF.
      //
      ByteArrayOutputStream outByteStream = new ByteArrayOutputStream();
      DataOutputStream outDataStream = new DataOutputStream(outByteStream);

      // Here begins the task of reading in the entries.
      for (rows = 0; rows < numberOfPlacedEntries; rows++) {
         //
         // Write iteration counting data dump information.
         //
         String msg = s8 + rows + "";
         if (null != debug) {
            debug.text(16384L,
                       debugClassName,s11,msg);
         }
         //
         // Read the next Object entry (a TrustedCertEntryRACF or
         // a PrivateKeyEntryRACF).
         //
         Object nextObj = null;
         try {
            nextObj = ois.readObject();
         } catch (Exception exceptionCaught) {
            IOException warnException = new IOException(s13 + exceptionCaught.getMessage());

            //
            // Write exception msg and entry/data dump 
            // information and rethrow this object
            // back to the caller.
            //
            if (null != debug) {
               debug.exception(16384L,
                               debugClassName,s11,exceptionCaught);
               debug.exception(16384L,
                               debugClassName,s11,warnException);
               debug.exit(16384L,
                          debugClassName,s11);
            }         
            throw warnException;
         }
         // The first 'trustedCertCount' entries are written
         // without certificates; the remaining ones with
         // their certificates and chains.
         if (rows < trustedCertCount) {
            writeCertEntry(nextObj,outDataStream);
         } else {
            writeCertEntryWithChain(nextObj,outDataStream,certs,chain);
         }
      }

      //
      // At this point, everything is read. Use the MessageDigest 
      // to check if what was read in matches the digest stored in the keystore. 
      // The check is skipped if the keystore has no entries.
      

      if (password != null) {
         // Only perform the check if there
         // were entries in the keystore.
         if (0 != numberOfPlacedEntries) {
            // Get the digest
            byte[] digest = md.digest();

            // Read stored digest into buffer
            byte[] stored = new byte[digest.length];
            ois.readFully(stored);

            // Compare digest with stored digest
            for (int i = 0; i < digest.length; i++) {
               if (digest[i] != stored[i]) {

                  //
                  // Create the exception with the message
                  // as the arg.
                  //
                  IOException exceptionCaught = new IOException(s12);

                  //
                  // Write exception msg and entry/data dump 
                  // information and rethrow this object
                  // back to the caller.
                  //
                  if (null != debug) {
                     debug.exception(16384L,
                                     debugClassName,s11,exceptionCaught);
                     debug.exit(16384L,
                                debugClassName,s11);
                  }
                  throw exceptionCaught;
               }
            }
         }
      }

      // Clear the buffered data.
      buffer.reset();

      // Accumulate the number of certificate records
      // that will be brought into the keystore.
      int certsToStream = certChainCount;

      //
      // Add chain certificates that were not
      // already streamed.
      //
      certsToStream += writeChainCerts(outDataStream,certs,chain);

      //
      // Pass the records to RACF.
      //
      putRecords(outByteStream,trustedCertCount,certsToStream);

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s11);
      }
      return;
   }


   //
   // Writes a record to the specified DataOutputStream which is
   // based on the particular keystore entry (certificate or key)
   // that comes in the entry parameter. Only the owner and
   // alias of the entry are written.
   //
   private void writeCertEntry(
      Object entry,
      DataOutputStream outDataStream)
      throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         Object[] objArray = {entry,outDataStream};
         debug.entry(16384L,
                     debugClassName,s36,objArray);
      }

      // Alias for the keystore key or certificate
      String recordAlias = null;

      // User ID (if applicable) that owns the record.
      String recordUserID = null;

      // Take the owner and alias from the
      // TrustedCertEntryRACF or PrivateKeyEntryRACF.
      if (entry instanceof TrustedCertEntryRACF) {
         TrustedCertEntryRACF temp = (TrustedCertEntryRACF)entry;
         recordUserID = temp.certOwner;
         recordAlias = temp.alias;
      } else {
         if (entry instanceof PrivateKeyEntryRACF) {
            PrivateKeyEntryRACF temp = (PrivateKeyEntryRACF)entry;
            recordUserID = temp.certOwner;
            recordAlias = temp.alias;
         } else {
            // If the keystore entry's object contents
            // isn't an instance of either TrustedCertEntryRACF
            // or PrivateKeyEntryRACF, then throw an exception.
            IOException exceptionCaught = new IOException(s2);

            //
            // Write exception msg and entry/data dump 
            // information and rethrow this object
            // back to the caller.
            //
            if (null != debug) {
               debug.exception(16384L,
                               debugClassName,s36,exceptionCaught);
               debug.exit(16384L,
                          debugClassName,s36);
            }
            throw exceptionCaught;
         }
      }

      // Write the record using the
      // writeRecord method.
      //
      // In this case, there is no private key or
      // certificate, so these args are set to null.
      writeRecord(outDataStream,0,recordUserID,recordAlias,null,null);

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s36);
      }
   }

   //
   // Writes a record to the specified DataOutputStream which is
   // based on the particular keystore entry (certificate or key)
   // that comes in the entry parameter, together with its
   // encoded certificate and, for private keys, the decrypted key.
   //
   private void writeCertEntryWithChain(
      Object entry,
      DataOutputStream outDataStream,
      Vector certs,
      Vector chain)
      throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         Object[] objArray = {entry,outDataStream,certs,chain};
         debug.entry(16384L,
                     debugClassName,s3,objArray);
      }

      // This variable is reassigned
      // based on whether the entry will be 
      // for a keystore key or certificate.
      int recordOptions = 8;

      // Certificate of the entry.
      Certificate recordCert = null; 

      // Alias for the keystore key or certificate
      String recordAlias = null;

      // The record is written without a user ID.
      String recordUserID = null;

      // The encoded certificate.
      byte[] cert = null;

      // The encoded private key.
      byte[] key = null;

      // Take the alias and certificate from the
      // TrustedCertEntryRACF or PrivateKeyEntryRACF.
      int certChainCount = 1;
      Certificate[] certChain = null;
      if (entry instanceof TrustedCertEntryRACF) {
         // Set the recordOptions variable
         // to match what an entry looks like
         // when it is for a certificate.
         recordOptions = 2;

         TrustedCertEntryRACF temp = (TrustedCertEntryRACF)entry;
         recordCert = temp.cert;
         recordAlias = temp.alias;
      } else {
         if (entry instanceof PrivateKeyEntryRACF) {
            // Set the recordOptions variable
            // to match what an entry looks like
            // when it is for a private key.
            recordOptions = 8;

            PrivateKeyEntryRACF temp = (PrivateKeyEntryRACF)entry;

            // Record how many certificates exist
            // in the certificate chain.
            certChainCount = temp.chain.length;

            // The first certificate in the chain is the
            // one written with the private key.
            recordCert = temp.chain[0];

            // Keep the chain so the remaining certificates
            // can be added to the rows that will be streamed.
            certChain = temp.chain;

            // Prepare the encoded private key for streaming.
            recordAlias = temp.alias;
            key = decryptPrivateKey(temp.protectedKey);
         } else {
            // If the keystore entry's object contents
            // isn't an instance of either TrustedCertEntryRACF
            // or PrivateKeyEntryRACF, then throw an exception.
            IOException exceptionCaught = new IOException(s2);

            //
            // Write exception msg and entry/data dump 
            // information and rethrow this object
            // back to the caller.
            //
            if (null != debug) {
               debug.exception(16384L,
                               debugClassName,s3,exceptionCaught);
               debug.exit(16384L,
                          debugClassName,s3);
            }
            throw exceptionCaught;
         }
      }

      // Encode the certificate before streaming.
      try {
         cert = recordCert.getEncoded();
      } catch (CertificateEncodingException exceptionCaught) {
         IOException warnException = new IOException(s1 + exceptionCaught.getMessage());
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s3,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s3,warnException);
            debug.exit(16384L,
                       debugClassName,s3);
         }
         throw warnException;
      }

      // Add this cert to the set of known certs.
      certs.add(recordCert);

      //
      // Remember the remaining certificates of a
      // private key chain.
      //
      for (int i = 1; i < certChainCount; i++) {
          chain.add(certChain[i]);
      }

      // Write the record using
      // the writeRecord method.
      writeRecord(outDataStream,recordOptions,recordUserID,recordAlias,cert,key);

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s0);
      }
   }



   //
   // Decrypts the encrypted private key that is 
   // stored in the keystore entry and returns 
   // its encoded form.
   //
   private byte[] decryptPrivateKey(byte[] key)
      throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         debug.entry(16384L,
                     debugClassName,s37,key);
      }

      // Create an encrypter instance for 
      // this stream.
      KeyTokenEncrypter encrypter = null;

      // The recovered private key.
      Key pk = null;
      EncryptedPrivateKeyInfo epki = null;
      try {
         // Create an encrypter instance for
         // this keystore (uses the current
         // password for the keystore).
         encrypter = new KeyTokenEncrypter(password);
         // Pick apart the encoded form of the
         // encrypted private key.
         epki = new EncryptedPrivateKeyInfo(key);

         // Decrypt the key.
         pk = encrypter.recover(epki);
      } catch (UnrecoverableKeyException exceptionCaught) {
         IOException warnException = new IOException(s39 + exceptionCaught.getMessage());
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s37,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s37,warnException);
            debug.exit(16384L,
                       debugClassName,s37);
         }
         throw warnException;
       } catch (NoSuchAlgorithmException exceptionCaught) {
         IOException warnException = new IOException(s38 + exceptionCaught.getMessage());
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s37,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s37,warnException);
            debug.exit(16384L,
                       debugClassName,s37);
         }
         throw warnException;
      }

      //
      // Return the encoded form of the decrypted key.
      //
      key = pk.getEncoded();

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s37);
      }
      return key;
   }

   //
   // Writes the chain certificates that are not already
   // in the set of streamed certificates, and returns how
   // many were written.
   //
   private int writeChainCerts(
      DataOutputStream outDataStream,
      Vector certs,
      Vector chain)
      throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         Object[] objArray = {outDataStream,certs,chain};
         debug.entry(16384L,
                     debugClassName,s24,objArray);
      }
      // This is a count of all the certificates
      // that have been added in.
      int certChainCount = 0;

      // Options of a certificate record.
      int recordOptions = 2;

      for (int i = 0; i < chain.size(); i++) {
         // Add a certificate chain entry into the stream
         // if, and only if, it is not already in the 
         // streamed set of certificates.
         if (!certs.contains(chain.elementAt(i))) {
            // Add a certificate to the count of
            // streamed certificates.
            certChainCount++;

            // Add the certificate to the set of
            // known certificates.
            certs.add(chain.elementAt(i));
            byte[] cert = null;
            try {
               cert = ((Certificate)chain.elementAt(i)).getEncoded();
            } catch (CertificateEncodingException exceptionCaught) {
               IOException warnException = new IOException(s1 + exceptionCaught.getMessage());
               //
               // Write exception msg and entry/data dump 
               // information and rethrow this object
               // back to the caller.
               //
               if (null != debug) {
                  debug.exception(16384L,
                                  debugClassName,s24,exceptionCaught);
                  debug.exception(16384L,
                                  debugClassName,s24,warnException);
                  debug.exit(16384L,
                             debugClassName,s24);
               }
               throw warnException;
            }
         
            // Only the certificate is written;
            // owner, alias and key are null.
            writeRecord(outDataStream,recordOptions,null,null,cert,null);
         }
      }

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s24,certChainCount);
      }
      return certChainCount;
   }

   //
   // Constructs a record that can be streamed to the keystore,
   // given all encodable record elements.
   // @param outDataStream The stream that will hold all the record data to pass
   //    off to the keystore.
   // @param options The option flags for this record (0x08 is for private key
   //    entries, 0x02 is for certificate entries).
   // @param recordUserID The owner of the record.
   // @param recordAlias The alias for the record.
   // @param cert The encoded certificate, if any.
   // @param key The encoded form of the private key, if any.
   //
   private void writeRecord(
      DataOutputStream outDataStream,
      int options,
      String recordUserID,
      String recordAlias,
      byte[] cert,
      byte[] key)
      throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         Object[] objArray = {outDataStream,options,recordUserID,recordAlias,cert};
         debug.entry(16384L,
                     debugClassName,s35,objArray);
      }

      //
      // Create the variables needed to record the record attributes.
      //

      // Size of recordUserID field.
      int userIDSize = 0;

      // Size of aliasName field
      int aliasNameSize = 0;

      // Size of encoded certificate.
      int encodedCertSize = 0;

      // Size of the encoded private key.
      int encodedPrivateKeySize = 0;

      //
      // Make the calculations from the supplied values
      // for the record being passed in.
      //
      userIDSize = (null == recordUserID) ? 0 : recordUserID.length();
      aliasNameSize = (null == recordAlias) ? 0 : recordAlias.length();
      encodedCertSize = (null == cert) ? 0 : cert.length;
      encodedPrivateKeySize = (null == key) ? 0 : key.length;

      //
      // Trace the record attributes.
      //
      String logString = s31 + recordAlias + s27 + options + s26 + recordUserID + s25 + userIDSize + s28 + aliasNameSize + s34 + encodedCertSize + s33 + encodedPrivateKeySize + "";
      if (null != debug) {
         debug.text(16384L,
                    debugClassName,s35,logString);
      }

      // Write out the flags and the sizes of the user ID,
      // the alias name, the encoded certificate, and the
      // encoded private key. If nulls are passed in, a 0
      // value is written.
      outDataStream.writeInt(options);
      outDataStream.writeInt(userIDSize);
      outDataStream.writeInt(aliasNameSize);
      outDataStream.writeInt(encodedCertSize);
      outDataStream.writeInt(encodedPrivateKeySize);

      //
      // Write out the user ID, the alias name,
      // the encoded certificate, and the encoded private key.
      // If nulls (0s) are passed in, they aren't written.
      //
      if (userIDSize > 0) {
         try {
            outDataStream.write(recordUserID.getBytes(charsetName),0,recordUserID.length());
         } catch(UnsupportedEncodingException exceptionCaught) {
            IOException warnException = new IOException(s32 + recordUserID + s30 + exceptionCaught.getMessage());
            //
            // Write exception msg and entry/data dump 
            // information and rethrow this object
            // back to the caller.
            //
            if (null != debug) {
               debug.exception(16384L,
                               debugClassName,s35,exceptionCaught);
               debug.exception(16384L,
                               debugClassName,s35,warnException);
               debug.exit(16384L,
                          debugClassName,s35);
            }
            throw warnException;
         }
      }
      // If no 0 was passed in the aliasName size
      // field, write in the alias value identified
      // by the recordAlias parameter.
      if (aliasNameSize > 0) {
         try {
            outDataStream.write(recordAlias.getBytes(charsetName),0,recordAlias.length());
         } catch(UnsupportedEncodingException exceptionCaught) {
            IOException warnException = new IOException(s29 + recordAlias + s30 + exceptionCaught.getMessage());
            //
            // Write exception msg and entry/data dump 
            // information and rethrow this object
            // back to the caller.
            //
            if (null != debug) {
               debug.exception(16384L,
                               debugClassName,s35,exceptionCaught);
               debug.exception(16384L,
                               debugClassName,s35,warnException);
               debug.exit(16384L,
                          debugClassName,s35);
            }
            throw warnException;
         }
      }
      // If no 0 was passed in the encoded cert
      // size field, write in the encoded certificate.
      if (encodedCertSize > 0) {
         outDataStream.write(cert,0,cert.length);
      }
      // If no 0 was passed in the encoded private
      // key size field, write in the private key
      // itself.
      if (encodedPrivateKeySize > 0) {
         outDataStream.write(key,0,encodedPrivateKeySize);
      }

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s35);
      }
   }

   //
   // Takes all the records that are passed in (in their
   // stream form) and places them in the actual keystore.
   //
   private void putRecords(
      ByteArrayOutputStream outByteStream,
      int trustedCertChainEntries,
      int keyAndOtherCertChainEntries)
      throws IOException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         Object[] objArray = {outByteStream,trustedCertChainEntries,
                      keyAndOtherCertChainEntries};
         debug.entry(16384L,
                     debugClassName,s5,objArray);
      }
      // Holds the results of the RACF call.
      RACFResults jdb = new RACFResults();

      RACF pipeline = new RACF();

      //
      // Turn on debugging in RACF if tracing is enabled.
      //
      if (null != debug) {
         pipeline.setDebug(true);
      }

      // Custom exception.
      Exception exceptionCaught = null;

      //
      // Pass the owner bytes, alias bytes
      // and records down to RACF.
      //
      try {
         pipeline.putRecords(jdb,
                             ownerBytes,aliasBytes,
                             trustedCertChainEntries,keyAndOtherCertChainEntries,
                             outByteStream.toByteArray());
      } catch (Exception exceptionCaughtWork) {
         exceptionCaught = exceptionCaughtWork;
      }
      if (null != exceptionCaught) {
         IOException warnException = new IOException(s4 + exceptionCaught.getMessage());
         //
         // Write exception msg and entry/data dump 
         // information and rethrow this object
         // back to the caller.
         //
         if (null != debug) {
            debug.exception(16384L,
                            debugClassName,s5,exceptionCaught);
            debug.exception(16384L,
                            debugClassName,s5,warnException);
            debug.exit(16384L,
                       debugClassName,s5);
         }
         throw warnException;
      }

      // Check the results to see if the updates
      // were successful or not.
      jdb.checkResults();

      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s5);
      }
   }

   //
   // Creates a MessageDigest initialized with the supplied
   // password and a fixed string.
   //
   private MessageDigest createDigest(char[] password)
   throws NoSuchAlgorithmException,
          UnsupportedEncodingException {

      //
      // Write entry data dump information.
      //
      if (null != debug) {
         debug.entry(16384L,
                     debugClassName,s19);
      }

      // Create the MessageDigest that will form
      // the integrity component of the keystore.
      MessageDigest md = null;

      try {
         md = MessageDigest.getInstance(s22,s23);
      } catch (NoSuchProviderException exceptionCaught) {
         // Fall back to any provider.
         md = MessageDigest.getInstance(s22);
      }
      //
      // Hash in the password bytes into the digest.
      //
      byte[] data1 = new byte[2*password.length];

      int temp = 0;
      for (int i = 0; i < password.length; i++) {
         data1[temp++] = (byte)(password[i] >> 8);
         data1[temp++] = (byte)(password[i] >> 0);
      }
      md.update(data1);

      // Clear the internal byte array.
      for (temp = 0; temp < data1.length; temp++) {
         data1[temp] = 0;
      }

      //
      // Hash in magic string into the message digest.
      //
      byte[] data2 = s21.getBytes(s20);
      md.update(data2);
      //
      // Write exit data dump information.
      //
      if (null != debug) {
         debug.exit(16384L,
                    debugClassName,s19,md);
      }
      return md;
   }



   //
   // Turns a string into a character array; a single
   // character is xored with the key seed.
   //
   private static char[] toXorChars(String input) {

      char[] data = input.toCharArray();

      if (data.length == 1) {
         data[0] ^= xorKeySeed;         
      }

      return data;
   }

static private final char xorKeySeed = 10;


   //
   // Decodes the characters by xoring them with
   // a repeating five-value key.
   //
   private static String xorToString(char[] chars) {

      int n=chars.length;
      for (int i=0;n>i;) {

         int key;

         final char[] keyInts = {118,125,122,75};

         // Find the appropriate xor key.
         switch (i % 5) {

         case 0: {
            key = (keyInts[0]);
            break;
         }
         case 1: {
            key = (keyInts[1]);
            break;
         }
         case 2: {
            key = (keyInts[2]);
            break;
         }
         case 3: {
            key = (keyInts[3]);
            break;
         }
         default: {
            key = xorKeySeed;
            break;
         }
         }
         chars[i++] ^= key;

      }
      return (new String(chars)).intern();
   }
}
