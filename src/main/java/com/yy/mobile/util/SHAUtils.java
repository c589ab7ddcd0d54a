package com.yy.mobile.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SHAUtils {

    /** The SHA-1 of a file's content, in lower-case hex. */
    public static String getFileSHAString(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
