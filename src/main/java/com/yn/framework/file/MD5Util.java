/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, or an empty string if
 * hashing throws.
 */
package com.yn.framework.file;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Util {

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
