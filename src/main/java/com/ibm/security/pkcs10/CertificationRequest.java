/*
 * Signs a request described by a CertificationRequestInfo with the Bouncy Castle PKCS#10 builder
 * and prints it in PEM form. sign must succeed before print, which throws otherwise, and print
 * writes the encoding from the latest sign call.
 */
package com.ibm.security.pkcs10;

import com.ibm.misc.BASE64Encoder;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

/** A PKCS#10 certification request, signed with the subject's private key. */
public class CertificationRequest {

    private final CertificationRequestInfo info;
    private final String provider;
    private byte[] encoding;

    /** The request is signed with the named provider, or any when it is null. */
    public CertificationRequest(CertificationRequestInfo info, String provider) {
        this.info = info;
        this.provider = provider;
    }

    public CertificationRequest sign(String algorithm, PrivateKey key) throws GeneralSecurityException, IOException {
        // The subject and public key come from info; the private key passed to sign must belong to
        // that public key, or the request will not verify.
        PKCS10CertificationRequestBuilder builder =
                new JcaPKCS10CertificationRequestBuilder(info.subject.asX500Principal(), info.key);
        if (info.attributes != null) {
            // Each element of the attribute set is parsed again as an Attribute and copied over
            // with its type and values.
            for (var value : info.attributes.toASN1Set()) {
                Attribute attribute = Attribute.getInstance(value);
                builder.addAttribute(attribute.getAttrType(), attribute.getAttributeValues());
            }
        }
        JcaContentSignerBuilder signer = new JcaContentSignerBuilder(algorithm);
        // Without a provider name, the JCA picks the first provider that supports the algorithm.
        if (provider != null) {
            signer.setProvider(provider);
        }
        try {
            encoding = builder.build(signer.build(key)).getEncoded();
        } catch (OperatorCreationException e) {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
        // Returns this object, so sign and print can be chained.
        return this;
    }

    /** Prints the signed request in PEM form. */
    public void print(PrintStream out) throws IOException {
        if (encoding == null) {
            throw new IllegalStateException("the request is not signed");
        }
        out.write("-----BEGIN NEW CERTIFICATE REQUEST-----\n".getBytes(StandardCharsets.US_ASCII));
        // The body lines are 64 characters long and each ends in a line break, so the END line
        // always starts on a line of its own.
        new BASE64Encoder().encodeBuffer(encoding, out);
        out.write("-----END NEW CERTIFICATE REQUEST-----\n".getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
