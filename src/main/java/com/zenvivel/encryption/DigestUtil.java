/*
 * Creates MD5 and SHA-1 digests of strings or byte arrays and returns raw bytes, or lowercase hex
 * via HashUtil.toHex.
 */
package com.zenvivel.encryption;

import com.zenvivel.hash.HashUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    /**
     * Gets a fresh MessageDigest on every call, so callers share no digest state. An unknown
     * algorithm becomes an unchecked IllegalArgumentException.
     */
    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static MessageDigest getSha1Digest() {
        return getDigest("SHA-1");
    }

    /**
     * The string is converted by ByteConverter.toBytes, so the hash depends on how that method
     * encodes it.
     */
    public static byte[] md5Bytes(String data) {
        return digestMd5(ByteConverter.toBytes(data));
    }

    public static byte[] digestMd5(byte[] data) {
        return getMd5Digest().digest(data);
    }

    public static String md5Hex(String data) {
        return HashUtil.toHex(md5Bytes(data));
    }

    public static byte[] sha1Bytes(String data) {
        return digestSha1(ByteConverter.toBytes(data));
    }

    public static byte[] digestSha1(byte[] data) {
        return getSha1Digest().digest(data);
    }

    public static String sha1Hex(String data) {
        return HashUtil.toHex(sha1Bytes(data));
    }
}
