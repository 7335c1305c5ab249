/*
 * Hashes bytes with a MessageDigest algorithm named by the caller and renders the result as
 * lowercase hex.
 */
package com.zenvivel.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    public static String toHex(byte[] hash) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Masking turns the signed byte into 0 to 255, and values below 16 get a leading zero
            // so every byte is two characters. For example, 10 gives 0a and -1 gives ff.
            int num = hash[i] & 255;
            if (num < 16) {
                sb.append("0" + Integer.toHexString(num));
            } else if (num >= 16) {
                sb.append(Integer.toHexString(num));
            }
        }
        return sb.toString();
    }

    public static String hash(String type, byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(type);
            md.reset();
            md.update(data);
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm doesn't throw; instead the array object's hashCode is returned
            // as a decimal string.
            return String.valueOf(data.hashCode());
        }
    }

    public static String md5Hex(String s) {
        // getBytes uses the platform default charset.
        return hash("MD5", s.getBytes());
    }
}
