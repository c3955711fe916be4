// Stand-in for the MD5 helper the XMW SDK ships: lower-case hex MD5 of the UTF-8 text.
package com.mokredit.payment;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Encrypt {
    public static String encrypt(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
