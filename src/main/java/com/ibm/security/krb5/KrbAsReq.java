/*
 * Builds and DER-encodes a Kerberos AS request for a client principal, optionally with
 * encrypted-timestamp pre-authentication, then sends it and decodes the reply. Each constructor
 * routes into encodeWithPassword (one key or password, plus optional PA-data entries the caller
 * selected) or encodeWithKeys (a key set chosen by etype). Both encode paths reject options that
 * only apply to TGS requests and drop from/rtime unless their flags are set. Both record the
 * client name and call buildAsReq, storing the result in asReq and its encoding in the inherited
 * encoded field. updatePA must run before encodeWithKeys, because the fields it sets decide the
 * etype and whether a timestamp is added. send targets the client's realm, and
 * getReply(StringBuffer) then tries the default etypes in turn until the inherited kdcResponse
 * decrypts.
 */
package com.ibm.security.krb5;

import com.ibm.security.jgss.i18n.I18NException;
import com.ibm.security.krb5.internal.ASReq;
import com.ibm.security.krb5.internal.Config;
import com.ibm.security.krb5.internal.ETypeInfo;
import com.ibm.security.krb5.internal.KDCReqBody;
import com.ibm.security.krb5.internal.KerberosTime;
import com.ibm.security.krb5.internal.KrbApErrException;
import com.ibm.security.krb5.internal.PAData;
import com.ibm.security.krb5.internal.PAEncTSEnc;
import com.ibm.security.krb5.internal.PAEtypeInfo2;
import com.ibm.security.krb5.internal.RealmException;
import com.ibm.security.krb5.internal.Ticket;
import com.ibm.security.krb5.internal.crypto.EncryptionTypeBase;
import com.ibm.security.krb5.internal.crypto.NonceGenerator;
import com.ibm.security.util.DerValue;

import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

public class KrbAsReq extends KrbReq {

    /**
     * Shared by every instance built through the short constructors, since the field is static and
     * not copied.
     */
    private static KDCOptions defaultOptions = new KDCOptions();

    /**
     * Used by defaultEtypes only when the configuration gives no list; filled once by the static
     * block below.
     */
    private static int[] fallbackEtypes;

