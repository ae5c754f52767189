package com.ibm.crypto.provider;

import com.ibm.misc.BASE64Decoder;
import com.ibm.security.pkcs7.Content;
import com.ibm.security.pkcs7.ContentInfo;
import com.ibm.security.pkcs7.SignedData;
import com.ibm.security.util.Cache;
import com.ibm.security.util.DerInputStream;
import com.ibm.security.util.DerValue;
import com.ibm.security.x509.X509CRLImpl;
import com.ibm.security.x509.X509CertImpl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.security.AccessController;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class X509Factory extends CertificateFactorySpi
{
    public final static String BEGIN_CERT;
    public final static String END_CERT;


    private static int maxBufferSize = 80;


    private static char[] endMarkerChars;


    private static final int MAX_CERT_LENGTH = 4 * 1024 * 1024;

    // Caches parsed certificates, keyed by their encoding.
    private static final Cache certCache = Cache.newSoftMemoryCache(750);


    private ArrayList encodings = new ArrayList(2);

    protected static final String pkiPathEncodingName;

    protected static final String defaultEncodingName;

    protected static final String pkcs7EncodingName;

    public X509Factory()
    {
        encodings.add(pkiPathEncodingName);
        encodings.add(pkcs7EncodingName);
    }

    @Override
    public Certificate engineGenerateCertificate(InputStream is)
            throws CertificateException
    {
        X509CertImpl cert;

        if (is == null)
        {
            certCache.clear();
            throw new CertificateException(strings[0]);
        }

        try
        {
            if (!is.markSupported())
            {
                // read full stream before passing to X509CertImpl
                byte[] tempArray = readAllBytes(new BufferedInputStream(is));
                is = new ByteArrayInputStream(tempArray);
            }

            // optimization: if we read a certificate directly from the input
            // stream, avoid reencoding of the cert and peek directly at the
            // encoded data
            byte[] encoding = readDerSequence(is);

            if (encoding != null)
            {
                cert = (X509CertImpl) getCachedCertificate(certCache, encoding);
                if (cert != null)
                {
                    return cert;
                }

                cert = new X509CertImpl(encoding);

                // cache certificate for later intern() call
                putCachedCertificate(certCache, cert.getEncodedInternal(), cert);
                return cert;
            }
            else if (isPemEncoded(is))
            {
                encoding = readPemBody(is);
                cert = new X509CertImpl(encoding);
                return cert;
            }
            else
            {
                cert = new X509CertImpl(is);
                return cert;
            }

        }
        catch (IOException e)
        {
            throw new CertificateException(e.getMessage());
        }
    }


    // Reads one DER SEQUENCE with a length of at most two bytes;
    // otherwise resets the stream and returns null.
    static private byte[] readDerSequence(InputStream is) throws IOException
    {
        is.mark(MAX_CERT_LENGTH);
        byte[] tmpData = new byte[4];
        int bytesRead = readFully(is, tmpData, 0, tmpData.length);
        if ((bytesRead != tmpData.length) || (tmpData[0] != 0x30))
        {
            is.reset();
            return null;
        }

        int totalLength;
        int b2 = tmpData[1] & 0xff;
        if (b2 < 0x80)
        {
            totalLength = b2 + 2;
        }
        else if (b2 == 0x81)
        {
            totalLength = (tmpData[2] & 0xff) + 3;
        }
        else if (b2 == 0x82)
        {
            totalLength = ((tmpData[2] & 0xff) << 8) |
                    (tmpData[3] & 0xff);
            totalLength += 4;
        }
        else
        {
            is.reset();
            return null;
        }

        if (totalLength > MAX_CERT_LENGTH)
        {
            is.reset();
            return null;
        }

        byte[] ret = new byte[totalLength];
        System.arraycopy(tmpData, 0, ret, 0, tmpData.length);
        bytesRead = readFully(is, ret, tmpData.length, totalLength - tmpData.length);
        if (bytesRead == totalLength - tmpData.length)
        {
            return ret;
        }
        else
        {
            is.reset();
            return null;
        }
    }


    static private int readFully(InputStream is, byte[] data, int off, int len)
            throws IOException
    {
        int bytesRead = 0;
        int totalBytesRead = 0;
        int bytesLeft = len;

        while ((bytesLeft > 0) &&
                ((bytesRead = is.read(data, off, bytesLeft)) > 0))
        {
            totalBytesRead += bytesRead;
            bytesLeft -= bytesRead;
            off += bytesRead;
        }
        return totalBytesRead;
    }



    public synchronized static X509CertImpl intern(X509Certificate c)
            throws CertificateException
    {
        if (c == null)
            return null;

        boolean isImpl = c instanceof X509CertImpl;
        byte[] encoding;
        if (isImpl)
        {
            encoding = ((X509CertImpl) c).getEncodedInternal();
        }
        else
        {
            encoding = c.getEncoded();
        }
        X509CertImpl newC = (X509CertImpl) getCachedCertificate(
                certCache, encoding);
        if (newC != null)
        {
            return newC;
        }
        if (isImpl)
        {
            newC = (X509CertImpl) c;
        }
        else
        {
            newC = new X509CertImpl(encoding);
            encoding = newC.getEncodedInternal();
        }
        putCachedCertificate(certCache, encoding, newC);
        return newC;
    }


    synchronized static private Object getCachedCertificate(
            Cache cache, byte[] encoding)
    {
        return cache.get(new Cache.EqualByteArray(encoding));
    }


    synchronized static private void putCachedCertificate(Cache cache,
                                                          byte[] encoding, Object value)
    {
        // filter out excessively long certificates from caching
        if (encoding.length > MAX_CERT_LENGTH)
        {
            return;
        }

        cache.put(new Cache.EqualByteArray(encoding), value);
    }

    @Override
    public Collection engineGenerateCertificates(InputStream is)
            throws CertificateException
    {
        if (is == null)
        {
            throw new CertificateException(strings[0]);
        }
        Collection<X509CertImpl> coll;

        try
        {
            if (!is.markSupported())
            {
                // read full stream before passing to parseCertificates
                byte[] tempArray = readAllBytes(new BufferedInputStream(is));
                is = new ByteArrayInputStream(tempArray);
            }

            coll = parseCertificates(is);
        }
        catch (IOException e)
        {
            throw new CertificateException(e.getMessage());
        }

        return coll;
    }

    @Override
    public CRL engineGenerateCRL(InputStream is) throws CRLException
    {
        if (is == null)
        {
            throw new CRLException(strings[0]);
        }

        byte[] encoding;
        X509CRLImpl crl;

        try
        {
            if (!is.markSupported())
            {
                byte[] tempArray = readAllBytes(new BufferedInputStream(is));
                is = new ByteArrayInputStream(tempArray);
            }


            if (isPemEncoded(is))
            {
                encoding = readPemBody(is);
                crl = new X509CRLImpl(encoding);
                return crl;
            }
            else
            {
                crl = new X509CRLImpl(is);
                return crl;
            }
        }
        catch (IOException e)
        {
            throw new CRLException(e.getMessage());
        }
    }

    @Override
    public Collection engineGenerateCRLs(InputStream is)
            throws CRLException
    {
        if (is == null)
        {
            throw new CRLException(strings[0]);
        }
        Collection<X509CRLImpl> coll;

        try
        {
            if (!is.markSupported())
            {
                byte[] tempArray = readAllBytes(new BufferedInputStream(is));
                is = new ByteArrayInputStream(tempArray);
            }

            coll = parseCRLs(is);
        }
        catch (IOException e)
        {
            throw new CRLException(e.getMessage());        }

        return coll;
    }

    private Collection parseCertificates(InputStream is)
            throws CertificateException, IOException
    {
        Collection<X509CertImpl> coll = new ArrayList<X509CertImpl>();
        boolean first = true;

        while (is.available() != 0)
        {
            InputStream isTemp = is;
            if (isPemEncoded(isTemp))
            {
                isTemp = new ByteArrayInputStream(readPemBody(isTemp));
            }

            if (first)
            {
                isTemp.mark(isTemp.available());
            }
            try
            {
                coll.add(new X509CertImpl(isTemp));

            }
            catch (CertificateException e)
            {
                if (first)   // Maybe PKCS#7 format
                {
                    isTemp.reset();
                    byte[] b = new byte[isTemp.available()];
                    isTemp.read(b);

                    Certificate[] certs = null;

                    try
                    {
                        SignedData sp = new SignedData(b);        // Try as bare Signed Data
                        certs = (Certificate[]) sp.getCertificates();
                    }
                    catch (IOException ioe)        // Try PKCS#7 Content Info wrapping Signed Data
                    {
                        try
                        {
                            ContentInfo bodyInfo = new ContentInfo(b);
                            // Get the content
                            Content body = bodyInfo.getContent();
                            if (body instanceof SignedData)
                                certs = (Certificate[]) ((SignedData) body).getCertificates();
                        }
                        catch (IOException ioee)   // Neither form could be parsed
                        {
                            throw new CertificateException(strings[1]);
                        }
                    }

                    if (certs != null)    // Input stream is valid PKCS#7
                        return Arrays.asList(certs);
                    else          // No certs
                        return new ArrayList<X509CertImpl>(0);
                }

                throw e;
            }
            first = false;
        }

        return coll;
    }

    private Collection parseCRLs(InputStream is) throws CRLException, IOException
    {
        Collection<X509CRLImpl> coll = new ArrayList<X509CRLImpl>();
        boolean first = true;

        while (is.available() != 0)
        {
            InputStream isTemp = is;
            if (isPemEncoded(isTemp))
            {
                isTemp = new ByteArrayInputStream(readPemBody(isTemp));
            }
            if (first)
            {
                isTemp.mark(isTemp.available());
            }

            try
            {
                coll.add(new X509CRLImpl(isTemp));

            }
            catch (CRLException e)
            {


                if (first)
                {
                    isTemp.reset();
                    byte[] b = new byte[isTemp.available()];
                    isTemp.read(b);

                    X509CRL[] crls = null;


                    try
                    {
                        SignedData sp = new SignedData(b);
                        crls = sp.getCRLs();
                    }
                    catch (IOException ioe)
                    {
                        try
                        {


                            ContentInfo bodyInfo = new ContentInfo(b);
                            Content body = bodyInfo.getContent();

                            if (body instanceof SignedData)
                                crls = ((SignedData) body).getCRLs();                    }
                        catch (IOException ioee)
                        {
                            throw new CRLException(strings[1]);
                        }
                    }

                    if (crls != null)
                    {
                        return Arrays.asList(crls);
                    }
                    else
                    {
                        return new ArrayList<X509CRLImpl>(0);
                    }
                }

                throw e;
            }

            first = false;
        }

        return coll;
    }

    private byte[] readPemBody(InputStream is)
            throws IOException
    {
        long pemHeaderLength = 0;
        long pemTrailerLength = 0;
        is.mark(is.available());

        BufferedInputStream isTemp = new BufferedInputStream(is);
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(
                    new InputStreamReader(isTemp, strings[11]));
        }
        catch (UnsupportedEncodingException e)
        {
            br = new BufferedReader(new InputStreamReader(isTemp));
        }
        String data;
        if ((data = readPemLine(br)) == null ||
                !data.startsWith(strings[10]))
        {
            throw new IOException(strings[9]);
        }

        pemHeaderLength += data.length();
        StringBuffer sb = new StringBuffer();
        while ((data = readPemLine(br)) != null &&
                !data.startsWith(strings[8]))
        {
            sb.append(data);
        }

        if (data == null)
        {
            throw new IOException(strings[9]);
        }

        pemTrailerLength += data.length();
        long datalength = sb.length();
        long encodingLength = pemHeaderLength + datalength + pemTrailerLength;
        is.reset();
        is.skip(encodingLength);
        BASE64Decoder d = new BASE64Decoder();
        return d.decodeBuffer(sb.toString());
    }

    private byte[] readAllBytes(InputStream inputStream) throws IOException
    {
        final int DEFAULT_BUFFER_SIZE = 8192;
        byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
        int n;

        ByteArrayOutputStream bo = new ByteArrayOutputStream(2048);
        bo.reset();

        // read to EOF
        while ((n = inputStream.read(buf, 0, buf.length)) != -1)
        {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    private boolean isPemEncoded(InputStream is) throws IOException
    {
        if (is.available() < 10)
        {
            return false;
        }
        is.mark(10);
        int c1 = is.read();
        int c2 = is.read();
        int c3 = is.read();
        int c4 = is.read();
        int c5 = is.read();
        int c6 = is.read();
        int c7 = is.read();
        int c8 = is.read();
        int c9 = is.read();
        int c10 = is.read();
        is.reset();
        if ((c1 == '-') &&
                (c2 == '-') &&
                (c3 == '-') &&
                (c4 == '-') &&
                (c5 == '-') &&
                (c6 == 'B') &&
                (c7 == 'E') &&
                (c8 == 'G') &&
                (c9 == 'I') &&
                (c10 == 'N'))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    // Reads one line including its terminator; at end of input returns null
    // unless the line read so far begins with the end marker.
    private String readPemLine(BufferedReader br) throws IOException
    {
        int cIndex = 0;
        boolean potentialMarker = true;
        boolean isMarker = false;
        StringBuffer s = new StringBuffer(maxBufferSize);
        int c = 0;
        do
        {
            c = br.read();

            if (potentialMarker && cIndex < endMarkerChars.length)
            {
                potentialMarker = ((char) c == endMarkerChars[cIndex++]);
            }

            if (!isMarker)
            {
                isMarker = (potentialMarker &&
                        (cIndex == endMarkerChars.length));
            }

            s.append((char) c);
        }
        while ((c != -1) && (c != '\n') && (c != '\r'));

        if ((!isMarker) && (c == -1))
        {
            return null;
        }

        if (c == '\r')
        {
            br.mark(1);
            if (br.read() == '\n')
            {
                s.append((char) c);
            }
            else
            {
                br.reset();
            }
        }


        return s.toString();
    }

    @Override
    public CertPath engineGenerateCertPath(InputStream inStream)
            throws CertificateException
    {
        if (inStream == null)
        {
            throw new CertificateException(strings[4]);
        }

        byte[] data;
        Class certPathClass;
        Class[] paramTypes;
        Object[] consArgs;
        Constructor pkiPathConstructor = null;
        Iterator iterator = null;

        try
        {
            // read certificates from binary stream
            data = readAllBytes(new BufferedInputStream(inStream));

            inStream = new ByteArrayInputStream(data);
            if (isPemEncoded(inStream)) {
                data = readPemBody(inStream);
            }
            DerInputStream dis = new DerInputStream(data);
            DerValue[] opt = dis.getSequence(3);

            try
            {
                certPathClass = Class.forName(strings[3]);
                if (certPathClass == null)
                {         // class no available
                    return null;
                }

                paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = List.class;

                pkiPathConstructor =
                        ((Constructor) AccessController.doPrivileged(
                                new GetConstructorAction(this, certPathClass, paramTypes)));
                if (pkiPathConstructor == null)
                {
                    return null;
                }
            }
            catch (Exception e)
            {
                return null;
            }

            if (opt.length == 0)
            {   // Empty certificate path
                consArgs = new Object[2];
                consArgs[0] = defaultEncodingName;
                consArgs[1] = Collections.EMPTY_LIST;
                iterator = null;
                return ((CertPath) AccessController.doPrivileged(
                        new NewInstanceAction(this, pkiPathConstructor, consArgs)));
            }

            // Parse each certficate into an X.509 certificate
            List certList = new ArrayList(opt.length);
            for (int i = opt.length - 1; i >= 0; i--)
            {
                ByteArrayInputStream bais =
                        new ByteArrayInputStream(opt[i].toByteArray());
                certList.add(engineGenerateCertificate(bais));
                bais.close();
            }

            // Build the path from the parsed certificates
            consArgs = new Object[2];
            consArgs[0] = defaultEncodingName;
            consArgs[1] = Collections.unmodifiableList(certList);
            try
            {
                iterator = null;
                return ((CertPath) AccessController.doPrivileged(
                        new NewPkiPathAction(this, pkiPathConstructor, consArgs)));
            }
            catch (Exception e)
            {
            }
        }
        catch (IOException ioe)
        {
            throw new CertificateException(strings[2] + ioe);
        }

        return null;
    }

    @Override
    public CertPath engineGenerateCertPath(InputStream inStream,
                                           String encoding)
            throws CertificateException
    {
        CertPath certPath = null;

        if (encoding.equals(pkcs7EncodingName))
        {         // PKCS#7 format
            Collection certs = engineGenerateCertificates(inStream);
            List certList = new LinkedList();
            for (Iterator iter = certs.iterator(); iter.hasNext();)
            {
                certList.add(((X509Certificate) iter.next()));
            }
            certPath = engineGenerateCertPath(certList);
        }
        else if (encoding.equals(pkiPathEncodingName))
        {  // PKI certificate path
            certPath = engineGenerateCertPath(inStream);
        }
        else
        {
            throw new CertificateException(strings[5] + encoding + strings[6]);
        }

        return certPath;
    }

    @Override
    public CertPath engineGenerateCertPath(java.util.List certPath) throws CertificateException
    {
        List certList = new LinkedList();

        X509Certificate[] certs = new X509Certificate[certPath.size()];

        for (int i = 0, len = certPath.size(); i < len; i++)
            ;
        try
        {
            certPath.toArray(certs);   // Verify type
        }
        catch (ArrayStoreException ase)
        {
            throw new CertificateException(strings[7]);
        }

        for (int i = 0; i < certs.length; i++)
        {
            certList.add(certs[i]);
        }

        Class certPathClass;
        Class[] paramTypes;
        Object[] consArgs;
        Constructor pkiPathConstructor = null;
        Iterator iterator = null;

        try
        {
            certPathClass = Class.forName(strings[3]);
            if (certPathClass == null)
            {         // class no available
                return null;
            }

            paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = List.class;

            pkiPathConstructor =
                    ((Constructor) AccessController.doPrivileged(
                            new GetCertPathConstructorAction(this, certPathClass, paramTypes)));
            if (pkiPathConstructor == null)
            {
                return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }


        consArgs = new Object[2];
        consArgs[0] = defaultEncodingName;
        consArgs[1] = certList;
        try
        {
            iterator = null;
            return ((CertPath) AccessController.doPrivileged(
                    new NewCertPathAction(this, pkiPathConstructor, consArgs)));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public Iterator engineGetCertPathEncodings()
    {
        return Collections.unmodifiableList(encodings).iterator();
    }

    private static String[] strings;

    static
    {
        final String[] s = new String[12];

        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            pkiPathEncodingName = new String(ca).intern();
        }

        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            defaultEncodingName = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            pkcs7EncodingName = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            BEGIN_CERT = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            END_CERT = new String(ca).intern();
        }

        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[0] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[1] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[2] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[3] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[4] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[5] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[6] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[7] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[8] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[9] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[10] = new String(ca).intern();
        }
        {
            char[] ca = "".toCharArray();
            for (int jj = 0, ll = ca.length; jj < ll; jj++)
            {
                char c = ca[jj];
                switch (jj % 5)
                {
                    case 0:
                        c ^= 'B';
                        break;
                    case 1:
                        c ^= 'A';
                        break;
                    case 2:
                        c ^= 'R';
                        break;
                    case 3:
                        c ^= '=';
                        break;
                    default:
                        c ^= '\u0008';
                        break;
                }
                ca[jj] = c;
            }
            s[11] = new String(ca).intern();
        }
        strings = s;
        endMarkerChars = strings[8].toCharArray();
    }

}
