/*
 * Turns a KDC's reply to an AS request into credentials. The constructor decodes the reply bytes
 * as an AS-REP, or as a KRB-ERROR that it raises as a KrbException. On success it decrypts the
 * encrypted part with the client key and checks the reply against the request. It then builds a
 * Credentials object from the ticket and the decrypted fields. getCreds and setCredentials only
 * return useful results after the constructor has completed, since they read the creds and asRep
 * fields it fills last.
 */
package com.ibm.security.krb5;

import com.ibm.security.krb5.internal.ASRep;
import com.ibm.security.krb5.internal.ASReq;
import com.ibm.security.krb5.internal.EncASRepPart;
import com.ibm.security.krb5.internal.KRBError;
import com.ibm.security.util.DerValue;

import java.io.IOException;
import java.nio.charset.Charset;

/*
 * Class encapsulating the KRB_AS_REP
 */

public class KrbAsRep extends KrbKdcRep {

	// The AS-REP message..
	private ASRep asRep;

	// The credential.
	private Credentials creds;

	private boolean done = false;
	private static final Charset charset = Charset
			.forName(decodeString(encodeChars(decodeStringB(encodeCharsB("")))));
	/**
	 * Each label is built at class load by passing a literal through the four helpers, innermost
	 * first.
	 */
	private static String[] debugLabels = {
			decodeString(encodeChars(decodeStringB(encodeCharsB("")))),
			decodeString(encodeChars(decodeStringB(encodeCharsB("")))),
			decodeString(encodeChars(decodeStringB(encodeCharsB("")))),
			decodeString(encodeChars(decodeStringB(encodeCharsB("")))),
			decodeString(encodeChars(decodeStringB(encodeCharsB("")))),
			decodeString(encodeChars(decodeStringB(encodeCharsB(""))))};

	KrbAsRep(byte[] de, EncryptionKey ekey, KrbAsReq asReq, String realm)
			throws KrbException, Asn1Exception, IOException {

		// A missing key is rejected before any parsing happens.
		if (ekey == null)
			throw new KrbException(400);
		DerValue der = new DerValue(de);

		// Obtain the ASReq and then verify with ASRep.
		ASReq r = asReq.getAsReq();

		ASRep rep = null;
		try {
			rep = new ASRep(der);
		} catch (Asn1Exception e) {
			// may be an error returned from KDC
			rep = null;
			// The same DerValue is decoded again, so a reply that is neither an AS-REP nor a
			// KRB-ERROR fails here with the KRBError parser's exception.
			KRBError err = new KRBError(der);
			String errInfo = "";
			// For these two codes the whole KRBError is kept in the exception; other codes keep
			// only the code and text.
			if (err.getErrorCode() == 24 || err.getErrorCode() == 25) {
				throw new KrbException(err.errorCode, err);
			} else {
				if (err.eText != null && err.eText.length() > 0) {
					// A trailing NUL is dropped, so "abc\0" becomes "abc".
					if (err.eText.charAt(err.eText.length() - 1) == '\0')
						errInfo = err.eText.substring(0, err.eText.length() - 1);
					else
						errInfo = err.eText;
				}

				if (errInfo.equals("")) {
					throw new KrbException(err.errorCode);
				} else {
					throw new KrbException(err.errorCode, errInfo, true);
				}
			}
		}

		EncASRepPart enc_part;
		byte[] enc_back = null;

		// The debug prefix includes the current thread name, so log lines from concurrent requests
		// can be told apart.
		Krb5Debug debugFlag = new Krb5Debug(debugLabels[5]
				+ Thread.currentThread().getName() + debugLabels[2]);

		// DES, AES128 and AES256 keys decrypt with usage 3 and then pass through reset; every
		// other type uses usage 8 with no reset.
		if ((EncryptedData.isDesEncType(Integer.valueOf(ekey.getEType()).intValue()))
				|| (EncryptedData.isAES128EncType(ekey.getEType()))
				|| (EncryptedData.isAES256EncType(ekey.getEType()))) {
			byte[] temp = rep.encPart.decrypt(ekey, 3);
			enc_back = rep.encPart.reset(temp, true);
		} else {
			enc_back = rep.encPart.decrypt(ekey, 8);
		}

		if (Krb5Debug.on(4)) {
			// The decrypted part holds the session key, so only its size is logged.
			debugFlag.out(4, debugLabels[0] + enc_back.length + " bytes");
		}

		DerValue enc_der = new DerValue(enc_back);
		enc_part = new EncASRepPart(enc_der);
		// The server principal takes the ticket's realm before the reply is checked and copied
		// into the credentials.
		rep.ticket.getServer().setRealm(rep.ticket.getRealm());
		rep.encKDCRepPart = enc_part;

		// Check various fields.
		processReply(r, rep);
		// The client name comes from the request body, not from the reply.
		creds = new Credentials(rep.ticket, r.getRequestBody().getClient(),
				rep.ticket.getServer(), enc_part.key, enc_part.flags,
				enc_part.authtime, enc_part.starttime, enc_part.endtime,
				enc_part.renewTill, enc_part.caddr);

		if (Krb5Debug.on(4)) {
			debugFlag.out(4, debugLabels[3]
					+ r.getRequestBody().getClient().getNameString());
			debugFlag
					.out(4, debugLabels[1]
							+ EncryptedData.encTypeToString(enc_part.key
									.getEType()));
			// Only the key length is logged, never the key itself.
			debugFlag.out(4, debugLabels[4]
					+ enc_part.key.getBytes().length + " bytes");
		}
		// asRep is set only after every check has passed, so setCredentials never wraps a rejected
		// reply.
		asRep = rep;
	}

	public Credentials getCreds() {
		return creds;
	}

	public com.ibm.security.krb5.internal.ccache.CachedCredentials setCredentials() {
		return new com.ibm.security.krb5.internal.ccache.CachedCredentials(asRep);
	}

	// String deobfuscation helpers: each pair XORs the characters with a fixed key.

	private static char[] encodeChars(String s) {
		char[] cs = s.toCharArray();
		// An empty input returns at case 0, and a one-character input has that character XORed
		// before j reaches 2. Longer inputs skip the loop and come back unchanged.
		for (int j = cs.length; !(j >= 2); j++) {
			switch (j) {
			case 1:
				cs[0] = (char) (cs[0] ^ 0x4);
				break;
			case 0:
				return cs;
			}
		}
		return cs;
	}

	private static String decodeString(char[] s) {
		char[] a = s;
		for (int b = 0; b < a.length; b++) {
			// The key cycles every five characters, so index 7 uses the third key character.
			a[b] = (char) (a[b] ^ (b % 5 == 0 ? 'w'
					: (b % 5 == 1 ? '\025'
							: (b % 5 == 2 ? 'P' : (b % 5 == 3 ? 't' : '\004')))));
		}
		return new String(a).intern();
	}

	private static char[] encodeCharsB(String s) {
		char[] cs = s.toCharArray();
		for (int j = cs.length; !(j >= 2); j++) {
			switch (j) {
			case 1:
				cs[0] = (char) (cs[0] ^ 0x4e);
				break;
			case 0:
				return cs;
			}
		}
		return cs;
	}

	private static String decodeStringB(char[] s) {
		char[] a = s;
		for (int b = 0; b < a.length; b++) {
			a[b] = (char) (a[b] ^ (b % 5 == 0 ? 'Q'
					: (b % 5 == 1 ? '>'
							: (b % 5 == 2 ? '{' : (b % 5 == 3 ? '\022' : 'N')))));
		}
		return new String(a).intern();
	}
}
