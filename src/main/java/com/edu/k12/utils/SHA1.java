/*
 * Hashes the UTF-8 bytes of the input with SHA-1 and returns 40 lowercase hex characters, two per
 * digest byte; str must not be null.
 */
package com.edu.k12.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1加密, 返回小写十六进制串
 */
public class SHA1 {

    public static String encrypt(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -85 into 171, printed as ab
                // rather than as a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides SHA-1.
            throw new IllegalStateException(e);
        }
    }
}
