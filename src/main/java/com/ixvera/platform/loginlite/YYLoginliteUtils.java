/*
 * Hashes a password with SHA-1 and returns the 20-byte digest as a 40-character lowercase hex
 * string, or null if anything throws, such as a null password.
 */
package com.ixvera.platform.loginlite;

import java.security.MessageDigest;

public final class YYLoginliteUtils {
    private YYLoginliteUtils() {

    }

    public static String getPasswdSha1(String passwd) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("sha-1");
            byte bytes[] = passwd.getBytes();
            final int l = passwd.getBytes().length;
            // An empty password skips update and yields the digest of empty input.
            if (l > 0) {
                messagedigest.update(bytes, 0, l);
            }
            byte[] buf = messagedigest.digest();

            String hexChars = "0123456789abcdef";
            byte[] out = new byte[40];
            for (int i = 0; i < 20; i++) {
                // Masking with 0xf0 before shifting keeps the sign bit of negative bytes out; byte
                // 0xA3 becomes 'a' then '3'.
                out[i * 2] = (byte) hexChars.charAt((buf[i] & 0xf0) >> 4);
                out[i * 2 + 1] = (byte) hexChars.charAt(buf[i] & 0xf);
            }

            return new String(out);
        } catch (Exception exception) {
            AuthCore.sLog.i(AuthCore.TAG, "YYLoginliteUtils.getPasswdSha1 exception: " + exception);
            return null;
        }
    }
}
