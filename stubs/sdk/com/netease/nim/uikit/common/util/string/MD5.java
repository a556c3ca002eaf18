// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: MD5 hex digests.
package com.netease.nim.uikit.common.util.string;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of the UTF-8 bytes; null for null. */
    public static String getStringMD5(String value) {
        if (value == null) {
            return null;
        }
        return hex(md5().digest(value.getBytes(Charset.forName("UTF-8"))));
    }

    /** Lower-case hex of the file's bytes; null when it can't be read. */
    public static String getStreamMD5(String filePath) {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return hex(digest.digest());
    }
}
