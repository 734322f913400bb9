/*
 * Digests the UTF-8 bytes of a string with SHA-256 and returns 64 lowercase hex characters; any
 * failure, including a null string, surfaces as an IllegalStateException.
 */
package com.example.likun.utils;

import java.security.MessageDigest;

/** One-way digest (SHA-256, hex) of what is kept on the device. */
public class Security {

    public String Encryption(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
