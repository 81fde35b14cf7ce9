/*
 * Computes an HMAC-SHA256 over the UTF-8 bytes of a message and writes the result as hex.
 */
package com.lorrato.sdk.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA256 {
    /** The lowercase hex HMAC-SHA256 of message under key. */
    public static String sha256_HMAC(String message, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(message.getBytes("UTF-8"))) {
            // Masking with 0xff turns a negative byte into its unsigned value, so -1 prints as
            // "ff"; each byte gives two characters, 64 in all.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
