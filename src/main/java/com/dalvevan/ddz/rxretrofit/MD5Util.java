/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.dalvevan.ddz.rxretrofit;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    public static String md5(String str) {
        // Null or empty input, like a missing MD5 provider, yields an empty string.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes());
            String hexString = "";
            for (byte b : digest) {
                // Masking turns byte -1 into 255, so it prints as ff; the zero padding keeps the
                // result at 32 characters.
                String s = Integer.toHexString(b & 0xFF);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                hexString += s;
            }
            return hexString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
