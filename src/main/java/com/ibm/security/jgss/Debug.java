/*
 * Keeps, per instance, a BitSet of enabled debug categories indexed by the OPTS_ constants, and
 * prints messages to System.out only for categories that are on. At class load the static
 * initializer builds the text tables and reads the debug property string once inside doPrivileged
 * via GetDebugPropertyAction. The no-argument constructor turns that shared string into bits
 * through parseDebugProperty. Later calls to set, unset and on read or change the bits, and out
 * writes a category prefix followed by the text or a hex dump of the bytes. Any failure while
 * printing clears every bit, which turns output off for that instance.
 */
package com.ibm.security.jgss;

import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.i18n.PropertyResource;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

public class Debug {
   /**
    * These values are bit indexes into options. OPTS_ALL and OPTS_OFF are control values, not
    * output categories, so both out methods ignore them as targets.
    */
   public static final int OPTS_ALL = 1;
   public static final int OPTS_OFF = 2;
   public static final int OPTS_CAT_APPLICATION = 3;
   public static final int OPTS_CAT_CONTEXT = 4;
   public static final int OPTS_CAT_CREDENTIAL = 5;
   public static final int OPTS_CAT_MARSHAL = 6;
   public static final int OPTS_CAT_MIC = 7;
   public static final int OPTS_CAT_PROVIDER = 8;
   public static final int OPTS_CAT_WRAP = 9;
   public static final int OPTS_CAT_UNMARSHAL = 10;
   public static final int OPTS_CAT_QOP = 11;
   /**
    * Twelve bits cover indexes 0 through 11, and 11 is the highest constant, OPTS_CAT_QOP.
    */
   private final int optionCount = 12;
   private BitSet options = new BitSet(optionCount);
   private HexDumpEncoder encoder = new HexDumpEncoder();
   /**
    * Stays null when the property is absent or could not be read, and parseDebugProperty then
    * enables only the application category.
    */
   private static String debugProperty;
   private static String exitMessage;
   /**
    * Indexed directly by the category constant, so it has twelve entries and index 11 is valid.
    */
   private static final String[] categoryPrefixes;
   /**
    * Thirty-six entries, used at fixed positions: 0 for a null byte array, 1 and 35 as error
    * prefixes, 14 as the tokenizer delimiter set, 2 through 24 as property tokens, 15 and 25
    * through 32 as toString fragments, and 33 and 34 as resource keys.
    */
   private static String[] messages = {xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))), xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
         xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt(""))))};

   /**
    * If parsing throws, the error is printed and the bits are replaced with an empty set, so no
    * category is left half-configured.
    */
   public Debug() {
      try {
         this.parseDebugProperty();
      } catch (Exception e) {
         System.out.println(messages[1] + e.toString());
         this.options = new BitSet(optionCount);
      }

   }

   public Debug(BitSet initialOptions) {
      try {
         if (initialOptions != null) {
            // The caller's BitSet is kept as it is, not copied, so later set and unset calls
            // change the caller's object until an OFF or ALL reset replaces it.
            this.options = initialOptions;
         } else {
            this.parseDebugProperty();
         }
      } catch (Exception e) {
         System.out.println(messages[1] + e.toString());
         new BitSet(optionCount);
      }

   }

   /**
    * A failure here turns logging off for good. For example, with OPTS_ALL set, which = 12 passes
    * on(12) but categoryPrefixes[12] is out of range, so the exception is caught and options
    * becomes empty.
    */
   public void out(int which, String message) {
      if (which != OPTS_ALL && which != OPTS_OFF) {
         try {
            if (this.on(which)) {
               System.out.println(categoryPrefixes[which] + message);
               System.out.flush();
            }
         } catch (Exception e) {
            System.out.println(messages[35] + e.toString());
            this.options = new BitSet(optionCount);
            return;
         }
      }

   }

   /**
    * The bytes are printed as a HexDumpEncoder dump. A null array prints the messages[0] text
    * instead, and any Throwable silently clears all bits.
    */
   public void out(int which, byte[] message) {
      if (which != OPTS_ALL && which != OPTS_OFF) {
         try {
            if (this.on(which)) {
               if (message != null) {
                  String msg = this.encoder.encodeBuffer(message);
                  System.out.println(categoryPrefixes[which] + msg);
                  System.out.flush();
               } else {
                  System.out.println(categoryPrefixes[which] + messages[0]);
                  System.out.flush();
               }
            }
         } catch (Throwable e) {
            this.options = new BitSet(optionCount);
            return;
         }
      }

   }

   void outBytesWithLabel(int which, byte[] message, String label) {
      this.out(which, message);
   }

   /**
    * True when OPTS_ALL or any category bit from 3 to 11 is set. Bits 0 and OPTS_OFF are not
    * checked.
    */
   public boolean on() {
      return this.options.get(OPTS_ALL) || this.options.get(OPTS_CAT_APPLICATION) || this.options.get(OPTS_CAT_CONTEXT) || this.options.get(OPTS_CAT_CREDENTIAL) || this.options.get(OPTS_CAT_MARSHAL) || this.options.get(OPTS_CAT_MIC) || this.options.get(OPTS_CAT_PROVIDER) || this.options.get(OPTS_CAT_WRAP) || this.options.get(OPTS_CAT_UNMARSHAL) || this.options.get(OPTS_CAT_QOP);
   }

   public boolean on(int which) {
      // OPTS_ALL works as a wildcard for every index. BitSet.get throws for a negative index,
      // which out catches.
      return this.options.get(which) || this.options.get(OPTS_ALL);
   }

   public void set(int which) {
      // OFF is never stored as a bit. It replaces the set with an empty one, so every earlier
      // category is dropped.
      if (which == OPTS_OFF) {
         this.options = new BitSet(optionCount);
      } else {
         this.options.set(which);
      }

   }

   public void unset(int which) {
      if (which == OPTS_OFF) {
         return;
      }

      // Unsetting ALL clears every bit, including categories set one by one. Unsetting OFF does
      // nothing.
      if (which == OPTS_ALL) {
         this.options = new BitSet(optionCount);
      } else {
         this.options.clear(which);
      }

   }

   @Override
   public String toString() {
      String inf = this.getClass().getName() + "";
      // With ALL set, or with nothing enabled, the text is looked up through PropertyResource by
      // key. Otherwise the class name gets one fragment for each enabled category, in the fixed
      // order below.
      if (this.options.get(OPTS_ALL)) {
         PropertyResource res = PropertyResource.getGeneralInstance();
         return inf + res.getString(messages[34]) + "";
      } else if (!this.on()) {
         PropertyResource res = PropertyResource.getGeneralInstance();
         return inf + res.getString(messages[33]) + "";
      } else {
         if (this.options.get(OPTS_CAT_APPLICATION)) {
            inf = inf + messages[15];
         }

         if (this.options.get(OPTS_CAT_CONTEXT)) {
            inf = inf + messages[32];
         }

         if (this.options.get(OPTS_CAT_CREDENTIAL)) {
            inf = inf + messages[31];
         }

         if (this.options.get(OPTS_CAT_MARSHAL)) {
            inf = inf + messages[30];
         }

         if (this.options.get(OPTS_CAT_MIC)) {
            inf = inf + messages[29];
         }

         if (this.options.get(OPTS_CAT_PROVIDER)) {
            inf = inf + messages[28];
         }

         if (this.options.get(OPTS_CAT_WRAP)) {
            inf = inf + messages[27];
         }

         if (this.options.get(OPTS_CAT_UNMARSHAL)) {
            inf = inf + messages[26];
         }

         if (this.options.get(OPTS_CAT_QOP)) {
            inf = inf + messages[25];
         }

         return inf + "";
      }
   }

   private void parseDebugProperty() {
      // The property was read once for the whole class, so every instance built this way parses
      // the same string.
      if (debugProperty == null) {
         this.options.set(OPTS_CAT_APPLICATION);
      } else {
         StringTokenizer st = null;
         // The characters of messages[14] are all treated as separators, and empty tokens never
         // appear.
         st = new StringTokenizer(debugProperty, messages[14]);

         while(st.hasMoreTokens()) {
            String token = st.nextToken();
            // Tokens are matched case-insensitively and in order. The OFF token empties the set
            // and the ALL token sets OPTS_ALL, and both stop the loop, so any later token is never
            // read. For a property of token X, then the ALL token, then token Y, X's category and
            // OPTS_ALL are set and Y is ignored.
            if (token.equalsIgnoreCase(messages[20])) {
               this.options = new BitSet(optionCount);
               break;
            }

            if (token.equalsIgnoreCase(messages[2])) {
               this.options.set(OPTS_ALL);
               break;
            }

            // Several spellings can map to one category: two for application, context, marshal and
            // unmarshal, and four each for provider and credential. Tokens that match nothing are
            // skipped.
            if (!token.equalsIgnoreCase(messages[7]) && !token.equalsIgnoreCase(messages[15])) {
               if (token.equalsIgnoreCase(messages[11]) || token.equalsIgnoreCase(messages[17])) {
                  this.options.set(OPTS_CAT_CONTEXT);
               } else if (token.equalsIgnoreCase(messages[22])) {
                  this.options.set(OPTS_CAT_WRAP);
               } else if (token.equalsIgnoreCase(messages[4])) {
                  this.options.set(OPTS_CAT_MIC);
               } else if (!token.equalsIgnoreCase(messages[9]) && !token.equalsIgnoreCase(messages[13])) {
                  if (token.equalsIgnoreCase(messages[19]) || token.equalsIgnoreCase(messages[24])) {
                     this.options.set(OPTS_CAT_UNMARSHAL);
                  } else if (!token.equalsIgnoreCase(messages[6]) && !token.equalsIgnoreCase(messages[10]) && !token.equalsIgnoreCase(messages[16]) && !token.equalsIgnoreCase(messages[21])) {
                     if (!token.equalsIgnoreCase(messages[3]) && !token.equalsIgnoreCase(messages[8]) && !token.equalsIgnoreCase(messages[12]) && !token.equalsIgnoreCase(messages[18])) {
                        if (token.equalsIgnoreCase(messages[23])) {
                           this.options.set(OPTS_CAT_QOP);
                        } else if (token.equalsIgnoreCase(messages[5])) {
                           // This token ends the whole JVM with status 1 after printing
                           // exitMessage.
                           System.out.println(exitMessage);
                           System.out.flush();
                           System.exit(1);
                        }
                     } else {
                        this.options.set(OPTS_CAT_CREDENTIAL);
                     }
                  } else {
                     this.options.set(OPTS_CAT_PROVIDER);
                  }
               } else {
                  this.options.set(OPTS_CAT_MARSHAL);
               }
            } else {
               this.options.set(OPTS_CAT_APPLICATION);
            }
         }

         if (this.options.size() == 0) {
            this.options.set(OPTS_CAT_APPLICATION);
         }
      }

   }

   // String decoding, first stage: a single-character input has its character masked
   private static char[] toXorChars(String x) {
      // The loop body runs once. Arrays whose length is not 1, including empty ones, come back
      // unchanged, so only a one-character string gets the mask below.
      char[] tmp = x.toCharArray();
      int length;
      do {
         length = tmp.length;
         if (length != 1) {
            return tmp;
         }
      } while (length == 0);

      tmp[0] ^= 19;
      return tmp;
   }

   // String decoding, second stage: masks every character with a five-value repeating key
   private static String xorCharsToString(char[] y) {
      int i = 0;
      while (i < y.length) {
         // The key is picked by i % 5. For example, index 7 gives 7 % 5 = 2, so that character is
         // masked with 19.
         y[i] = (char)(y[i] ^ (i % 5 == 0 ? '+' : (i % 5 == 1 ? '<' : (i % 5 == 2 ? 19 : (i % 5 == 3 ? '\\' : 19)))));
         ++i;
      }

      // Interning returns the canonical instance, so equal decoded strings share one object.
      return (new String(y)).intern();
   }

   /**
    * Same shape as toXorChars but with a different mask. Each table entry runs this Alt pair first
    * and then the primary pair.
    */
   private static char[] toXorCharsAlt(String x) {
      char[] tmp = x.toCharArray();
      int length;
      do {
         length = tmp.length;
         if (length != 1) {
            return tmp;
         }
      } while (length == 0);

      tmp[0] ^= 'p';
      return tmp;
   }

   private static String xorCharsToStringAlt(char[] y) {
      int i = 0;
      while (i < y.length) {
         // For example, index 3 gives 3 % 5 = 3, so that character is masked with 20.
         y[i] = (char)(y[i] ^ (i % 5 == 0 ? 'e' : (i % 5 == 1 ? '~' : (i % 5 == 2 ? 'O' : (i % 5 == 3 ? 20 : 'p')))));
         ++i;
      }

      return (new String(y)).intern();
   }

   static {
      // Twelve prefixes, each at the index of the category constant it labels in out.
      categoryPrefixes = new String[]{xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))),
            xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt(""))))};

      try {
         // This read happens once per class load. On failure the error goes to System.err and the
         // null value makes instances fall back to the application category.
         debugProperty = AccessController.doPrivileged(new GetDebugPropertyAction());
      } catch (Exception e) {
         System.err.println(xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))) + e.toString());
         debugProperty = null;
      }

      exitMessage = xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt(""))));
      // The whole property string must equal the ALL token, ignoring case. equalsIgnoreCase(null)
      // is false, so nothing prints when the property is absent.
      if (messages[2].equalsIgnoreCase(debugProperty)) {
         System.out.println(xorCharsToString(toXorChars(xorCharsToStringAlt(toXorCharsAlt("")))));
      }

   }
}
