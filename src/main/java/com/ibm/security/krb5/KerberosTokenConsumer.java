/*
 * Accepts a Kerberos AP-REQ sent either bare or wrapped in a GSS-API initial context token, and
 * exports the keys it carries. init copies configuration and the token from a property map into
 * fields. invoke then runs the steps in order: it finds a Subject (either supplied or obtained by
 * a password login), decodes and unwraps the token, and looks up service credentials from the
 * Subject, a keytab or the default source. It then decrypts the ticket with the service key and
 * the authenticator with the session key, checks the authenticator against the ticket, and parses
 * the GSS checksum. Intermediate results live in instance fields until putResults writes them into
 * the map that was passed to invoke. A static string table supplies every map key, charset name,
 * mechanism OID text and message used along the way.
 */
package com.ibm.security.krb5;

import com.ibm.misc.BASE64Decoder;
import com.ibm.misc.HexDumpEncoder;
import com.ibm.security.jgss.Debug;
import com.ibm.security.jgss.TokenHeader;
import com.ibm.security.jgss.i18n.I18NException;
import com.ibm.security.krb5.internal.APOptions;
import com.ibm.security.krb5.internal.APReq;
import com.ibm.security.krb5.internal.Authenticator;
import com.ibm.security.krb5.internal.EncTicketPart;
import com.ibm.security.krb5.internal.KerberosTime;
import com.ibm.security.krb5.internal.Ticket;
import com.ibm.security.krb5.internal.TicketFlags;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.kerberos.KerberosKey;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KerberosTicket;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * Every field is plain mutable instance state shared by init, invoke and putResults without
 * synchronization, so two concurrent invoke calls on one instance would overwrite each other's
 * results.
 */
public class KerberosTokenConsumer {

    /**
     * This comes either from init or from the LoginContext in invoke. putResults hands it back to
     * the caller, and getSubject and setSubject give other package code holding this instance
     * access to it.
     */
    private Subject subject;
    /**
     * Written only by invoke and setUseSubjectCreds. While false, invoke skips the Subject lookup
     * and goes straight to the keytab or default service credentials.
     */
    private boolean useSubjectCreds;
    /**
     * Set to true when a token starting with the GSS framing byte is parsed. putResults reports it
     * as Integer 1 or 0.
     */
    private boolean gssToken = false;
    private String tokenEncoding;
    private String base64Token;
    private String loginConfigName;
    private String realm;
    private String serverName;
    private String principalName;
    private String password;
    private String principalRealm;
    private String keytabPath;
    /**
     * These three fields hold the token sources. init reads rawApReq only when no encoded token is
     * given, and reads base64Token only when rawApReq is null. invoke uses the first non-null one
     * in the order encodedApReq, rawApReq, base64Token.
     */
    private byte[] encodedApReq;
    private byte[] rawApReq;
    private Authenticator authenticator = null;
    private Credentials credentials = null;
    /**
     * Starts as the session key from the decrypted ticket part and is replaced by the credentials'
     * session key when AP option bit 1 is set. It decrypts the authenticator, and its bytes become
     * sessionKeyBytes.
     */
    private EncryptionKey encryptionKey;
    /**
     * Optional subkey from the authenticator. It is cleared at the start of each authenticator
     * step, so an authenticator without one yields no subkey entries.
     */
    private EncryptionKey subKey;
    /**
     * Picked from the credentials by the ticket's encryption type. It decrypts the ticket part and
     * is exported by buildKerberosKey as a KerberosKey.
     */
    private EncryptionKey serviceKey;
    private byte[] sessionKeyBytes;
    private byte[] subKeyBytes;
    /**
     * The delegation bytes from the authenticator checksum. This is filled only when the checksum
     * is longer than the 24-byte form without delegation.
     */
    private byte[] checksumValue;

    /**
     * All trace output in this class is written at level 5 through this object.
     */
    private Debug debug = new Debug();

    /**
     * invoke reads only the fields set here, so init must run first. The map values are cast
     * without checks, so a wrong type under a key fails with ClassCastException.
     */
    public void init(Map props) throws Exception {
        this.keytabPath = (String) props.get(stringTable[43]);
        this.subject = (Subject) props.get(stringTable[42]);
        this.tokenEncoding = (String) props.get(stringTable[41]);
        this.encodedApReq = (byte[]) props.get(stringTable[51]);
        // Clearing the field stops a raw token from an earlier init call on the same instance from
        // surviving when an encoded token is given now.
        this.rawApReq = null;

        if (this.encodedApReq == null)
            this.rawApReq = (byte[]) props.get(stringTable[50]);

        // This is cleared for the same reason: only the sources present in this map can be chosen.
        this.base64Token = null;
        if (this.rawApReq == null)
            this.base64Token = (String) props.get(stringTable[49]);
        // At least one of the three token sources is required; otherwise init fails before any
        // credential work.
        if (this.encodedApReq == null && this.rawApReq == null &&
            this.base64Token == null)
            throw new RuntimeException(stringTable[48]);
        
        // These four values are optional. invoke tries a password login only when no Subject was
        // supplied and loginConfigName, principalName, principalRealm and password are all
        // present.
        this.principalName = (String) props.get(stringTable[47]);
        this.password = (String) props.get(stringTable[46]);
        this.principalRealm = (String) props.get(stringTable[45]);
        this.loginConfigName = (String) props.get(stringTable[44]);
    }