    /**
     * Decodes salt bytes into strings in updatePA and in the PA-PW-SALT branch; built at class
     * load by passing a literal through the helper methods at the end of the class.
     */
    private static final Charset charset = Charset.forName(stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))));

    /**
     * Assigned by both encode paths once the option check passes; send reads its realm and
     * getReply(StringBuffer) reads its salt.
     */
    private PrincipalName clientName;

    /**
     * Latest built request, exposed through getAsReq.
     */
    private ASReq asReq;

    /**
     * Set only by updatePA; when true, encodeWithKeys adds a timestamp encrypted under the
     * matching key.
     */
    private boolean needTimestamp = false;

    /**
     * True once updatePA has run; together with a nonzero paEtype it pins encodeWithKeys to a
     * single etype.
     */
    private boolean paSet = false;

    /**
     * A paEtype of 0 means no etype was given, so encodeWithKeys falls back to selectEtypes.
     * paParam is passed to acquireSecretKeys as the key-derivation parameter, and paSalt is read
     * here only through the client salt that updatePA sets.
     */
    private int paEtype = 0;
    private byte[] paSalt = null;
    private byte[] paParam = null;

    /**
     * Strings indexed by the methods below: debug prefixes and texts, the configuration key for
     * etype lookup (index 2), the default service name prefix (index 19) and the blank-password
     * message (index 20). Each entry is built at class load through the B helpers and then the A
     * helpers.
     */
    private static String[] messages = {
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB("")))),
            stringFromXorA(charsFromXorA(stringFromXorB(charsFromXorB(""))))
    };

    static {
        // Fallback order: etype 16 first, then the two DES constants.
        fallbackEtypes = new int[3];
        fallbackEtypes[0] = 16;
        fallbackEtypes[1] = EncryptedData.ETYPE_DES_CBC_MD5;
        fallbackEtypes[2] = EncryptedData.ETYPE_DES_CBC_CRC;
    }

    /**
     * Passes no key and no password with the timestamp flag on, so encodeWithPassword finds no key
     * and the request carries no PA data.
     */
    public KrbAsReq(PrincipalName client)
            throws KrbException, IOException {
        this((EncryptionKey) null, defaultOptions, client,
                null, null, null, null, null, null, null, true, null);

    }

    /**
     * Passing null paData with the flag on yields a single timestamp encrypted under secretKey.
     * The caller keeps ownership of the key.
     */
    public KrbAsReq(PrincipalName client, EncryptionKey secretKey, boolean bPA_ENC_TIMESTAMP, PAData[] paData)
            throws KrbException, IOException {
        this(secretKey, defaultOptions, client,
                null, null, null, null, null, null, null, bPA_ENC_TIMESTAMP, paData);

    }

    /**
     * Delegates to the StringBuffer constructor below, which derives the key and destroys it
     * afterwards.
     */
    public KrbAsReq(PrincipalName client, StringBuffer password, boolean bPA_ENC_TIMESTAMP, PAData[] paData)
            throws KrbException, IOException {
        this(password, defaultOptions, client,
                null, null, null, null, null, null, null, bPA_ENC_TIMESTAMP, paData);

    }

    /**
     * Derives a key from the password and current client salt before encoding.
     */
    public KrbAsReq(
            StringBuffer password,
            KDCOptions options,
            PrincipalName client,
            PrincipalName service,
            KerberosTime from,
            KerberosTime till,
            KerberosTime rtime,
            int[] eTypes,
            HostAddresses addresses,
            Ticket[] additionalTickets, boolean bPA_ENC_TIMESTAMP, PAData[] paData)
            throws KrbException, IOException {
        EncryptionKey secretKey = null;
        // A blank password such as "  " leaves secretKey null, so no PA-ENC-TIMESTAMP is built
        // from it. The non-null buffer is still handed on, and the ETYPE-INFO branches derive
        // their own keys from it.
        if (password != null && !"".equals(password.toString().trim())) {
            secretKey = new EncryptionKey(
                    (new String(password)),
                    client.getSalt());
        }
        Krb5Debug debug = new Krb5Debug(messages[0] + Thread.currentThread().getName() + messages[3]);
        // Logs the salt at level 4 to show which salt the key derivation used.
        debug.out(4, messages[11] + client.getSalt());
        try {
            encodeWithPassword(password, secretKey, options, client, service, from, till,
                    rtime, eTypes, addresses, additionalTickets, bPA_ENC_TIMESTAMP, paData);
        } finally {
            // The derived key is destroyed even when encoding throws, because it exists only for
            // this request.
            if (secretKey != null)
                secretKey.destroy();
        }
    }

    /**
     * Uses the caller's key directly and does not destroy it.
     */
    public KrbAsReq(
            EncryptionKey secretKey,
            KDCOptions options,
            PrincipalName client,
            PrincipalName service,
            KerberosTime from,
            KerberosTime till,
            KerberosTime rtime,
            int[] eTypes,
            HostAddresses addresses,
            Ticket[] additionalTickets, boolean bPA_ENC_TIMESTAMP, PAData[] paData)
            throws KrbException, IOException {
        encodeWithPassword(null, secretKey, options, client, service, from, till,
                rtime, eTypes, addresses, additionalTickets, bPA_ENC_TIMESTAMP, paData);
    }

    /*
     * Builds a request without a password or client key.
     */
    KrbAsReq(
            KDCOptions options,
            PrincipalName client,
            PrincipalName service,
            KerberosTime from,
            KerberosTime till,
            KerberosTime rtime,
            int[] eTypes,
            HostAddresses addresses,
            Ticket[] additionalTickets, boolean bPA_ENC_TIMESTAMP, PAData[] paData)
            throws KrbException, IOException {
        // With paData given, the timestamp and PA-PW-SALT entries need a key and the ETYPE-INFO
        // entries need a password. Those entries therefore stay null in the array, while an
        // unknown type still raises error 24.
        encodeWithPassword(null, null, options, client, service, from, till,
                rtime, eTypes, addresses, additionalTickets, bPA_ENC_TIMESTAMP, paData);
    }

    /**
     * With the flag off, updatePA is skipped, needTimestamp stays false and encodeWithKeys sends
     * no PA data. The etype is then chosen from the keys themselves.
     */
    public KrbAsReq(
            EncryptionKey[] keys,
            boolean bPA_ENC_TIMESTAMP,
            int paEtype,
            byte[] paSalt,
            byte[] paParam,
            KDCOptions options,
            PrincipalName client,
            PrincipalName service,
            KerberosTime from,
            KerberosTime till,
            KerberosTime rtime,
            int[] eTypes,
            HostAddresses addresses,
            Ticket[] additionalTickets)
            throws KrbException, IOException {
        if (bPA_ENC_TIMESTAMP) {
            // Must precede encodeWithKeys so that paSet, paEtype and needTimestamp are already set
            // when the key is picked.
            updatePA(paEtype, paSalt, paParam, client);
            Krb5Debug debug = new Krb5Debug(messages[0] + Thread.currentThread().getName() + messages[3]);
            debug.out(4, messages[11]
                    + client.getSalt());
        }
        encodeWithKeys(keys, options, client, service, from, till,
                rtime, eTypes, addresses, additionalTickets);
    }

    /**
     * updatePA runs first so that this.paEtype, this.paParam and the client salt hold the hint
     * when acquireSecretKeys derives the keys. With a null password, keys stays null and is passed
     * on as null.
     */
    public KrbAsReq(String password,
                    boolean bPA_ENC_TIMESTAMP,
                    int paEtype,
                    byte[] paSalt,
                    byte[] paParam,
                    KDCOptions options,
                    PrincipalName client,
                    PrincipalName service,
                    KerberosTime from,
                    KerberosTime till,
                    KerberosTime rtime,
                    int[] eTypes,
                    HostAddresses addresses,
                    Ticket[] additionalTickets)
            throws KrbException, IOException {
        EncryptionKey[] keys = null;
        if (bPA_ENC_TIMESTAMP) {
            updatePA(paEtype, paSalt, paParam, client);
        }
        if (password != null)
            keys = EncryptionKey.acquireSecretKeys(password,
                    client.getSalt(), bPA_ENC_TIMESTAMP, this.paEtype, this.paParam);
        encodeWithKeys(keys, options, client, service, from, till,
                rtime, eTypes, addresses, additionalTickets);
    }

    /**
     * Records the pre-authentication hint. needTimestamp is set even when etype is 0, in which
     * case encodeWithKeys still selects etypes from the keys.
     */
    public void updatePA(int etype, byte[] salt, byte[] param, PrincipalName client) {
        paSet = true;
        paEtype = etype;
        paSalt = salt;
        paParam = param;
        // Only a non-empty salt replaces the client salt; a null or zero-length array leaves the
        // salt that is already set.
        if (salt != null && salt.length > 0)
            client.setSalt(new String(salt, charset));
        needTimestamp = true;
    }

    /**
     * Encodes the request from a key set. The etype comes from the hint if present, else from
     * selectEtypes, and its key optionally encrypts a timestamp.
     */
    private void encodeWithKeys(
            EncryptionKey[] secretKeys,
            KDCOptions options,
            PrincipalName client,
            PrincipalName service,
            KerberosTime from,
            KerberosTime till,
            KerberosTime rtime,
            int[] eTypes,
            HostAddresses addresses,
            Ticket[] additionalTickets) throws KrbException, IOException {
        Krb5Debug debug = new Krb5Debug(messages[0] + Thread.currentThread().getName() + messages[3]);
        // options that are only valid for TGS requests
        if (options.get(2) ||
                options.get(4) ||
                options.get(28) ||
                options.get(30) ||
                options.get(31)) {
            debug.out(4, messages[8]
                    + ((options.get(2)) ? messages[4] : "")
                    + ((options.get(4)) ? messages[5] : "")
                    + ((options.get(28)) ? messages[15] : "")
                    + ((options.get(30)) ? messages[6] : "")
                    + ((options.get(31)) ? messages[14] : "")
                    );
            throw new KrbException(101);
        }
        // from is kept only with bit 6 set and rtime only with bit 8 set. For example, a from
        // value passed while bit 6 is clear is silently dropped.
        if (!options.get(6) && from != null)
            from = null;
        if (!options.get(8) && rtime != null)
            rtime = null;
        this.clientName = client;

        PAData[] paData = null;
        EncryptionKey key = null;
        EncryptedData encData = null;
        int[] allEtypes = null;
        // With a hint, only the hinted etype is used to find the key and is the only one listed.
        // Otherwise selectEtypes orders the candidates for the configuration key and the first
        // entry picks the key.
        if (paSet && paEtype != 0) {
            debug.out(4, messages[13] + paEtype);
            key = EncryptionKey.findKey(
                    paEtype,
                    secretKeys);
            allEtypes = new int[1];
            allEtypes[0] = paEtype;
        } else {
            allEtypes = EncryptionTypeBase.selectEtypes(
                    messages[2], secretKeys);
            key = EncryptionKey.findKey(
                    allEtypes[0],
                    secretKeys);
        }
        if (needTimestamp) {
            debug.out(4, messages[12]);

            // Key usage 1 is applied to the encoded PAEncTSEnc. If findKey matched no key, paData
            // stays null and the request goes out without pre-authentication.
            byte[] pepochTimeEnc = (new PAEncTSEnc()).asn1Encode();
            if (key != null) {
                encData = new EncryptedData(key, pepochTimeEnc,
                        1);
                paData = new PAData[1];
                paData[0] = new PAData(2,
                        encData.asn1Encode());
            }
        }
        debug.out(4, messages[9]);
        // Etypes given by the caller win; otherwise the list chosen above is sent, so a hinted
        // request advertises just the hinted etype.
        if (eTypes == null) eTypes = allEtypes;

        asReq = buildAsReq(paData, options, client,
                client.getRealm(), service, from, till, rtime,
                eTypes, addresses, additionalTickets);
        // The encoding lands in the inherited field that send transmits.
        encoded = asReq.asn1Encode();
    }

    /**
     * Encodes the request from a single key or password. It builds PA data either as one default
     * timestamp or, entry by entry, from the PA-data types the caller selected.
     */
    private void encodeWithPassword(
            StringBuffer password,
            EncryptionKey secretKey,
            KDCOptions options,
            PrincipalName client,
            PrincipalName service,
            KerberosTime from,
            KerberosTime till,
            KerberosTime rtime,
            int[] eTypes,
            HostAddresses addresses,
            Ticket[] additionalTickets,
            boolean bPA_ENC_TIMESTAMP,
            PAData[] paDataSelected)
            throws KrbException, IOException {
        Krb5Debug debug = new Krb5Debug(messages[0] + Thread.currentThread().getName() + messages[3]);
        // options that are only valid for TGS requests
        if (options.get(2) ||
                options.get(4) ||
                options.get(28) ||
                options.get(30) ||
                options.get(31)) {
            debug.out(4, messages[8]
                    + ((options.get(2)) ? messages[4] : "")
                    + ((options.get(4)) ? messages[5] : "")
                    + ((options.get(28)) ? messages[7] : "")
                    + ((options.get(30)) ? messages[6] : "")
                    + ((options.get(31)) ? messages[10] : "")
                    );
            throw new KrbException(101);
        }
        if (!options.get(6) && from != null) from = null;

        if (!options.get(8) && rtime != null) rtime = null;
        this.clientName = client;

        PAData[] paData = null;

        // With the flag off, no PA data is sent even when a key is present.
        if (bPA_ENC_TIMESTAMP) {
            if (paDataSelected == null) {
                byte[] pepochTimeEnc1 = new PAEncTSEnc().asn1Encode();
                if (secretKey != null) {
                    EncryptedData encData = null;
                    // Every branch makes the same call with key usage 1, so the etype class does
                    // not change the result here.
                    if (EncryptedData.isDesEncType(secretKey.getEType())) {
                        encData = new EncryptedData(secretKey, pepochTimeEnc1,
                                1);
                    } else if (EncryptedData.isAES128EncType(secretKey.getEType())) {
                        encData = new EncryptedData(secretKey, pepochTimeEnc1,
                                1);
                    } else if (EncryptedData.isAES256EncType(secretKey.getEType())) {
                        encData = new EncryptedData(secretKey, pepochTimeEnc1,
                                1);
                    } else {
                        encData = new EncryptedData(secretKey, pepochTimeEnc1,
                                1);
                    }
                    paData = new PAData[1];
                    paData[0] = new PAData(2,
                            encData.asn1Encode());

                }
            } else {
                // The output array has the same length as the selection, and each slot is filled
                // at the same index. A slot whose branch condition fails stays null, and an
                // unrecognised type aborts the whole request with error 24.
                paData = new PAData[paDataSelected.length];

                for (int i = 0; i < paDataSelected.length; i++) {
                    switch (paDataSelected[i].getType()) {
                        case 2: // PA-ENC-TIMESTAMP

                            byte[] pepochTimeEcnCryp = new PAEncTSEnc().asn1Encode();
                            if (secretKey != null) {
                                EncryptedData encData = null;
                                if (EncryptedData.isDesEncType(secretKey.getEType())) {
                                    encData = new EncryptedData(secretKey, pepochTimeEcnCryp,
                                            1);
                                } else if (EncryptedData.isAES128EncType(secretKey.getEType())) {
                                    encData = new EncryptedData(secretKey, pepochTimeEcnCryp,
                                            1);
                                } else if (EncryptedData.isAES256EncType(secretKey.getEType())) {
                                    encData = new EncryptedData(secretKey, pepochTimeEcnCryp,
                                            1);
                                } else {
                                    encData = new EncryptedData(secretKey, pepochTimeEcnCryp,
                                            1);
                                }
                                paData[i] = new PAData(2,
                                        encData.asn1Encode());
                            }

                            break;
                        // Derives a new key from the password, the salt in this entry's value and
                        // secretKey's etype. A DES key encrypts the timestamp and AES-128 or
                        // AES-256 are refused with error 24. Any other etype encrypts under
                        // secretKey itself.
                        case 3: // PA-PW-SALT
                            // convert epoch time to
                            // encrypted time stamp
                            if (password != null && secretKey != null) {
                                String pwd = new String(password);

                                byte[] pepochTimeEnc = new PAEncTSEnc().asn1Encode();
                                EncryptionKey key = null;
                                CharsetEncoder encoder = charset.newEncoder();
                                encoder.onMalformedInput(CodingErrorAction.REPLACE);
                                encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
                                try {
                                    byte[] value = paDataSelected[i].getValue();
                                    String salt = null;
                                    if (value != null) {
                                        // A null entry value leaves the salt null, so the key is
                                        // derived without a salt.
                                        salt = new String(value, charset);
                                    }
                                    key = new EncryptionKey(pwd, salt,
                                            secretKey.getEType());
                                } catch (Exception e) {
                                    // Any failure while deriving the key becomes error 24 after
                                    // the stack trace is printed.
                                    e.printStackTrace();
                                    throw new KrbException(24);

                                }
                                EncryptedData encData = null;

                                if (EncryptedData.isDesEncType(key.getEType())) {
                                    encData = new EncryptedData(key, pepochTimeEnc,
                                            1);
                                } else if (EncryptedData.isAES128EncType(key.getEType())) {
                                    throw new KrbException(24);
                                } else if (EncryptedData.isAES256EncType(key.getEType())) {
                                    throw new KrbException(24);
                                } else {
                                    encData = new EncryptedData(secretKey, pepochTimeEnc,
                                            1);
                                }
                                paData[i] = new PAData(2,
                                        encData.asn1Encode());
                            }
                            break;

                        // The entry value is parsed as DER, and its first inner element is read as
                        // an ETypeInfo that supplies the salt and etype for a new password key.
                        case 11: // PA-ETYPE-INFO

                            if (password != null) {
                                String pwd = new String(password);

                                byte[] pepochTimeEnc = new PAEncTSEnc().asn1Encode();
                                EncryptionKey key = null;

                                try {
                                    DerValue etypeInfoDerEnc = new DerValue(paDataSelected[i].getValue());
                                    DerValue encoding = etypeInfoDerEnc.getData().getDerValue();
                                    ETypeInfo etinfo = new ETypeInfo(encoding);

                                    String salt = null;
                                    if (etinfo.getSalt() != null) {
                                        // Salt bytes are turned into a string with the platform
                                        // default charset here, not with the class charset.
                                        salt = new String(etinfo.getSalt());
                                    }

                                    key = new EncryptionKey(pwd, salt, etinfo.getEType());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw new KrbException(24);
                                }

                                EncryptedData encData = null;

                                // DES and unlisted etypes encrypt the timestamp under the derived
                                // key, while AES-128 and AES-256 are refused with error 24.
                                if (EncryptedData.isDesEncType(key.getEType())) {
                                    encData = new EncryptedData(key, pepochTimeEnc,
                                            1);
                                } else if (EncryptedData.isAES128EncType(key.getEType())) {
                                    throw new KrbException(24);
                                } else if (EncryptedData.isAES256EncType(key.getEType())) {
                                    throw new KrbException(24);
                                } else {
                                    encData = new EncryptedData(key, pepochTimeEnc,
                                            1);
                                }
                                paData[i] = new PAData(2,
                                        encData.asn1Encode());
                            }
                            break;


                        // The value is parsed as a PAEtypeInfo2 whose salt, etype and s2kparams
                        // feed the key derivation.
                        case 19: // PA-ETYPE-INFO2

                            if (password != null) {
                                String pwd = new String(password);

                                byte[] pepochTimeEnc = new PAEncTSEnc().asn1Encode();
                                EncryptionKey key = null;

                                try {

                                    DerValue valueDerEnc = new DerValue(paDataSelected[i].getValue());

                                    PAEtypeInfo2 etypeInfor2 = new PAEtypeInfo2(valueDerEnc);
                                    key = new EncryptionKey(pwd, etypeInfor2.getSalt(), etypeInfor2.getEtype(), etypeInfor2.s2kparams());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    throw new KrbException(24);
                                }

                                EncryptedData encData = null;

                                // This branch takes the reverse rule from ETYPE-INFO: only AES-128
                                // and AES-256 keys are accepted, and every other etype ends in
                                // error 24.
                                if (EncryptedData.isAES128EncType(key.getEType())) {
                                    encData = new EncryptedData(key, pepochTimeEnc,
                                            1);
                                } else if (EncryptedData.isAES256EncType(key.getEType())) {
                                    encData = new EncryptedData(key, pepochTimeEnc,
                                            1);
                                } else {
                                    throw new KrbException(24);
                                }
                                paData[i] = new PAData(2,
                                        encData.asn1Encode());
                            }
                            break;
                        default:
                            throw new KrbException(24);
                    }
                }

            }
        }

        if (Krb5Debug.on(4))
            debug.out(4, messages[9]);
        asReq = buildAsReq(paData, options, client,
                client.getRealm(), service, from, till, rtime,
                eTypes, addresses, additionalTickets);
        encoded = asReq.asn1Encode();
    }

    /**
     * Tries each default etype in order, deriving a key from the password and client salt and
     * decoding the stored reply with it. The first success is returned. For example, if the first
     * etype fails and the second succeeds, the first exception is dropped. If every attempt fails,
     * the last KrbException is rethrown, and an empty etype list returns null.
     */
    public KrbAsRep getReply(StringBuffer password) throws KrbException, IOException {
        // A null or blank password is rejected with an IllegalArgumentException before any key is
        // made.
        if (password == null || "".equals(password.toString().trim()))
            I18NException.throwIllegalArgumentException(messages[20]);

        EncryptionKey key = null;
        KrbAsRep rep = null;
        KrbException ke = null;

        int[] etypes = defaultEtypes();
        for (int i = 0; i < etypes.length; i++) {

            try {
                key = new EncryptionKey(new String(password), clientName.getSalt(), etypes[i]);
                rep = getReply(key, new String(password));
                break;
            } catch (KrbException e) {
                ke = e;
            } finally {
                // Each trial key is destroyed in finally, so only the decoded reply outlives the
                // loop. An IOException is not caught and leaves the loop at once.
                if (key != null) {
                    key.destroy();
                }
            }
        }

        KrbAsRep asrep = null;
        if (rep != null) {
            asrep = rep;
        } else if (ke != null) {

            throw ke;
        }
        return asrep;
    }

    /**
     * Sends to the client's realm, or passes a null realm when no client name was recorded.
     */
    public String send() throws IOException, KrbException {
        String realm = null;
        if (clientName != null)
            realm = clientName.getRealmString();
        return send(realm);
    }

    /**
     * Decoding and key checks happen in the KrbAsRep constructor, using kdcResponse from the base
     * class, so send must have run first.
     */
    public KrbAsRep getReply(EncryptionKey key, String password) throws KrbException, IOException {
        return (new KrbAsRep(kdcResponse, key, this, password));
    }

    /**
     * Fills defaults and wraps everything in an ASReq. Each call draws a fresh nonce from
     * NonceGenerator.
     */
    ASReq buildAsReq(
            PAData[] paData,
            KDCOptions options,
            PrincipalName client,
            Realm realm,
            PrincipalName service,
            KerberosTime from,
            KerberosTime till,
            KerberosTime rTime,
            int[] eTypes,
            HostAddresses addresses,
            Ticket[] additionalTickets)
            throws Asn1Exception, KrbApErrException, RealmException, UnknownHostException, IOException {
        if (Krb5Debug.on(4))
            new Krb5Debug(messages[0] + Thread.currentThread().getName() + messages[3]).out(4, messages[16]);

        // Without a service, a principal is built from messages[19] followed by the realm, using
        // name type 0.
        if (service == null) {
            service = new PrincipalName(messages[19]
                    + realm.toString(),
                    0);
        }
        // A missing till becomes a freshly constructed KerberosTime.
        if (till == null) {
            till = new KerberosTime();
        }
        if (eTypes == null) eTypes = defaultEtypes();
        if (Krb5Debug.on(4) && eTypes != null) {
            StringBuffer encName = new StringBuffer(messages[17]);
            Krb5Debug debug = new Krb5Debug(messages[0] + Thread.currentThread().getName() + messages[3]);

            for (int i = 0; i < eTypes.length; i++) {
                // Entries are numbered from 1, so the second etype is logged with the number 2.
                encName.append("" + (i + 1) + messages[18]
                        + EncryptedData.encTypeToString(eTypes[i]));
            }
            debug.out(4, encName.toString());
        }
        KDCReqBody body = new KDCReqBody(options, client, realm,
                service, from, till, rTime, NonceGenerator.generate(),
                eTypes, addresses, null, additionalTickets);
        return new ASReq(paData, body);
    }

    ASReq getAsReq() {
        return asReq;
    }

    /**
     * Asks the configuration for the etypes under messages[2]. A KrbException is swallowed, and
     * its message is logged only when level 6 is enabled.
     */
    private int[] defaultEtypes() {
        int[] eTypes = null;
        try {
            eTypes = Config.getInstance().defaultEtype(messages[2]);
        } catch (KrbException e) {
            if (Krb5Debug.on(6)) {
                Krb5Debug debug = new Krb5Debug(messages[0] + Thread.currentThread().getName() + messages[3]);
                debug.out(4, messages[1] + e.getMessage());
            }
        }
        if (eTypes == null) {
            // The shared static array is returned itself, not a copy.
            eTypes = fallbackEtypes;
        }
        return eTypes;
    }

    /**
     * A one-character input has that character XORed with 0x78. Inputs of two or more characters
     * come back unchanged as a fresh array from toCharArray.
     */
    private static char[] charsFromXorA(String input) {
        char[] chars = input.toCharArray();

        // only a single character is masked here; an empty input never leaves the loop
        while (chars.length < 2) {
            if (chars.length != 0) {
                chars[0] ^= 0x78;
                return chars;
            }
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index mod 5. For example, index 7 gives 7
     * % 5 = 2 and key 108, and indexes 3 and 4 share 120. The array must hold at least one
     * character, and the result is interned.
     */
    private static String stringFromXorA(char[] input) {
        char[] chars = input;
        int index = 0;
        // the first character is always processed
        do {
            char current = chars[index];
            int key;

            switch (index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 120;
                    break;
            }

            chars[index] = (char) (current ^ key);
            index += 1;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Same as charsFromXorA but with mask 0x65: only a one-character input is changed.
     */
    private static char[] charsFromXorB(String input) {
        char[] chars = input.toCharArray();

        // only a single character is masked here; an empty input never leaves the loop
        while (chars.length < 2) {
            if (chars.length != 0) {
                chars[0] ^= 0x65;
                return chars;
            }
        }
        return chars;
    }

    /**
     * Same scheme as stringFromXorA with the keys 34, 102, 83, 23 and 101. For example, index 9
     * gives 9 % 5 = 4 and the default key 101. The input array is overwritten in place.
     */
    private static String stringFromXorB(char[] input) {
        char[] chars = input;
        int index = 0;
        // the first character is always processed
        do {
            char current = chars[index];
            int key;

            switch (index % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 101;
                    break;
            }

            chars[index] = (char) (current ^ key);
            index += 1;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
