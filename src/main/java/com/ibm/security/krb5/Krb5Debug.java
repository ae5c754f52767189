package com.ibm.security.krb5;

import com.ibm.misc.HexDumpEncoder;

import java.security.AccessController;
import java.util.BitSet;
import java.util.StringTokenizer;

public class Krb5Debug {
  public static final int ALL = 1;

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

  public static final int LAST = 13;

  private static final int FLAG_COUNT = 14;

  private static BitSet flags;

  private static String debugProperty;

  private static String exitMessage;

  private static String description;

  private static final String[] prefixes;

  private HexDumpEncoder hexEncoder = new HexDumpEncoder();

  private String prefix;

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
    String str2 = decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt(""))));
    try {
      exitMessage = str2;
      debugProperty = AccessController.doPrivileged(
          new DebugPropertyAction());
      parseDebugProperty();
      updateDescription();
    } catch (Exception exception) {
      System.err.println(decodeToString(decodeToChars(decodeToStringAlt(decodeToCharsAlt(""))))
          + exception.toString());
      flags.set(KDC);
      debugProperty = null;
    } 
  }

  public Krb5Debug() {
    this(null);
  }

  public Krb5Debug(String paramString) {
    if (paramString != null) {
      this.prefix = paramString;
    } else {
      this.prefix = "";
    } 
  }

  public void out(int paramInt, String paramString) {
    if (paramInt == ALL || paramInt == OFF)
      return; 
    try {
      if (on(paramInt)) {
        String str;
        if (this.prefix != null) {
          str = prefixes[paramInt] + this.prefix + paramString;
        } else {
          str = prefixes[paramInt] + paramString;
        } 
        System.out.println(str);
        System.out.flush();
      } 
    } catch (Exception exception) {
      String str = messages[1];
      System.out.println(str + exception.toString());
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  public void out(int paramInt, byte[] paramArrayOfbyte) {
    if (paramInt == ALL || paramInt == OFF)
      return; 
    try {
      if (on(paramInt)) {
        String str3;
        if (paramArrayOfbyte == null) {
          if (this.prefix != null) {
            str3 = prefixes[paramInt] + this.prefix + messages[2];
          } else {
            str3 = prefixes[paramInt] + messages[2];
          } 
        } else {
          String str = this.hexEncoder.encodeBuffer(paramArrayOfbyte);
          if (this.prefix != null) {
            str3 = prefixes[paramInt] + this.prefix + str;
          } else {
            str3 = prefixes[paramInt] + str;
          } 
        } 
        System.out.println(str3);
        System.out.flush();
      } 
    } catch (Throwable throwable) {
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  void logHex(int paramInt, byte[] paramArrayOfbyte, String paramString) {
    out(paramInt, paramArrayOfbyte);
  }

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

  public static boolean on(int paramInt) {
    return (flags.get(paramInt) || flags.get(ALL));
  }

  public synchronized void set(int paramInt) {
    if (paramInt == OFF) {
      flags = new BitSet(FLAG_COUNT);
    } else if (isValidFlag(paramInt)) {
      flags.set(paramInt);
    } 
  }

  private boolean isValidFlag(int paramInt) {
    return (paramInt >= 1 && paramInt <= 13);
  }

  public void unset(int paramInt) {
    if (paramInt == OFF)
      return; 
    if (paramInt == ALL) {
      flags = new BitSet(FLAG_COUNT);
    } else if (isValidFlag(paramInt)) {
      flags.clear(paramInt);
    } 
  }

  @Override
  public String toString() {
    return description;
  }

  private static synchronized void updateDescription() {
    String str1 = messages[7];
    if (flags.get(ALL)) {
      description = str1 + messages[6];
    } else if (!on()) {
      description = str1 + messages[5];
    } else {
      StringBuffer stringBuffer = new StringBuffer(str1);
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
      int i = stringBuffer.length() - 1;
      if (stringBuffer.charAt(i) == ' ') {
        stringBuffer.setCharAt(i, ']');
      } else {
        stringBuffer.append("");
      } 
      description = stringBuffer.toString();
    } 
  }

  public void out(int paramInt, Exception paramException) {
    if (paramException == null)
      return; 
    try {
      if (paramInt != EXCEPTION)
        if (!on(paramInt))
          return;  
      System.out.println(paramException.toString());
      System.out.flush();
    } catch (Exception exception) {
      String str = messages[0];
      System.out.println(str + exception.toString());
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  public void exception(int paramInt, Exception paramException) {
    String str;
    if (paramException == null)
      return; 
    try {
      if (paramInt != EXCEPTION)
        if (!on(paramInt))
          return;  
      if (this.prefix != null) {
        str = prefixes[paramInt] + this.prefix;
      } else {
        str = prefixes[paramInt];
      } 
      System.out.println(str);
      paramException.printStackTrace();
      System.out.flush();
    } catch (Exception exception) {
      String str2 = messages[37];
      System.out.println(str2 + exception.toString());
      flags = new BitSet(FLAG_COUNT);
      updateDescription();
    } 
  }

  private static void parseDebugProperty() {
    if (debugProperty == null) {
      flags.set(OFF);
      return;
    } 
    StringTokenizer stringTokenizer = null;
    stringTokenizer = new StringTokenizer(debugProperty, messages[18]);
    while (stringTokenizer.hasMoreTokens()) {
      String str = stringTokenizer.nextToken();
      if (str.equalsIgnoreCase(messages[36])) {
        flags = new BitSet(FLAG_COUNT);
        break;
      } 
      if (str.equalsIgnoreCase(messages[34])) {
        flags.set(ALL);
        break;
      } 
      if (str.equalsIgnoreCase(messages[32])) {
        flags.set(KDC);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[30])) {
        flags.set(CCACHE);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[28])) {
        flags.set(AS);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[27])) {
        flags.set(TGS);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[25])) {
        flags.set(CRYPTO);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[24]) || 
        str.equalsIgnoreCase(messages[23])) {
        flags.set(CONFIG);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[22])) {
        flags.set(KTAB);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[21]) || 
        str.equalsIgnoreCase(messages[20])) {
        flags.set(EXCEPTION);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[19])) {
        flags.set(RCACHE);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[17])) {
        flags.set(UTIL);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[35]) || 
        str.equalsIgnoreCase(messages[33])) {
        flags.set(TOOL);
        continue;
      } 
      if (str.equalsIgnoreCase(messages[31]) || 
        str.equalsIgnoreCase(messages[29]) || 
        str.equalsIgnoreCase("") || 
        str.equalsIgnoreCase(messages[26])) {
        System.out.println(exitMessage);
        System.out.flush();
        System.exit(0);
      } 
    } 
    if (flags.size() == 0)
      flags.set(KDC); 
  }

  // Decodes the obfuscated string constants (single-character strings only get the first-stage key).
  private static char[] decodeToChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      if (arrayOfChar.length != 0)
        arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x4F); 
    } 
    return arrayOfChar;
  }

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

  private static char[] decodeToCharsAlt(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length < 2) {
      if (arrayOfChar.length != 0)
        arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x4C); 
    } 
    return arrayOfChar;
  }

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
