package com.ixvera.ailove.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The form in which a password is sent: its SHA-256 in lower-case hex, never the password itself.
 */
public class PasswordHasher {

    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
