/*
 * A Kerberos debug logger that prints to standard output per category, switched by bits in one
 * static BitSet that all instances share. During class initialization a debug property is read
 * through a privileged action, split into tokens, and each recognised token sets, clears or
 * expands the flags before a summary string is built for toString. Each instance adds its own text
 * prefix after the category prefix. The out and exception methods print only when the category bit
 * or the ALL bit is set. Any failure while printing clears every flag and rebuilds the summary.
 */
package com.ibm.security.krb5;

import com.ibm.misc.HexDumpEncoder;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

/**
 * Constants 1 through 13 index both the flags BitSet and the prefixes array; ALL and OFF are
 * control values that out refuses to print under.
 */
public class Krb5Debug {
  /**
   * Once set, on(which) is true for every category.
   */
  public static final int ALL = 1;

  /**
   * set(OFF) empties the whole flag set, unset(OFF) does nothing, and parseDebugProperty sets this
   * bit when no property was read.
   */
  public static final int OFF = 2;

  public static final int CCACHE = 3;

  public static final int AS = 4;

  public static final int CONFIG = 5;

  public static final int EXCEPTION = 6;

  public static final int CRYPTO = 7;

  public static final int KTAB = 8;

  public static final int KDC = 9;

  public static final int RCACHE = 10;

  public static final int TGS = 11;

  public static final int TOOL = 12;

  public static final int UTIL = 13;

  /**
   * Upper bound for isValidFlag, so valid values run from 1 to 13 inclusive.
   */
  public static final int LAST = 13;

  /**
   * Fourteen bits so that indices 0 to 13 fit; index 0 is not used by any constant.
   */
  private static final int FLAG_COUNT = 14;

  /**
   * Static, so a change made through any instance affects all of them; several paths replace it
   * with a new empty BitSet instead of clearing bits.
   */
  private static BitSet flags;

  /**
   * Raw property text from the privileged read; it stays null when nothing was read or the read
   * failed.
   */
  private static String debugProperty;

  /**
   * Printed just before parseDebugProperty ends the process.
   */
  private static String exitMessage;

  /**
   * Cached summary returned by toString, rebuilt by updateDescription during class initialization
   * and after a failed print.
   */
  private static String description;

  /**
   * Category prefixes indexed by the category constant, 14 entries so index 13 is in range.
   */
  private static final String[] prefixes;

  /**
   * Per-instance encoder that turns byte arrays into hex dump text.
   */
  private HexDumpEncoder hexEncoder = new HexDumpEncoder();

  /**
   * Per-instance text placed between the category prefix and the message.
   */
  private String prefix;

