package com.dralavo.commonutil.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 signatures, as lower-case hex: of a string (request signs, cache file names) and of a
 * file's bytes.
 */
public class SignUtil {

    public static String sign(String text) {
        if (text == null) {
            return "";
        }
        MessageDigest md = md5();
        return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The MD5 of the file's content, or "" when it can't be read. */
    public static String getFileMD5(File file) {
        MessageDigest md = md5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (IOException e) {
            LogUtil.error("SignUtil", "getFileMD5 " + file + ": " + e);
            return "";
        } finally {
            MediaTypeUtil.closeQuietly(in);
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
