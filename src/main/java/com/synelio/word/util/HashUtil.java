/*
 * Hashes text with MD5 into a lowercase hex string.
 */
package com.synelio.word.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /**
     * MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits; the virus database stores its
     * signature hashes in this form.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0-255, so byte -1 prints as "ff" instead of
                // a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run; if it
            // does, the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
