/*
 * Turns a binary results buffer into either a quiet return or an IOException whose text explains
 * the failure. checkResults reads four big-endian ints from resultsBytes: function, return code,
 * status and reason. It picks a message from codes shared by all functions, lets a
 * function-specific table override it, and adds the alias and user id converted by
 * zByteArrayToString. All literal text comes from the strings table, filled once at class load by
 * passing each literal through encodeChars and then decodeString.
 */
package com.ibm.crypto.provider;

import com.ibm.misc.Debug;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class RACFResults {
	/**
	 * Raw results buffer read by checkResults. Null means there is nothing to check, and a buffer
	 * shorter than 16 bytes makes checkResults fail while reading.
	 */
	private byte[] resultsBytes = null;
	/**
	 * Encoded user id and alias, used only to enrich the failure message. Either may be null, and
	 * then its part of the message is left out.
	 */
	private byte[] useridBytes = null;
	private byte[] aliasBytes = null;

	/**
	 * Function codes compared with the first int of the results buffer to choose a
	 * function-specific message. Any other code gets only the common messages.
	 */
	private static final int functionNewRing = 7;
	private static final int functionDataPut = 8;
	private static final int functionDataRemove = 9;
	private static final int functionDataRefresh = 11;

	/**
	Trace
	*/
	private static Debug debug = Debug.getInstance( decodeString( encodeChars( "" ) ) );
	/**
	 * Class name passed with every trace call.
	 */
	private static String		className = decodeString( encodeChars( "" ) );

	private static String CodePage_Cp1047 = decodeString( encodeChars( "" ) );

	/**
	 * Message fragments and trace labels, looked up by position. For example, strings[10] is the
	 * label passed to every trace call in checkResults, and strings[40] separates the three codes.
	 * Reordering entries changes every message that uses them.
	 */
	private static String[] strings = {
 /*     0 */ decodeString( encodeChars( "" ) ),
 /*     1 */ decodeString( encodeChars( "" ) ),
 /*     2 */ decodeString( encodeChars( "" ) ),
 /*     3 */ decodeString( encodeChars( "" ) ),
 /*     4 */ decodeString( encodeChars( "" ) ),
 /*     5 */ decodeString( encodeChars( "" ) ),
 /*     6 */ decodeString( encodeChars( "" ) ),
 /*     7 */ decodeString( encodeChars( "" ) ),
 /*     8 */ decodeString( encodeChars( "" ) ),
 /*     9 */ decodeString( encodeChars( "" ) ),
 /*    10 */ decodeString( encodeChars( "" ) ),
 /*    11 */ decodeString( encodeChars( "" ) ),
 /*    12 */ decodeString( encodeChars( "" ) ),
 /*    13 */ decodeString( encodeChars( "" ) ),
 /*    14 */ decodeString( encodeChars( "" ) ),
 /*    15 */ decodeString( encodeChars( "" ) ),
 /*    16 */ decodeString( encodeChars( "" ) ),
 /*    17 */ decodeString( encodeChars( "" ) ),
 /*    18 */ decodeString( encodeChars( "" ) ),
 /*    19 */ decodeString( encodeChars( "" ) ),
 /*    20 */ decodeString( encodeChars( "" ) ),
 /*    21 */ decodeString( encodeChars( "" ) ),
 /*    22 */ decodeString( encodeChars( "" ) ),
 /*    23 */ decodeString( encodeChars( "" ) ),
 /*    24 */ decodeString( encodeChars( "" ) ),
 /*    25 */ decodeString( encodeChars( "" ) ),
 /*    26 */ decodeString( encodeChars( "" ) ),
 /*    27 */ decodeString( encodeChars( "" ) ),
 /*    28 */ decodeString( encodeChars( "" ) ),
 /*    29 */ decodeString( encodeChars( "" ) ),
 /*    30 */ decodeString( encodeChars( "" ) ),
 /*    31 */ decodeString( encodeChars( "" ) ),
 /*    32 */ decodeString( encodeChars( "" ) ),
 /*    33 */ decodeString( encodeChars( "" ) ),
 /*    34 */ decodeString( encodeChars( "" ) ),
 /*    35 */ decodeString( encodeChars( "" ) ),
 /*    36 */ decodeString( encodeChars( "" ) ),
 /*    37 */ decodeString( encodeChars( "" ) ),
 /*    38 */ decodeString( encodeChars( "" ) ),
 /*    39 */ decodeString( encodeChars( "" ) ),
 /*    40 */ decodeString( encodeChars( "" ) ),
 /*    41 */ decodeString( encodeChars( "" ) ),
 /*    42 */ decodeString( encodeChars( "" ) ),
 /*    43 */ decodeString( encodeChars( "" ) ),
 /*    44 */ decodeString( encodeChars( "" ) ),
 /*    45 */ decodeString( encodeChars( "" ) ),
 /*    46 */ decodeString( encodeChars( "" ) ),
 /*    47 */ decodeString( encodeChars( "" ) ),
 /*    48 */ decodeString( encodeChars( "" ) ),
 /*    49 */ decodeString( encodeChars( "" ) ),
 /*    50 */ decodeString( encodeChars( "" ) ),
 /*    51 */ decodeString( encodeChars( "" ) ),
 /*    52 */ decodeString( encodeChars( "" ) ),
 /*    53 */ decodeString( encodeChars( "" ) ),
 /*    54 */ decodeString( encodeChars( "" ) )
	};

	/**
	 * Only traces and sets no fields, so checkResults on a fresh instance returns at once.
	 */
	public RACFResults() {
		if (debug != null) {
			debug.entry( 16384L, className, strings[51] );
			debug.exit( 16384L, className, strings[51] );
		}
	}

	/**
	Checks the results buffer and throws an IOException describing the
	failure when it reports a non-zero return, status or reason code.
	@exception IOException - if the results report a failure or cannot be read
	*/
	public void checkResults() throws IOException {
		if (debug != null) {
			debug.entry( 16384L, className, strings[10] );
		}

		// A missing buffer counts as success, not as an error.
		if (resultsBytes == null) {
			if (debug != null) {
				debug.text( 16384L, className, strings[10], strings[49] );
				debug.exit( 16384L, className, strings[10] );
			}

			return;	//just return without exception
		}

		DataInputStream dataIn = null;
		int returnCode = 0;
		int racfStatus = 0;
		int racfReason = 0;
		int function = 0;

		try {
			// DataInputStream reads the four ints in this order, big-endian. A buffer under 16
			// bytes raises EOFException, which the catch turns into an IOException carrying its
			// message.
			dataIn = new DataInputStream( new ByteArrayInputStream(resultsBytes) );
			function = dataIn.readInt();
			returnCode = dataIn.readInt();
			racfStatus = dataIn.readInt();
			racfReason = dataIn.readInt();
			dataIn.close();	//release stream resources
			dataIn = null;
		} catch (IOException e) {
			if (debug != null) {
				debug.exception( 16384L, className, strings[10], e );
			}

			throw new IOException( strings[39] + e.getMessage() );
		}

		// All three codes zero means success. The function code alone never causes a failure.
		if (returnCode==0 && racfStatus==0 && racfReason==0) {
			if (debug != null) {
				debug.text( 16384L, className, strings[10], strings[30] );
				debug.exit( 16384L, className, strings[10] );
			}

			return;	//return
		}

		// Joins the three codes with the strings[40] separator. For example, return code 8, status
		// 8 and reason 16 give 8, separator, 8, separator, 16.
		String causes = "" + returnCode + strings[40] + racfStatus + strings[40] + racfReason + "";
		String errorMsg = null;
		String funcMsg;
		String useridMsg = null;
		String aliasMsg = null;

		// Conversion happens before the message is chosen. If the code page is unsupported, any
		// failure is reported as that conversion IOException instead.
		String uString = zByteArrayToString(useridBytes);
		String aString = zByteArrayToString(aliasBytes);

		if (uString != null) {
			useridMsg = strings[12] + uString + "";
		} else {
			useridMsg = "";
		}

		if (aString != null) {
			aliasMsg = strings[0] + aString + "";
		} else {
			aliasMsg = "";
		}

		// set up some common messages
		funcMsg = new String(strings[41]);


		// Common messages come first: return code 4 with zero status and reason, or return code 8
		// with status 8 and one of the listed reasons. Anything else leaves errorMsg null for now.
		if (returnCode == 4 && racfStatus == 0 && racfReason == 0) {
			errorMsg = new String(strings[33]);
		} else if (returnCode == 8 && racfStatus == 8) {
			switch (racfReason) {
				case 4:
					errorMsg = new String(strings[24]);
					break;
				case 8:
					errorMsg = new String(strings[14]);
					break;
				case 12:
					errorMsg = new String(strings[3]);
					break;
				case 16:
					errorMsg = new String(strings[43]);
					break;
				case 20:
					errorMsg = new String(strings[45]);
					break;
				case 24:
					errorMsg = new String(strings[36]);
					break;
				case 28:
					errorMsg = new String(strings[27]);
					break;
				case 0x48:
					errorMsg = new String(strings[17]);
					break;
				default: break;
			}
		}

		// customize the function specific messages
		switch (function) {
			default: break;
			case functionNewRing :
				if (returnCode == 8 && racfStatus == 8) {
					switch (racfReason) {
						case 0x20:
							errorMsg = new String(strings[6]);
							break;
						case 0x24:
							errorMsg = new String(strings[46]);
							break;
						case 0x28:
							errorMsg = new String(strings[37]);
							break;
						case 0x2c:
							errorMsg = new String(strings[28]);
							break;
						default: break;
					}
				}

				break;
			case functionDataPut : // Data put failure
				// The break inside this branch leaves the function switch. So the return-code-8
				// table below is skipped whenever return code and status are both 4.
				if (returnCode == 4 && racfStatus == 4) {
					switch (racfReason) {
						case 0:
							errorMsg = new String(strings[18]);
							break;
						case 4:
							errorMsg = new String(strings[7]);
							break;
						case 8:
							errorMsg = new String(strings[31]);
							break;
						case 12:
							errorMsg = new String(strings[22]);
							break;
						case 16:
							errorMsg = new String(strings[11]);
							break;
						default: break;
					}

					break;
				}

				if (returnCode == 8 && racfStatus == 8) {
					switch (racfReason) {
						case 0x20:
							errorMsg = new String(strings[1]);
							break;
						case 0x24:
							errorMsg = new String(strings[42]);
							break;
						case 0x28:
							errorMsg = new String(strings[34]);
							break;
						case 0x2c:
							errorMsg = new String(strings[19]);
							break;
						case 0x30:
							errorMsg = new String(strings[8]);
							break;
						case 0x34:
							errorMsg = new String(strings[47]);
							break;
						case 0x38:
							errorMsg = new String(strings[38]);
							break;
						case 0x3c:
							errorMsg = new String(strings[29]);
							break;
						case 0x40:
							errorMsg = new String(strings[21]);
							break;
						case 0x44:
							errorMsg = new String(strings[9]);
							break;
						case 0x4c:
							errorMsg = new String(strings[48]);
							break;
						case 0x50:
							errorMsg = new String(strings[50]);
							break;
						case 0x54:
							errorMsg = new String(strings[25]);
							break;
						case 0x5c:
							errorMsg = new String(strings[15]);
							break;
						default: break;
					}
				}

				break;
			case functionDataRemove : // DataRemove
				// As with data put, a match on return code 4 and status 4 breaks out before the
				// return-code-8 table.
				if (returnCode == 4 && racfStatus == 4) {
					switch (racfReason) {
						case 0:
							errorMsg = new String(strings[32]);
							break;
						case 4:
							errorMsg = new String(strings[23]);
							break;
						case 8:
							errorMsg = new String(strings[13]);
							break;
						case 12:
							errorMsg = new String(strings[2]);
							break;
						default: break;
					}

					break;
				}

				if (returnCode == 8 && racfStatus == 8) {
					switch (racfReason) {
						case 0x20:
							errorMsg = new String(strings[1]);
							break;
						case 0x24:
							errorMsg = new String(strings[44]);
							break;
						case 0x28:
							errorMsg = new String(strings[25]);
							break;
						default: break;
					}
				}

				break;
			case functionDataRefresh :
				// Only this function replaces the function part of the message. Its one specific
				// error case is codes 4, 4, 0.
				funcMsg = new String(strings[4]);

				if (returnCode == 4 && racfStatus == 4 && racfReason == 0) {
					errorMsg = new String(strings[20]);
				}

				break;

		}

		// Fallback used when neither table matched, so the message always has an error part.
		if (errorMsg == null) {	// use the generic message
			errorMsg = new String(strings[35]);
		}

		//
		//BUILD message
		//
		StringBuffer messageText = new StringBuffer( strings[26] );
		messageText.append(funcMsg);
		messageText.append(errorMsg);
		messageText.append(strings[16]);
		messageText.append(function);
		messageText.append("");
		messageText.append(aliasMsg);
		messageText.append(useridMsg);
		messageText.append(strings[5]);;
		messageText.append(causes);
		String msg = new String(messageText);

		if (debug != null) {
			debug.text( 16384L, className, strings[10], msg );
			debug.exit( 16384L, className, strings[10] );
		}

		// Every path that reaches here is a failure, and callers learn of it only through this
		// exception.
		throw new IOException(msg);	//throw informational exception
	}

	/**
	convert a byte array to a Java String using the CodePage_Cp1047 encoding
	@param dstring bytes to convert
	@return the converted string, or null if dstring is null
	@exception IOException - if the encoding is not supported
	*/
	public static String zByteArrayToString(byte[] dstring) throws IOException {
		if (debug != null) {
			debug.entry( 16384L, className, strings[54] );
		}

		String rs = null;

		// A null input returns null without using the code page. checkResults relies on this to
		// leave out an absent alias or user id.
		if (dstring == null) {
			if (debug != null) {
				debug.text( 16384L, className, strings[54], strings[53] );
				debug.exit( 16384L, className, strings[54] );
			}

			return null;
		}

		try {
			// Decodes using the charset name held in CodePage_Cp1047. If the runtime lacks that
			// charset, the UnsupportedEncodingException is rethrown as an IOException.
			rs = new String(dstring, CodePage_Cp1047);
		} catch (UnsupportedEncodingException uee) {
			if (debug != null) {
				debug.exception( 16384L, className, strings[54], uee );
			}

			throw new IOException(strings[52] + uee);
		}

		if (debug != null) {
			debug.exit( 16384L, className, strings[54], rs );
		}

		return rs;
	}


	/**
	 * Copies the literal into a new char array and XORs it with 81 only when it is exactly one
	 * character long. Longer literals pass through unchanged to decodeString.
	 */
	private static char[] encodeChars(String str) {
		char[] r = str.toCharArray();
		if (r.length == 1) r[0] ^= 81;
		return r;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions (117, 26, 14, 84, 81).
	 * It then interns the result, so equal texts share one String instance.
	 */
	private static String decodeString(char[] ca) {
		int i,l;
		int code;
		for (i = 0, l = ca.length; i < l; i++) {
			switch (i % 5) {
				case 0: code = 117; break;
				case 1: code = 26; break;
				case 2: code = 14; break;
				case 3: code = 84; break;
				default: code = 81; break;
			}
			ca[i] = (char)(((int)ca[i]) ^ code);
		}
		return String.valueOf(ca).intern();
	}
}
