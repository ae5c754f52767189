package com.ibm.security.pkcs7;

/** The content that a PKCS#7 ContentInfo carries. */
public interface Content {
}