    /**
     * Any exception between token decoding and key export is printed and rethrown wrapped in
     * RuntimeException. putResults is therefore reached only after every check has passed.
     */
    public void invoke(Map<String, Object> props) throws Exception {
        // The map is rejected up front because putResults writes every result into it.
        if (props == null) {
            throw new RuntimeException(stringTable[25]);
        }
    
        // The acceptor principal stays null unless both name and realm were configured, which also
        // disables the login branch below.
        String acceptorPrincipal = null;
        if ((this.principalName != null) && (this.principalRealm != null))
            acceptorPrincipal = 
                this.principalName + "" + this.principalRealm;

        if (this.subject == null && this.loginConfigName != null && 
            acceptorPrincipal != null && this.password != null) {
            debug.out(5, 
                      stringTable[9] +
                      acceptorPrincipal);
            // A failed login is only logged and is not rethrown. useSubjectCreds becomes false and
            // the credential lookup falls through to the keytab or default source.
            try {
                LoginContext lc = new LoginContext
                    (this.loginConfigName,
                     new PasswordCallbackHandler
                         (this, acceptorPrincipal, this.password.toCharArray()));
                lc.login();
                this.subject = lc.getSubject();
                setUseSubjectCreds(true);
            }
            catch (Exception ex) {
                debug.out(5, 
                          stringTable[15] +
                          acceptorPrincipal);
                setUseSubjectCreds(false);
            }
        }
        else if (this.subject != null) {
            // A Subject given through init is used as it is, with no login attempt.
            debug.out(5, 
                      stringTable[21]);
            setUseSubjectCreds(true);
        }
        
        // If neither branch above ran, useSubjectCreds keeps the value last set through
        // setUseSubjectCreds, which is false by default.
        try {
            byte[] tokenBytes =  null;
            // The encoded bytes are first turned into text, using tokenEncoding or the default
            // charset name from stringTable[33], and then base64-decoded.
            if (this.encodedApReq != null) {
                debug.out(5, stringTable[28]);
                String aprep = null;
                if (this.tokenEncoding != null)
                    aprep = new String(this.encodedApReq, this.tokenEncoding);
                else
                    aprep = new String(this.encodedApReq, stringTable[33]);
                tokenBytes = new BASE64Decoder().decodeBuffer(aprep);
            }
            else if (this.rawApReq != null) {
                debug.out(5, stringTable[12]);
                tokenBytes = rawApReq;
            }
            else if (this.base64Token != null) {
                debug.out(5, stringTable[18]);
                tokenBytes = new BASE64Decoder().decodeBuffer(this.base64Token);
            }

            debug.out(5, stringTable[24] + new HexDumpEncoder().encodeBuffer
                          (tokenBytes));

            APReq apReq;
            // Dispatch is on the first byte. 0x6e is the DER tag of a bare AP-REQ ([APPLICATION
            // 14]), 0x60 opens a GSS-API InitialContextToken, and any other value is rejected. An
            // empty token fails here with an index exception, which the outer catch wraps.
            if (0x6e == tokenBytes[0]) {
                debug.out(5, stringTable[30]);
                apReq = new APReq(tokenBytes);
            }
            else if (0x60 == tokenBytes[0]) {
                debug.out(5, stringTable[8]);
                gssToken = true;
                ByteArrayInputStream bais = new ByteArrayInputStream(tokenBytes);
                // TokenHeader consumes the framing from the stream and leaves it positioned at the
                // mechanism token, which is why readFully continues on the same stream.
                TokenHeader tokenHeader = new TokenHeader(bais);
                Oid tokenMech = tokenHeader.getMechanism();
                debug.out(5, stringTable[14] + tokenMech.toString());
                // The mechanism OID must equal MECH_TYPE_KRB5, or BAD_MECH is raised with both
                // OIDs in the message.
                if (!tokenMech.equals(MECH_TYPE_KRB5))
                    I18NException.throwGSSException
                        (GSSException.BAD_MECH,
                         0,
                         stringTable[20],
                         new String[] {
                         tokenMech.toString(), MECH_TYPE_KRB5.toString()});

                int lenBytes = tokenHeader.getMechTokenLen();
                // The mechanism token must hold at least the 2-byte token id that is split off
                // below.
                if (lenBytes < 2) {
                    throw new RuntimeException(stringTable[27]);
                }
                byte[] buf = readFully(bais, lenBytes);
                byte[] inputToken = new byte [ lenBytes ];
                System.arraycopy(buf, 0, inputToken, 0, lenBytes);
                // The first two bytes are the token id and the rest is the AP-REQ. For example, a
                // 300-byte mechanism token gives the id and 298 AP-REQ bytes.
                byte[] tokenId = new byte[2];
                System.arraycopy(inputToken, 0, tokenId, 0, 2);
                byte[] apreqBytes = new byte[inputToken.length-2];
                System.arraycopy(inputToken, 2, 
                                 apreqBytes, 0, inputToken.length-2);
                // Only the AP-REQ token id {1, 0} is accepted here.
                if (!Arrays.equals(tokenId, apReqTokenId)) { 
                    throw new RuntimeException(stringTable[27]);
                }
                apReq = new APReq(apreqBytes);
            } 
            else {
                throw new RuntimeException(stringTable[32]);
            }

            Ticket t = apReq.getTicket();
            APOptions o = apReq.getOptions();
            EncryptedData ed = t.getEncryptedPart();

            //
            // Look up the service credentials for the ticket's server principal.
            //
            realm = t.getRealm().toString();
            // realm and serverName are kept in fields because buildKerberosKey later uses them to
            // name the exported service key.
            debug.out(5, stringTable[11] + realm);
            serverName = t.getServer().getNameString();
            debug.out(5, stringTable[17] + serverName);

            // The lookup principal comes from the ticket's own server name and realm, not from the
            // configured principalName.
            String username = serverName + "" + realm;
            // Failures in the Subject lookup are printed and swallowed, leaving credentials null
            // so that the keytab or default lookup below still runs.
            try {
                if (isUseSubjectCreds()) {
                    credentials = lookupCredentials(username);
                    if (credentials != null) {
                        debug.out(5, 
                                  stringTable[23] + username);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                debug.out(5, stringTable[29]);
                credentials = null;
            }

            // The fallback order is the keytab file when keytabPath is set, and otherwise
            // getServiceCreds with a null file.
            if (credentials == null && this.keytabPath != null) {
                debug.out(5, 
                          stringTable[34]);
                credentials = Credentials.getServiceCreds
                    (username, new File(this.keytabPath));
            }
            else if (credentials == null) {
                debug.out(5, stringTable[13]);
                credentials = Credentials.getServiceCreds
                    (username, null);
            }

            // The service key is selected by the encryption type recorded in the ticket's
            // encrypted part.
            serviceKey = credentials.getServiceKey(ed.getEType());

            byte[] etPlaintxt = null;
            /*
             * DES and AES plaintexts are passed through reset()
             * before they are parsed.
             */
            if(ed.isDesEncType())
            {
                byte[] edPlainText = ed.decrypt(serviceKey, ED_KEY_USAGE);
                etPlaintxt = ed.reset(edPlainText, true);
            }
            else if(ed.isAES128EncType())
            {
                byte[] edPlainText = ed.decrypt(serviceKey, ED_KEY_USAGE);
                etPlaintxt = ed.reset(edPlainText, true);
            }
            else if(ed.isAES256EncType())
            {
                byte[] edPlainText = ed.decrypt(serviceKey, ED_KEY_USAGE);
                etPlaintxt = ed.reset(edPlainText, true);
            }
            else
            {
                // For other encryption types, decryption uses ED_KEY_USAGE and, on KrbException,
                // retries once with ED_KEY_USAGE_FALLBACK. A second failure goes to the outer
                // catch. The DES and AES branches have no retry.
                try {
                    etPlaintxt = ed.decrypt(serviceKey, ED_KEY_USAGE);
                } catch(KrbException e)
                {
                    etPlaintxt = ed.decrypt(serviceKey, ED_KEY_USAGE_FALLBACK);
                }
            }

            // The parsed ticket part supplies the session key, client name, times and flags that
            // verifyAuthenticator checks.
            EncTicketPart encPart = new EncTicketPart(etPlaintxt);

            encryptionKey = encPart.getEncryptionKey();

            // use-session-key option
            if (o.get(1))
                encryptionKey = credentials.getSessionKey();

            debug.out(5, 
                      stringTable[19] +
                      encryptionKey.getEType());

            // The branch below tests the encryption type of encryptionKey, not a field of the
            // encrypted authenticator. With the use-session-key option, that type is the type of
            // the credentials' session key.
            EncryptedData ead = apReq.getEncryptedAuthenticator();

            /*
             * DES and AES plaintexts are passed through reset()
             * before they are parsed.
             */
            subKey = null;
            byte[] aPlainText;
            if(EncryptedData.isDesEncType(encryptionKey.getEType()))
            {
                byte[] apPlainText = ead.decrypt(encryptionKey, AUTH_ED_KEY_USAGE);
                aPlainText = ead.reset(apPlainText, true);
            }
            else if(EncryptedData.isAES128EncType(encryptionKey.getEType()))
            {
                byte[] apPlainText = ead.decrypt(encryptionKey, AUTH_ED_KEY_USAGE);
                aPlainText = ead.reset(apPlainText, true);
            }
            else if(EncryptedData.isAES256EncType(encryptionKey.getEType()))
            {
                byte[] apPlainText = ead.decrypt(encryptionKey, AUTH_ED_KEY_USAGE);
                aPlainText = ead.reset(apPlainText, true);
            } else {
                aPlainText = ead.decrypt(encryptionKey, AUTH_ED_KEY_USAGE);
            }
            
            authenticator = new Authenticator(aPlainText);
            // Verification runs right after this and before any key is exported. If it throws, the
            // result fields are not turned into map entries.
            subKey = authenticator.getSubKey();

            //
            // Do application level authenticating here...
            // i.e., checking time skew, principal name, etc.
            //
            verifyAuthenticator(authenticator, encPart);

            // When the checksum is present, its layout is fixed: bytes 0–3 hold the binding
            // length, bytes 4–19 the binding, and bytes 20–23 the flags. With delegation, bytes
            // 24–25 hold the option, bytes 26–27 the length, and the delegation data starts at
            // byte 28.
            if (authenticator.getChecksum() != null) {
                try {
                int i, base = 0;
                byte[] buf = null;

                //
                // Parse checksum field as defined in RFC-1964 4.1.
                // (Assume no channel binding so far.)
                //
                byte[] in = authenticator.getChecksum().getBytes();

                int len = CB_SIZE;
                // The length is little-endian. For example, the bytes 10 00 00 00 read as 16,
                // which matches CB_SIZE; any other value throws with the value found and the
                // expected one.
                i = readInt4(in);
                if (len != i) {
                        throw new RuntimeException( stringTable[26] +
                        i + stringTable[31] + CB_SIZE);
                }

                // base moves past each field, so after the flags it is 24, which is
                // CKSUM_SIZE_MIN.
                base += 4;
                buf = new byte[len];
                System.arraycopy(in, base, buf, 0, len);
                base += i;

                //
                // Read the flags field.
                //
                buf = new byte[4];
                System.arraycopy(in, base, buf, 0, buf.length);
                base += 4;
                // Without delegation the checksum ends after the flags.
                if (in.length != 24) {
                    // A checksum of exactly 24 bytes stops after the flags. Any other length must
                    // reach 28 bytes so that the option and length fields exist.
                    if (in.length < 28) {
                            throw new RuntimeException(stringTable[10]);
                    }

                    //
                    // Parse delegation value.
                    //
                    base += 2;
                    buf = new byte[2];
                    System.arraycopy(in, base, buf, 0, buf.length);
                    // For example, for a 128-byte checksum the 2-byte little-endian length at
                    // bytes 26–27 must be 128 - 24 - 4 = 100, and checksumValue then receives
                    // bytes 28 to 127.
                    len = readIntN(buf, 2);
                    base += 2;
                    if (len != in.length - CKSUM_SIZE_MIN - 4) {
                            throw new RuntimeException(stringTable[16]);
                    }
                    checksumValue = new byte [ len ];
                    System.arraycopy(in, base, checksumValue, 0, checksumValue.length);
                }
                } catch (Exception e)
                {
                        // The exception is rethrown unchanged, so the outer catch wraps it like
                        // every other failure.
                        throw e;
                }
            }

            // Key bytes are taken only after all checks. subKeyBytes is reset so that a token
            // without a subkey adds no subkey bytes to the results.
            sessionKeyBytes = encryptionKey.getBytes();
            subKeyBytes = null;
            if (subKey != null) {
                subKeyBytes = subKey.getBytes();
                debug.out(5, stringTable[22] + subKey.getEType());
            }
        }
        catch (Exception ex) {
            // Every failure, including GSSException, reaches the caller as a RuntimeException
            // whose cause is the original.
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    
        // This is reached only when the whole try block has completed.
        putResults(props);
    }

    /**
     * Each result goes under a stringTable key, and most values get a companion key holding their
     * class name. The GSS flag is always written; the other values only when non-null, and
     * checksumValue has no class-name entry.
     */
    private void putResults(Map<String, Object> props) {

        Integer isGssToken;
        if (isGssToken()) {
            isGssToken = new Integer(1);
            props.put(stringTable[56], isGssToken);
            props.put(stringTable[61],
                         new String(isGssToken.getClass().getName()));
        }
        else {
            isGssToken = new Integer(0);
            props.put(stringTable[56], isGssToken);
            props.put(stringTable[61],
                         new String(isGssToken.getClass().getName()));
        }

        if (sessionKeyBytes != null) {
            props.put(stringTable[60], sessionKeyBytes);
            props.put(stringTable[59],
                         new String(sessionKeyBytes.getClass().getName()));
        }

        if (subKeyBytes != null) {
            props.put(stringTable[58], subKeyBytes);
            props.put(stringTable[57],
                         new String(subKeyBytes.getClass().getName()));
        }

        if (checksumValue != null) {
            props.put(stringTable[55], checksumValue);
        }

        // buildKerberosKey returns null when there is no service key or building the key throws,
        // so the map then gets no service-key entries.
        KerberosKey myKey = buildKerberosKey();
        if (myKey != null) {
            props.put(stringTable[54], myKey);
            props.put(stringTable[53],
                         new String(myKey.getClass().getName()));
        }

        // The encryption types come from the key objects themselves, so their entries appear
        // exactly when the matching key field is set.
        if (this.encryptionKey != null) {
            Integer etype = new Integer(getSessionKeyType());
            props.put(stringTable[52], etype);
            props.put(stringTable[66],
                         new String(etype.getClass().getName()));
        }

        if (this.subKey != null) {
            Integer stype = new Integer(getSubKeyType());
            props.put(stringTable[65], stype);
            props.put(stringTable[64],
                         new String(stype.getClass().getName()));
        }

        // The Subject is returned, including one created by the login in invoke, so the caller can
        // reuse it.
        if (this.subject != null) {
            props.put(stringTable[63], this.subject);
            props.put(stringTable[62],
                         new String(this.subject.getClass().getName()));
        }
    }

    /**
     * invoke overwrites this value whenever it logs in or finds a supplied Subject, so a value set
     * here matters only when neither happens.
     */
    public void setUseSubjectCreds(boolean b) {
        this.useSubjectCreds = b;
    }

    private boolean isUseSubjectCreds() {
        return this.useSubjectCreds;
    }

    private boolean isGssToken() {
        return this.gssToken;
    }

    // Reads a little-endian 4-byte integer.
    static int readInt4(byte[] buf) {
        // The loop walks bytes 3 down to 0, shifting the value left each time, so buf[0] ends up
        // in the low byte. An array shorter than 4 bytes throws an index exception.
        int i = 4;
        int value = 0;
        while (--i >= 0) {
            value <<= 8;
            value |= ((int) buf[i] & 0xFF);
        }
        return value;
    }

    // Reads a little-endian integer of up to 4 bytes.
    static int readIntN(byte[] buf, int n) {
        // n is clamped to 4, a negative n returns 0, and n = 0 skips the loop and also returns 0.
        // For example, bytes {0x64, 0x00} with n = 2 give 100.
        int i = n;
        int value = 0;
        //
        // Sanity check for integer size.
        //
        if (i > 4) {
            i = 4;
        }
        else if (i < 0) {
            return 0;
        }
        
        while (--i >= 0) {
            value <<= 8;
            value |= ((int) buf[i] & 0xFF);
        }
        return value;
    }
    
    /**
     * The key is named by the ticket's server name and realm. A missing key version number becomes
     * 0, and any exception is printed and turned into null.
     */
    private KerberosKey buildKerberosKey() {
        KerberosKey ktval = null;
        try {
            if (serviceKey != null) {
                Integer kvno = serviceKey.getKeyVersionNumber();
                ktval = new KerberosKey(new KerberosPrincipal((serverName + "" + realm)),
                                         serviceKey.getBytes(),
                                         serviceKey.getEType(),
                                         kvno != null ? kvno.intValue() : 0);
            }
            return ktval;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    private int getSessionKeyType() {
        // 0 stands for no key, which putResults never emits because it checks the field first.
        return encryptionKey != null ? encryptionKey.getEType() : 0;
    }

    private int getSubKeyType() {
        return subKey != null ? subKey.getEType() : 0;
    }

    //
    // Check the authenticator's client and time against the ticket,
    // and the ticket's start time, end time and flags.
    //
    private void verifyAuthenticator(Authenticator auth, EncTicketPart enc)
        throws GSSException {
        // The error numbers below follow Kerberos error codes: 36 is KRB_AP_ERR_BADMATCH, 37 is
        // KRB_AP_ERR_SKEW, 33 is KRB_AP_ERR_TKT_NYV, and 32 is KRB_AP_ERR_TKT_EXPIRED.
        KerberosTime kt = auth.getTime();
        PrincipalName cs = auth.getClient();
        PrincipalName ce = enc.getClient();
        try {
                // Microseconds are merged into the authenticator time before the skew check uses
                // it.
                kt.setMicroSeconds(auth.getMicroSeconds());
                // A missing realm is filled in on each name, from the authenticator and from the
                // ticket, so the equality test below compares realm-qualified names.
                if (cs.getRealm() == null) {
                        cs.setRealm(auth.getRealm());
                }
                if (ce.getRealm() == null) {
                        ce.setRealm(enc.getClientRealm());
                }
        } catch (KrbException ex)
        {
            I18NException.throwGSSException
                (GSSException.FAILURE, 
                 ex.returnCode(), 
                 stringTable[6],
                 new String[] {ex.toString()});
        } catch (Exception ex)
        {
            I18NException.throwGSSException
                (GSSException.FAILURE, 
                 0, 
                 stringTable[2],
                 new String[] {ex.toString()});
        }
        // A client mismatch raises error 36. When the ticket's client name cannot be shown, the
        // message that names only the authenticator's client is used instead.
        if (!cs.equals(ce)) {
            String s2 = null;
            if (ce != null)
                s2 = ce.toString();
            if (s2 != null)
                {
                I18NException.throwGSSException
                    (GSSException.DEFECTIVE_TOKEN, 
                     36, 
                     stringTable[7],
                     new String[] {cs.toString(), s2});
                }
            else
                {
                I18NException.throwGSSException
                    (GSSException.DEFECTIVE_TOKEN, 36,
                     stringTable[3],
                     new String[] {cs.toString()});
                }
        }
        // The authenticator time must be within the clock skew window, or error 37 is raised
        // carrying that time.
        if (!kt.inClockSkew())
            {
            I18NException.throwGSSException
                (GSSException.DEFECTIVE_TOKEN, 37,
                 stringTable[0],
                 new Date[] {kt.toDate()});
            }
        // A ticket without a start time is measured from its authentication time.
        KerberosTime stime = enc.getStartTime();
        if (stime == null)
            stime = enc.getAuthTime();
        KerberosTime ntime = new KerberosTime(true);
        // ntime, built by KerberosTime(true), is the reference for both checks. A start time later
        // than it beyond the skew gives error 33.
        if (stime.greaterThanWRTClockSkew(ntime))
            {
            I18NException.throwGSSException
                (GSSException.DEFECTIVE_TOKEN, 33,
                 stringTable[4],
                 new Date[] {stime.toDate(), ntime.toDate()});

            }
        // A reference time later than the ticket's end time beyond the skew gives error 32.
        if (ntime.greaterThanWRTClockSkew(enc.getEndTime()))
            {
            I18NException.throwGSSException
                (GSSException.DEFECTIVE_TOKEN, 32,
                 stringTable[1],
                 new Date[] {ntime.toDate(), enc.getEndTime().toDate()});
            }

        TicketFlags etf = enc.getTicketFlags();
        if (etf != null) {
            // Bit 7 of the ticket flags is the Kerberos invalid flag. A ticket carrying it is
            // rejected with error 33.
            if (etf.get(7))
                {
                I18NException.throwGSSException
                    (GSSException.DEFECTIVE_TOKEN, 33,
                     stringTable[5]);
                }
        }
    }

    //
    // Reads readLen bytes from the stream with a single read call.
    //
    private byte[] readFully(InputStream ins, int readLen)
        throws GSSException {
        int avail = 0;
        try {
            // The only caller passes a ByteArrayInputStream, whose available() is exactly the
            // number of bytes left.
            avail = ins.available();
        } catch (Exception ex)
        {
            I18NException
            .throwGSSException(GSSException.DEFECTIVE_TOKEN, 0,
                               stringTable[35],
                               new String[] { ex.toString() });
        }
        // A negative length or one larger than the remaining bytes is rejected before any buffer
        // is allocated. For example, a header that claims 500 bytes with 300 left fails here.
        if (readLen < 0 || readLen > avail)
            I18NException
            .throwGSSException(GSSException.DEFECTIVE_TOKEN, 0,
                               stringTable[36],
                               new Integer[] {new Integer(readLen),
                                              new Integer(avail) });
        byte[] buf = new byte[readLen];

        int len = 0;
        try {
            len = ins.read(buf, 0, readLen);
        } catch (Exception ex)
        {
            I18NException
            .throwGSSException(GSSException.DEFECTIVE_TOKEN, 0,
                               stringTable[35],
                               new String[] { ex.toString() });
        }
        // A read returning fewer bytes than requested is also reported as DEFECTIVE_TOKEN, with
        // both counts.
        if (len != readLen)
            I18NException
            .throwGSSException(GSSException.DEFECTIVE_TOKEN, 0,
                               stringTable[36],
                               new Integer[] {new Integer(readLen),
                                              new Integer(len) });
        return buf;
    }

    /**
     * Both privileged actions receive this instance and the principal name, and any exception they
     * wrap is unwrapped and cast to GSSException. A ticket, keys, or neither then decides how the
     * Credentials object is built.
     */
    private Credentials lookupCredentials(final String username)
    throws GSSException {

        Credentials creds = null;
        final String tix = username;
        KerberosTicket tgeKprTkt = null;
        EncryptionKey[] keys = null;

        KerberosKey[] kprKeys = null;
        try {
            kprKeys = (KerberosKey[])AccessController.doPrivileged
                (new ServiceKeysAction(this, tix));
        } catch (PrivilegedActionException ex)
        {
            throw (GSSException) ex.getException();
        }

        try {
            tgeKprTkt = (KerberosTicket)AccessController.doPrivileged
                (new ServiceTicketAction(this, tix));
        } catch (PrivilegedActionException ex)
        {
            throw (GSSException) ex.getException();
        }

        // With a service ticket, the Credentials object is built from the ticket's fields, and any
        // keys found are attached afterwards through setServiceKeys.
        if (tgeKprTkt != null)
            {
            if (kprKeys != null)
                {
                // Each KerberosKey becomes an EncryptionKey with the same bytes, key type and
                // version number.
                keys = new EncryptionKey[kprKeys.length];
                for (int ik = 0; ik < kprKeys.length; ik++)
                    {
                    keys[ik] =
                        new  EncryptionKey(
                             kprKeys[ik].getEncoded(),
                             kprKeys[ik].getKeyType(),
                             new Integer(
                             kprKeys[ik].getVersionNumber()));
                    }
                    }
            try
            {
            creds = new Credentials(
                        tgeKprTkt.getEncoded(),
                        tgeKprTkt.getClient().getName(),
                        tgeKprTkt.getServer().getName(), /* server */
                        tgeKprTkt.getSessionKey().getEncoded(),   /* session key */
                        tgeKprTkt.getSessionKeyType(),     /* session key encryption type */
                        tgeKprTkt.getFlags(),     /* ticket flags */
                        tgeKprTkt.getAuthTime(),    /* auth time */
                        tgeKprTkt.getStartTime(),   /* start time */
                        tgeKprTkt.getEndTime(), /* end time */
                        tgeKprTkt.getRenewTill(), /* renewTill */
                        tgeKprTkt.getClientAddresses()); /* InetAddresses */
            }
            catch (KrbException krbe)
            {
                I18NException
                .throwGSSException
                (GSSException.NO_CRED,
                 0, stringTable[37],
                 new String[] {krbe.toString()});
            }
            catch (Exception ex)
            {
                I18NException
                .throwGSSException
                (GSSException.NO_CRED,
                 0,
                 stringTable[39],
                 new String[] {ex.toString()});
            }
            if (creds != null && keys != null)
            {
            try
            {
                creds.setServiceKeys(keys);
            } catch (Exception ex)
            {
                I18NException
                .throwGSSException(
                GSSException.FAILURE,
                0, stringTable[38],
                new String[] {ex.toString()});
            }
            }
        }
        else if (kprKeys != null)
        {
            // Without a ticket, the Credentials object holds only the keys and takes its principal
            // from the first key.
            keys = new EncryptionKey[kprKeys.length];
            for (int ik = 0; ik < kprKeys.length; ik++)
            {
                keys[ik] =
                    new  EncryptionKey(
                         kprKeys[ik].getEncoded(),
                         kprKeys[ik].getKeyType(),
                         new Integer(
                         kprKeys[ik].getVersionNumber()));
            }

            try
            {
            creds = new Credentials(kprKeys[0].getPrincipal().getName(), keys);
            }
            catch (KrbException krbe)
            {
                I18NException
                .throwGSSException
                (GSSException.NO_CRED,
                 0, stringTable[37],
                 new String[] {krbe.toString()});
            }
        }
        // When neither a ticket nor keys were found, NO_CRED is raised naming the principal that
        // was looked up.
        if (creds == null) {
            I18NException.throwGSSException(
                GSSException.NO_CRED, 0,
                stringTable[40],
                new String[] {tix});
        }
        return creds;
    }

    private static char[] unmaskChars(String param)
    {
            // Only a one-character input is changed, by XOR with one fixed value; every other
            // length is returned unchanged.
            char[] resultChars = param.toCharArray();
            switch (resultChars.length)
            {
                    case 0:
                            return resultChars;
                    case 1:
                            resultChars[0] ^= 0x57;
                            return resultChars;
                    default: 
                            return resultChars;
            }
    }

    private static char[] unmaskCharsA(String param)
    {
            // This works the same way as unmaskChars but uses a different XOR value for the
            // one-character case.
            char[] resultChars = param.toCharArray();
            switch (resultChars.length)
            {
                    case 0:
                            return resultChars;
                    case 1:
                            resultChars[0] ^= 0xc;
                            return resultChars;
                    default: 
                            return resultChars;
            }
    }

    /**
     * These static accessors let package code that holds an instance, such as the callback and
     * action objects constructed with this, read or replace its private state.
     */
    static Subject getSubject(KerberosTokenConsumer ktc) {
        return ktc.subject;
    }

    static boolean isUseSubjectCredsOf(KerberosTokenConsumer ktc) {
        return ktc.useSubjectCreds;
    }

    static Subject setSubject(KerberosTokenConsumer ktc, Subject s) {
        ktc.subject = s;

        return s;
    }

    static Debug getDebug(KerberosTokenConsumer ktc) {
        return ktc.debug;
    }

    private static String unmaskStringA(char[] paramChars)
    {
            // The array passed in is modified in place. Character i is XORed with one of five
            // fixed values picked by i % 5, and the result is interned.
            char[] m1 = paramChars;
            int end_bm = m1.length;
            boolean inLoop = true;
            int loopTest = 1;

            while (inLoop) 
            {
                    inLoop = false;
                    if (loopTest <= end_bm)
                    {
                            end_bm = m1.length;
                            for (int i = 0; i <= end_bm-1; i++)
                            {
                                    int tmp_cnt;
                                    switch (i % 5)
                                    {
                                            case 0: 
                                                    tmp_cnt = 79;
                                                    break;
                                            case 1: 
                                                    tmp_cnt = 41;
                                                    break;
                                            case 2: 
                                                    tmp_cnt = 86;
                                                    break;
                                            case 3: 
                                                    tmp_cnt = 16;
                                                    break;
                                            default: 
                                                    tmp_cnt = 12;
                                                    break;
                                    }
                                    m1[i] ^= tmp_cnt;
                            }
                            return new String(m1).intern();
                    }
                    else
                            inLoop = true;
            }
            return null;  // unreachable
    }

    private static String unmaskString(char[] paramChars)
    {
            // This works the same way as unmaskStringA, but with its own cycle of five XOR values.
            char[] m1 = paramChars;
            int end_bm = m1.length;
            boolean inLoop = true;
            int loopTest = 1;

            while (inLoop) 
            {
                    inLoop = false;
                    if (loopTest <= end_bm)
                    {
                            end_bm = m1.length;
                            for (int i = 0; i <= end_bm-1; i++)
                            {
                                    int tmp_cnt;
                                    switch (i % 5)
                                    {
                                            case 0: 
                                                    tmp_cnt = 40;
                                                    break;
                                            case 1: 
                                                    tmp_cnt = 116;
                                                    break;
                                            case 2: 
                                                    tmp_cnt = 20;
                                                    break;
                                            case 3: 
                                                    tmp_cnt = 26;
                                                    break;
                                            default: 
                                                    tmp_cnt = 87;
                                                    break;
                                    }
                                    m1[i] ^= tmp_cnt;
                            }
                            return new String(m1).intern();
                    }
                    else
                            inLoop = true;
            }
            return null;  // unreachable
    }

    /**
     * CB_SIZE is the size of the channel-binding field and the value that the checksum's first
     * four bytes must hold.
     */
    public static final int CB_SIZE = 16;
    /**
     * 32771 (0x8003) is the GSS checksum type that the checksum layout parsed in invoke belongs
     * to.
     */
    public static final int CKSUMTYPE_KRB = 32771;
    /**
     * 24 is the 4-byte length, the 16-byte binding and the 4-byte flags, which is the size of a
     * checksum without delegation.
     */
    public static final int CKSUM_SIZE_MIN = CB_SIZE + 8;

    /**
     * This is assigned only in the static block and stays null if building the Oid fails.
     */
    public static Oid MECH_TYPE_KRB5 = null;

    private static final String spareString =
        unmaskString(unmaskChars(unmaskStringA(unmaskCharsA(""))));

    /**
     * Entries are used by index: map keys in init and putResults, the charset name at 33, the
     * mechanism OID text at 67, and message texts elsewhere. Reordering entries changes which key
     * or message each index picks up.
     */
    private static String[] stringTable = new String[] {
        unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 0
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 1
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 2
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 3
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 4
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 5
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 6
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 7
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 8
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 9
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 10
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 11
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 12
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 13
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 14
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 15
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 16
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 17
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 18
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 19
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 20
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 21
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 22
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 23
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 24
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 25
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 26
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 27
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 28
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 29
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 30
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 31
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 32
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 33
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 34
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 35
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 36
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 37
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 38
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 39
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 40
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 41
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 42
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 43
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 44
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 45
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 46
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 47
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 48
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 49
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 50
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 51
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 52
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 53
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 54
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 55
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 56
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 57
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 58
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 59
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 60
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 61
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 62
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 63
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 64
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 65
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 66
        , unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) // 67
    };

    /**
     * This is the RFC 1964 token id that the inner GSS token must start with.
     */
    private final static byte[] apReqTokenId = {1, 0};

    static {
        try {
            // Static initializers run in textual order, so this block must stay after stringTable,
            // whose entry 67 it reads.
            MECH_TYPE_KRB5 = new Oid(stringTable[67]);
        } catch (Exception ex)
        {
            Debug xdebug = new Debug();
            xdebug.out(5, unmaskString(unmaskChars(unmaskStringA(unmaskCharsA("")))) + ex);
        }
    }

    private final static int TICKET_KEY_USAGE = 2;
    private static final int FLAG_VALUE = 1; 
    private static final int ZERO_VALUE = 0;

    /**
     * ED_KEY_USAGE is the usage number passed when decrypting the ticket part, and
     * AUTH_ED_KEY_USAGE the one passed for the authenticator.
     */
    private final static int ED_KEY_USAGE = 2;
    private final static int ED_KEY_USAGE_ALT1 = 2;
    private final static int ED_KEY_USAGE_ALT2 = 2;
    private final static int ED_KEY_USAGE_ALT3 = 2;
    private final static int AUTH_ED_KEY_USAGE = 11;
    private final static int AUTH_ED_KEY_USAGE_ALT1 = 11;
    private final static int AUTH_ED_KEY_USAGE_ALT2 = 11;
    private final static int AUTH_ED_KEY_USAGE_ALT3 = 11;
    /**
     * Used only in the retry for ticket encryption types other than DES and AES.
     */
    private final static int ED_KEY_USAGE_FALLBACK = 8;
}
