/*
 * Keeps small string values on disk under string keys in a DiskLruCache, reached through one
 * lazily created instance. Keys are turned into lowercase hex MD5 before use, so any string maps
 * to a valid entry name. init must run first; until then, or if opening failed, cache and
 * removeValue do nothing and getValue returns null. IO errors are printed and swallowed, so
 * callers never see them.
 */
package com.netease.nim.uikit.common.util.file;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jakewharton.disklrucache.DiskLruCache;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.IOException;
import java.security.MessageDigest;

public class FileCache {
    private static FileCache sFileCache = null;
    /**
     * Passed to DiskLruCache as the app version, so a new version code makes the library discard
     * the old entries. Falls back to 1 if the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    private DiskLruCache diskLruCache;

    public static FileCache getInstance() {
        if (sFileCache == null) {
            sFileCache = new FileCache();
        }
        return sFileCache;
    }

    /**
     * Hashes the string's bytes in the platform default charset; each of the 16 digest bytes gives
     * two chars, so the result has 32 chars. Returns null if hashing throws.
     */
    public static final String md5(final String s) {
        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The high nibble; masking with 0xf also drops the sign-extended bits of a
                // negative byte, e.g. byte 0xAB gives 'a' then 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void cache(String key, String value) {
        if (diskLruCache != null) {
            try {
                // edit returns null while another editor has the same entry open, in which case
                // nothing is written. Index 0 is the only value slot, as init opens with one value
                // per entry.
                DiskLruCache.Editor editor = diskLruCache.edit(md5(key));
                if (editor != null) {
                    editor.set(0, value);
                    editor.commit();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getValue(String key) {
        String value = null;
        if (diskLruCache != null) {
            try {
                DiskLruCache.Snapshot snapShot = diskLruCache.get(md5(key));
                if (snapShot != null) {
                    // Reads the single value slot; the method returns null for a missing key, an
                    // unopened cache or a read error.
                    value = snapShot.getString(0);
                    snapShot.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public void init(Context context) {
        try {
            // Opens the cache in the package's own directory under the app cache location, one
            // value per entry, with a 10 KB limit (10 * 1024 bytes) past which least recently used
            // entries are evicted.
            diskLruCache = DiskLruCache.open(StorageUtils.getOwnCacheDirectory(
                    context, context.getPackageName() + "/cache/files/"),
                    getAppVersionCode(context), 1, 10 * 1024L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void removeValue(String key) {
        if (diskLruCache != null) {
            try {
                diskLruCache.remove(md5(key));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
