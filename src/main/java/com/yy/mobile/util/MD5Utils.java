package com.yy.mobile.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of strings and files, as lower-case hex or Base64.
 */
public class MD5Utils {

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The digest of the file, null when it cannot be read. */
    private static byte[] fileDigest(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return md.digest();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMD5String(String s) {
        return hex(md5().digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** Hex MD5 of the file, "" when it cannot be read. */
    public static String fileMd5(File file) {
        byte[] digest = fileDigest(file);
        return digest == null ? "" : hex(digest);
    }

    public static String getFileMd5String(String path) {
        return path == null ? "" : fileMd5(new File(path));
    }

    public static String getFileMD5Base64String(File file) {
        byte[] digest = fileDigest(file);
        return digest == null ? "" : Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
