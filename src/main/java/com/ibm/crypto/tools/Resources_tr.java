/*
 * Supplies one locale's key/value table to Java's ResourceBundle lookup by extending
 * ListResourceBundle, whose lookups read the two-column array returned by getContents. Most keys
 * and values are stored as encoded string literals and become usable text while the class is
 * initialized: each literal passes through toXoredChars and then fromXoredChars, which XOR its
 * characters with fixed masks and intern the result. Both steps are XORs, and XOR with the same
 * mask undoes itself, so running the same two steps over plain text produces the encoded literal
 * to paste in. The only state is the static _contents array, which is built once during class
 * initialization and never changed by the code here.
 */
package com.ibm.crypto.tools;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by adding the locale suffix _tr to the bundle family's
 * base name, so the package and class name must match the base name callers ask for; keys missing
 * here are looked up in the parent bundle of the same family.
 */
public class Resources_tr extends ListResourceBundle {

	/**
	 * Must stay public with no parameters because getBundle creates bundle classes reflectively
	 * through this constructor; making it non-public or giving it parameters would stop the bundle
	 * from loading. Nothing is set up per instance because all data is in the static table.
	 */
	public Resources_tr() {
	}

	/**
	 * ListResourceBundle calls this when it first needs a lookup and puts each row into its own
	 * map keyed by the row's first element. Every key must be a non-null String and every value
	 * non-null, or that load throws. Rows with the same key collapse into one entry, and the later
	 * row wins.
	 */
	@Override
	public Object[][] getContents() {
		// Returns the shared static array itself rather than a copy, so every instance sees the
		// same rows; the lookup map is built from it on first use, so changes made to the array
		// after that point do not reach lookups.
		return _contents;
	}

	// First step of decoding a table string: a single character gets an extra XOR.
	private static char[] toXoredChars(String text) {
		// toCharArray yields a fresh array, so the in-place XORs here and in fromXoredChars never
		// alter the literal passed in; a null text throws NullPointerException before any masking.
		char[] chars = text.toCharArray();
		// Only a length of exactly 1 gets this extra mask. Such a character is XORed with 0x4E
		// here and with 43 at index 0 in fromXoredChars, a net mask of 0x4E ^ 0x2B = 0x65 (101).
		// Strings of two or more characters skip this branch and get only the cycling key.
		if (chars.length == 1) {
			// The XOR is computed as an int and cast back to char; 0x4E touches only the low seven
			// bits, so higher bits pass through unchanged. Example: 'A' (65) becomes 65 ^ 78 = 15.
			chars[0] = ((char) (chars[0] ^ 0x4E));
		}
		// Hands back the same array it masked, not a new one; fromXoredChars masks it again in
		// place and is the step that turns it into a String. Because both steps are XORs, swapping
		// their order would not change the result.
		return chars;
	}

	// Second step: XOR every character with a repeating five-value key.
	private static String fromXoredChars(char[] chars) {
		// Visits every index once. The mask depends only on the position, not on the character, so
		// the same character at index 0 and at index 1 comes out differently.
		for (int i = 0; i < chars.length; i++) {
			// j starts at 0 on each pass but is always replaced, since the switch has a default
			// branch; every character is therefore XORed with one of the five nonzero masks.
			int j = 0;
			// i is never negative, so i % 5 stays in 0..4 and the key repeats every five
			// characters. Example: index 7 gives 7 % 5 = 2 and mask 61; index 10 gives 0 and mask
			// 43 again.
			switch (i % 5) {
			// In index order the masks are 43, 94, 61, 82, 78, so a seven-character string is
			// masked with 43, 94, 61, 82, 78, 43, 94.
			case 0:
				j = 43;
				// Each case ends with break; without it control would fall through and j would end
				// up holding a later case's mask instead of the one for this position.
				break;
			case 1:
				j = 94;
				break;
			case 2:
				j = 61;
				break;
			case 3:
				j = 82;
				break;
			default:
				// The default branch covers remainder 4 (indexes 4, 9, 14, ...) and also
				// guarantees j is assigned. Its 78 equals the 0x4E used for single characters in
				// toXoredChars.
				j = 78;
				break;
			}
			// Every mask is below 128, so only the low seven bits of a character can change and
			// the cast back to char loses nothing; applying the same mask again restores the
			// original. Example: 'A' (65) at index 1 becomes 65 ^ 94 = 31, and 31 ^ 94 gives 65
			// back.
			chars[i] = ((char) (chars[i] ^ j));
		}
		// new String copies the masked characters, and intern returns the pooled instance for that
		// content, so equal decoded strings anywhere in the table share one object.
		return new String(chars).intern();
	}

	/**
	 * Each inner array is one {key, value} row for ListResourceBundle. This initializer runs once,
	 * at class initialization, calling both decoders for each encoded cell; they use only locals,
	 * so declaration order does not matter to them, but any static field they came to read would
	 * need to be declared above this one or it would still hold its default. The rows holding
	 * Integer objects must be read with getObject, because getString casts to String and throws
	 * ClassCastException for them.
	 */
	private static final Object[][] _contents = {

			{ " ", " " },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ "\n", "\n" },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ "", "" },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ "", "" },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), new Integer(70) },
			{ fromXoredChars(toXoredChars("")), new Integer(69) },
			{ fromXoredChars(toXoredChars("")), new Integer(65) },
			{ fromXoredChars(toXoredChars("")), new Integer(68) },
			{ fromXoredChars(toXoredChars("")), new Integer(82) },
			{ fromXoredChars(toXoredChars("")), new Integer(67) },
			{ fromXoredChars(toXoredChars("")), new Integer(78) },
			{ fromXoredChars(toXoredChars("")), new Integer(79) },
			{ fromXoredChars(toXoredChars("")), new Integer(83) },
			{ fromXoredChars(toXoredChars("")), new Integer(65) },
			{ fromXoredChars(toXoredChars("")), new Integer(86) },
			{ fromXoredChars(toXoredChars("")), new Integer(88) },
			{ fromXoredChars(toXoredChars("")), new Integer(65) },
			{ fromXoredChars(toXoredChars("")), new Integer(69) },
			{ fromXoredChars(toXoredChars("")), new Integer(82) },
			{ fromXoredChars(toXoredChars("")), new Integer(80) },
			{ fromXoredChars(toXoredChars("")), new Integer(73) },
			{ fromXoredChars(toXoredChars("")), new Integer(77) },
			{ fromXoredChars(toXoredChars("")), new Integer(68) },
			{ fromXoredChars(toXoredChars("")), new Integer(67) },
			{ fromXoredChars(toXoredChars("")), new Integer(89) },
			{ fromXoredChars(toXoredChars("")), new Integer(78) },
			{ fromXoredChars(toXoredChars("")), new Integer(79) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ "", "" },
			{ "", "" },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },

			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) },
			{ fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")) }, };

}
