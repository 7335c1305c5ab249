package com.zenvivel.encryption;

import java.nio.charset.StandardCharsets;

/**
 * Text to the bytes that are digested: UTF-8, so the same text gives the same digest everywhere.
 */
public class ByteConverter {
    public static byte[] toBytes(String data) {
        return data.getBytes(StandardCharsets.UTF_8);
    }
}
