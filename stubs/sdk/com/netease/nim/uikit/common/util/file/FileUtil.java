// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: file name and zip
// helpers.
package com.netease.nim.uikit.common.util.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    /** The text after the last dot of the name, or "" when there is none. */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        return dot > slash && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }

    public static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Unpacks the archive into targetDir and returns the folder it unpacked to: the top folder of
     * its entries (an effect "rose.zip" holding "rose/0001.png..." gives targetDir/rose), or
     * targetDir itself when the entries lie loose.
     */
    public static File unZipFile(String zipPath, String targetDir) throws IOException {
        File root = new File(targetDir);
        String top = null;
        boolean loose = false;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                int slash = entry.getName().indexOf('/');
                if (slash < 0) {
                    loose = true;
                } else if (top == null) {
                    top = entry.getName().substring(0, slash);
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        return loose || top == null ? root : new File(root, top);
    }
}
