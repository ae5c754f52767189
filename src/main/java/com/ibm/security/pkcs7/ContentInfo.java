/*
 * Parses a PKCS#7 ContentInfo once in the constructor and, when asked, hands back its content as a
 * SignedData, the only content type it reads.
 */
package com.ibm.security.pkcs7;

import java.io.IOException;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

/** A PKCS#7 ContentInfo: a content type and the content. */
public class ContentInfo {

    private final org.bouncycastle.asn1.cms.ContentInfo info;

    public ContentInfo(byte[] encoding) throws IOException {
        try {
            // Malformed bytes raise runtime exceptions from the parser, which become IOException
            // here.
            info = org.bouncycastle.asn1.cms.ContentInfo.getInstance(ASN1Primitive.fromByteArray(encoding));
        } catch (RuntimeException e) {
            throw new IOException("not a PKCS#7 ContentInfo: " + e.getMessage(), e);
        }
    }

    /** The content, when it is SignedData; null for the other content types. */
    public Content getContent() throws IOException {
        if (!CMSObjectIdentifiers.signedData.equals(info.getContentType())) {
            return null;
        }
        // The content is re-encoded and parsed again by SignedData, so each call returns a new
        // object.
        return new SignedData(info.getContent().toASN1Primitive().getEncoded());
    }
}
