/*
 * Supplies Java's ListResourceBundle lookup with a table of key/value rows, most of whose keys and
 * values are rebuilt during class initialization from masked literals. Each masked item passes
 * through toMaskedChars, which copies the literal into a fresh char array and applies one extra
 * XOR only when the literal is exactly one char long. It then passes through decodeString, which
 * XORs every char with a key picked by its position modulo 5 and interns the result. A few rows
 * hold literals used as they stand, and one run of rows pairs a decoded key with an Integer value.
 * getContents hands the finished array to ListResourceBundle, which reads it when a lookup first
 * needs it; the helpers share no state, so the only order required is that class initialization
 * finishes first, which the JVM enforces.
 */
package com.ibm.crypto.tools;

import java.util.ListResourceBundle;

/**
 * By the ResourceBundle naming convention, the _ru suffix lets ResourceBundle.getBundle choose
 * this class for a locale whose language is ru when the base name is the matching Resources class
 * in this package. getBundle instantiates it reflectively, which works here because the class is
 * public and has the implicit public no-argument constructor; adding a constructor that takes
 * arguments without also keeping a no-argument one would break that loading.
 */
public class Resources_ru extends ListResourceBundle
{

  /**
   * Each inner array is one row, with the key at index 0 and the value at index 1. Per the
   * ListResourceBundle contract each key must be a String and neither key nor value may be null,
   * otherwise the lookup fails when the bundle is first used. Most values are Strings, but the
   * rows built with new Object[] hold Integer values, so callers must read those with getObject
   * and cast; ResourceBundle.getString casts to String and would throw ClassCastException for
   * them. Rows written as plain literals skip decodeString and are stored exactly as typed.
   * Because the field is static final, every decode call runs once, during class initialization.
   */
  private static final Object entries[][] = {
      {
          " ", " "
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          "\n", "\n"
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          "", ""
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          "", ""
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(70)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(69)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(65)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(68)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(82)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(67)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(78)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(79)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(83)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(65)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(86)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(88)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(65)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(69)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(82)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(80)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(73)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(77)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(68)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(67)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(89)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(78)
      }, new Object[] {
          decodeString(toMaskedChars("")), new Integer(79)
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          "", ""
      }, {
          "", ""
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }, {
          decodeString(toMaskedChars("")), decodeString(toMaskedChars(""))
      }
  };

  /**
   * ListResourceBundle calls this to fill its internal lookup map the first time a key is
   * requested, so the rows it returns decide every answer the bundle gives.
   */
  @Override
  public Object[][] getContents()
  {
    // Every call returns the same array object rather than a fresh one, so the decode work done in
    // the static initializer is never repeated. ListResourceBundle copies the rows into its own
    // map, so later lookups do not read this array directly.
    return entries;
  }

  /**
   * Turns a literal into a char array ready for decodeString and alters it only when the literal
   * is exactly one char long; literals of any other length come back as plain copies. A null
   * argument throws NullPointerException from toCharArray. Worked case: for a one-char input 'A'
   * (0x41), this method gives 0x41 ^ 0x64 = 0x25, and decodeString then applies its index-0 key to
   * give 0x25 ^ 0x5C = 0x79. A one-char literal therefore sees a combined mask of 0x64 ^ 0x5C =
   * 0x38 in total.
   */
  private static char[] toMaskedChars(String in) {
    // toCharArray returns a newly allocated array, so the in-place rewriting that follows here and
    // in decodeString never touches the storage of the literal itself.
    char out[] = in.toCharArray();
    // The test is for length exactly 1, so this extra mask never stacks with the five-position
    // cycle at any index other than 0.
    if (out.length == 1) {
      // 0x64 is the same value decodeString uses at positions whose index leaves remainder 4, but
      // a one-char array never reaches index 4, so this is the only place that key can reach such
      // a char. The cast back to char is lossless because XOR of two 16-bit values stays within 16
      // bits.
      out[0] = (char)(out[0] ^ 0x64);
    }
    // The caller receives and owns this array; decodeString overwrites it, so it must not be
    // reused after being passed there.
    return out;
  }

  // Undoes the position-dependent XOR masking of a stored string, in place.
  private static String decodeString(char in[]) {
    // The length is read once; the loop below does not resize the array, so the bound stays valid
    // for every pass.
    int len = in.length;
    // Visits every position from 0 upward, so each char is rewritten exactly once. Because XOR is
    // its own inverse, running this loop twice over the same array would restore the input, which
    // is why the caller must hand over a fresh array for every string.
    for (int i = 0; i < len; i++) {
      // The remainder of the index modulo 5 picks one of five keys, and the pattern repeats every
      // five chars. For example index 7 gives remainder 2 and is XORed with 0x22, index 9 gives
      // remainder 4 and is XORed with 0x64, and index 10 starts the cycle again with 0x5C. Every
      // key is below 0x80, so only the low seven bits of a char can change and each char stays
      // within its aligned block of 128 code units, as in 0x0410 ^ 0x5C = 0x044C.
      switch (i % 5) {
        case 0:
          // Key for index 0, 5, 10 and so on is the backslash char, 0x5C; in the one-char example,
          // 0x25 ^ 0x5C = 0x79.
          in[i] = (char)(in[i] ^ '\\');
          // Each case ends with break so exactly one key is applied per position; falling through
          // would XOR a char with several keys and change every result.
          break;
        case 1:
          // Key for index 1, 6, 11 and so on is 0x18; for instance 0x41 ^ 0x18 = 0x59.
          in[i] = (char)(in[i] ^ 0x18);
          break;
        case 2:
          // Key for index 2, 7, 12 and so on is the double-quote char, 0x22; for instance 0x41 ^
          // 0x22 = 0x63.
          in[i] = (char)(in[i] ^ '"');
          break;
        case 3:
          // Key for index 3, 8, 13 and so on is the exclamation mark, 0x21; for instance 0x41 ^
          // 0x21 = 0x60.
          in[i] = (char)(in[i] ^ '!');
          break;
        // i is never negative, so i % 5 lies in 0 to 4 and the only remainder left for default is
        // 4.
        default:
          // Key for index 4, 9, 14 and so on is 'd', 0x64, the same value toMaskedChars applies to
          // one-char literals; for instance 0x41 ^ 0x64 = 0x25.
          in[i] = (char)(in[i] ^ 'd');
      }
    }

    // The String constructor copies the chars, so the rewritten array can be discarded afterwards.
    // intern returns the pooled instance for that text, so identical decoded keys or values across
    // rows share one object, and a decoded string is the same object as a compile-time literal
    // with the same text.
    return new String(in).intern();
  }

}