  /**
   * Thirty-eight entries read by fixed index: 0 to 2 and 37 serve the print methods, 3 to 16 are
   * summary pieces, index 18 is the tokenizer delimiter set, and the other indices from 17 to 36
   * are property tokens.
   */
  private static String[] messages = {
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))),
      decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt(""))))
      };

  static {
    // Allocated first because parseDebugProperty and the catch block below both write to it.
    flags = new BitSet(FLAG_COUNT);
    prefixes = new String[] { decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt("")))), 
        decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt(""))))
        };
    // Assigned before parsing, since a token can make parseDebugProperty print it and exit.
    exitMessage = decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt(""))));
    try {
      debugProperty = AccessController.doPrivileged(
          new DebugPropertyAction());
      // Parsing must come before updateDescription so the summary reflects the parsed flags.
      parseDebugProperty();
      updateDescription();
    } catch (Exception exception) {
      System.err.println(decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt(""))))
          + exception.toString());
      // On any failure only KDC output stays on; if the failure happens before updateDescription
      // runs, description stays null and toString returns null.
      flags.set(KDC);
      debugProperty = null;
    } 
  }

  public Krb5Debug() {
    this(null);
  }

  /**
   * A null prefix becomes empty text, so printed lines never contain the word null.
   */
  public Krb5Debug(String prefix) {
    if (prefix != null) {
      this.prefix = prefix;
    } else {
      this.prefix = "";
    } 
  }

  /**
   * The flag test runs before the prefixes lookup, so out(20, m) with only ALL set throws an index
   * error from prefixes[20], and a negative value throws from BitSet.get; both land in the catch.
   */
  public void out(int which, String message) {
    if (which == ALL || which == OFF)
      return; 
    try {
      if (on(which)) {
        String line;
        if (this.prefix != null) {
          line = prefixes[which] + this.prefix + message;
        } else {
          line = prefixes[which] + message;
        } 
        System.out.println(line);
        System.out.flush();
      } 
    } catch (Exception exception) {
      System.out.println(messages[1] + exception.toString());
      // Clearing every flag after a failure keeps later calls from failing the same way.
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  /**
   * A null array prints the fixed text at messages[2] instead of a dump; unlike the String
   * version, failures here are caught as Throwable and nothing is printed about them.
   */
  public void out(int which, byte[] message) {
    if (which == ALL || which == OFF)
      return; 
    try {
      if (on(which)) {
        String line;
        if (message == null) {
          if (this.prefix != null) {
            line = prefixes[which] + this.prefix + messages[2];
          } else {
            line = prefixes[which] + messages[2];
          } 
        } else {
          String dump = this.hexEncoder.encodeBuffer(message);
          if (this.prefix != null) {
            line = prefixes[which] + this.prefix + dump;
          } else {
            line = prefixes[which] + dump;
          } 
        } 
        System.out.println(line);
        System.out.flush();
      } 
    } catch (Throwable throwable) {
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  /**
   * Delegates to the byte-array out, so the same category test and hex dump apply.
   */
  void logHex(int which, byte[] message, String label) {
    out(which, message);
  }

  /**
   * Checks every category bit and ALL, but neither OFF nor index 0, so a set holding only the OFF
   * bit reports off.
   */
  public static boolean on() {
    return (flags.get(ALL) || 
      flags.get(KDC) || 
      flags.get(CCACHE) || 
      flags.get(CONFIG) || 
      flags.get(EXCEPTION) || 
      flags.get(CRYPTO) || 
      flags.get(AS) || 
      flags.get(TGS) || 
      flags.get(KTAB) || 
      flags.get(RCACHE) || 
      flags.get(UTIL) || 
      flags.get(TOOL));
  }

  /**
   * A category prints when its own bit or the ALL bit is set.
   */
  public static boolean on(int which) {
    return (flags.get(which) || flags.get(ALL));
  }

  /**
   * OFF is tested before the range check because it lies inside 1 to 13; values outside that range
   * are ignored.
   */
  public synchronized void set(int which) {
    if (which == OFF) {
      flags = new BitSet(FLAG_COUNT);
    } else if (isValidFlag(which)) {
      flags.set(which);
    } 
  }

  private boolean isValidFlag(int which) {
    return (which >= ALL && which <= LAST);
  }

  /**
   * unset(ALL) empties the whole set, so after set(KDC) then unset(ALL) KDC output is off too.
   */
  public void unset(int which) {
    if (which == OFF)
      return; 
    if (which == ALL) {
      flags = new BitSet(FLAG_COUNT);
    } else if (isValidFlag(which)) {
      flags.clear(which);
    } 
  }

  @Override
  public String toString() {
    return description;
  }

  /**
   * Picks one of three forms: ALL set, nothing on, or a list built from each set category in a
   * fixed order.
   */
  private static synchronized void updateDescription() {
    String header = messages[7];
    if (flags.get(ALL)) {
      description = header + messages[6];
    } else if (!on()) {
      description = header + messages[5];
    } else {
      StringBuffer stringBuffer = new StringBuffer(header);
      if (flags.get(KDC))
        stringBuffer.append(messages[4]); 
      if (flags.get(CONFIG))
        stringBuffer.append(messages[3]); 
      if (flags.get(EXCEPTION))
        stringBuffer.append(messages[16]); 
      if (flags.get(CCACHE))
        stringBuffer.append(messages[15]); 
      if (flags.get(AS))
        stringBuffer.append(messages[14]); 
      if (flags.get(TGS))
        stringBuffer.append(messages[13]); 
      if (flags.get(CRYPTO))
        stringBuffer.append(messages[12]); 
      if (flags.get(KTAB))
        stringBuffer.append(messages[11]); 
      if (flags.get(RCACHE))
        stringBuffer.append(messages[10]); 
      if (flags.get(UTIL))
        stringBuffer.append(messages[9]); 
      if (flags.get(TOOL))
        stringBuffer.append(messages[8]); 
      // If the buffer ends in a space, that space is replaced with a closing bracket.
      int i = stringBuffer.length() - 1;
      if (stringBuffer.charAt(i) == ' ') {
        stringBuffer.setCharAt(i, ']');
      } else {
        stringBuffer.append("");
      } 
      description = stringBuffer.toString();
    } 
  }

  /**
   * EXCEPTION output prints without checking any flag; other categories need on(which). Only the
   * exception's toString is printed, without prefixes.
   */
  public void out(int which, Exception reported) {
    if (reported == null)
      return; 
    try {
      if (which != EXCEPTION)
        if (!on(which))
          return;  
      System.out.println(reported.toString());
      System.out.flush();
    } catch (Exception exception) {
      System.out.println(messages[0] + exception.toString());
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  /**
   * The prefix line goes to standard output while printStackTrace writes to standard error, so the
   * two can interleave.
   */
  public void exception(int which, Exception reported) {
    String line;
    if (reported == null)
      return; 
    try {
      if (which != EXCEPTION)
        if (!on(which))
          return;  
      if (this.prefix != null) {
        line = prefixes[which] + this.prefix;
      } else {
        line = prefixes[which];
      } 
      System.out.println(line);
      reported.printStackTrace();
      System.out.flush();
    } catch (Exception exception) {
      System.out.println(messages[37] + exception.toString());
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  /**
   * Tokens are compared case-insensitively in a fixed order, and a token that matches nothing is
   * skipped. Tokens for single categories accumulate; for example, tokens matching messages[32]
   * and messages[30] set KDC and CCACHE.
   */
  private static void parseDebugProperty() {
    if (debugProperty == null) {
      flags.set(OFF);
      return;
    } 
    StringTokenizer stringTokenizer = new StringTokenizer(debugProperty, messages[18]);
    while (stringTokenizer.hasMoreTokens()) {
      String token = stringTokenizer.nextToken();
      if (token.equalsIgnoreCase(messages[36])) {
        // Stops reading, so tokens after this one are ignored and all output stays off.
        flags = new BitSet(FLAG_COUNT);
        break;
      } 
      if (token.equalsIgnoreCase(messages[34])) {
        // Also stops reading; categories named later are not added, but ALL covers them anyway.
        flags.set(ALL);
        break;
      } 
      if (token.equalsIgnoreCase(messages[32])) {
        flags.set(KDC);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[30])) {
        flags.set(CCACHE);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[28])) {
        flags.set(AS);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[27])) {
        flags.set(TGS);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[25])) {
        flags.set(CRYPTO);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[24]) || 
        token.equalsIgnoreCase(messages[23])) {
        flags.set(CONFIG);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[22])) {
        flags.set(KTAB);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[21]) || 
        token.equalsIgnoreCase(messages[20])) {
        flags.set(EXCEPTION);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[19])) {
        flags.set(RCACHE);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[17])) {
        flags.set(UTIL);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[35]) || 
        token.equalsIgnoreCase(messages[33])) {
        flags.set(TOOL);
        continue;
      } 
      if (token.equalsIgnoreCase(messages[31]) || 
        token.equalsIgnoreCase(messages[29]) || 
        token.equalsIgnoreCase("") || 
        token.equalsIgnoreCase(messages[26])) {
        System.out.println(exitMessage);
        System.out.flush();
        // Ends the whole JVM from inside class initialization with status 0.
        System.exit(0);
      } 
    } 
    if (flags.size() == 0)
      flags.set(KDC); 
  }

  // Decodes the obfuscated string constants (single-character strings only get the first-stage key).
  private static char[] decodeToChars(String paramString) {
    // Only a one-character input is changed, by XOR of its first character with a fixed key; empty
    // or longer input comes back unchanged.
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      if (arrayOfChar.length != 0)
        arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x4F); 
    } 
    return arrayOfChar;
  }

  /**
   * Changes the given array in place by XOR of each character with one of five keys picked by
   * index mod 5, so index 7 uses the key for remainder 2, then returns the interned string.
   */
  private static String decodeToString(char[] paramArrayOfchar) {
    for (int b = 0; b < paramArrayOfchar.length; b++) {
      paramArrayOfchar[b] = (char)(paramArrayOfchar[b] ^ (
          
          (b % 5 == 0) ? 118 : (
          
          (b % 5 == 1) ? 118 : (
          
          (b % 5 == 2) ? 126 : (
          
          (b % 5 == 3) ? 34 : 79 )))));
    } 
    return (new String(paramArrayOfchar)).intern();
  }

  /**
   * Same as decodeToChars but with a different key; it is the first stage of each four-stage call
   * chain.
   */
  private static char[] decodeToCharsAlt(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      if (arrayOfChar.length != 0)
        arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x4C); 
    } 
    return arrayOfChar;
  }

  /**
   * Second stage of each chain, a five-key XOR by index mod 5 with keys different from
   * decodeToString; its result becomes the input of decodeToChars.
   */
  private static String decodeToStringAlt(char[] paramArrayOfchar) {
    for (int b = 0; b < paramArrayOfchar.length; b++) {
      paramArrayOfchar[b] = (char)(paramArrayOfchar[b] ^ (
          (b % 5 == 0) ? 117 : (
          (b % 5 == 1) ? 1 : (
          (b % 5 == 2) ? 31 : (
          (b % 5 == 3) ? 86 : 76 )))));
    } 
    return (new String(paramArrayOfchar)).intern();
  }
}
