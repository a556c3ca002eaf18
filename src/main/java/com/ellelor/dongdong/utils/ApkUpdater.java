/*
 * Downloads an upgrade APK into the app's own cache directory, records where it landed, and hands
 * it to the system package installer. checkUpgrade asks the server for version info. download
 * streams the file into a fixed temporary file and then renames it after the URL's last path
 * segment. isDownloaded and installApk read back the path that download stored. The FileCache
 * entries "UpgradeUrl" and "ApkPath" link these steps, so installApk does nothing until download
 * or isDownloaded has stored a path.
 */
package com.ellelor.dongdong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ellelor.dongdong.activity.CheckUpgradeActivity;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ProgressCallback;
import com.ellelor.dongdong.api.ServerApi2;
import com.netease.nim.uikit.common.util.file.FileCache;

import java.io.File;
import java.io.IOException;

public class ApkUpdater {

    /**
     * Receives the outcome of checkUpgrade; downloadUrl is null when the request failed or the
     * reply carried no upgrade info.
     */
    public interface CheckCallback {
        void onResult(int state, String downloadUrl);
    }

    /**
     * Listener for download: onProgress may fire many times before onFinished or onFailed.
     */
    public interface DownloadListener {
        void onFinished();
        void onFailed(int error);
        void onProgress(long progress, long total);
    }

    /**
     * Created on the first getInstance call; later calls ignore their Context argument and return
     * this same object.
     */
    private static ApkUpdater instance;

    private String downloadDir;
    private Context context;
    private int state; // 0 idle, 1 started, 2 downloading, 3 finish, 4 error

    private ApkUpdater(Context context) {
        // The application context is kept so that the static instance does not hold on to the
        // caller's Activity.
        this.context = context.getApplicationContext();
        this.state = 0;
        this.downloadDir = buildDownloadDir();
    }

    public static ApkUpdater getInstance(Context context) {
        if (instance == null) {
            instance =new ApkUpdater(context);
        }
        return instance;
    }

    private void moveFile(File srcFile, String destFilePath) {
        srcFile.renameTo(new File(destFilePath));
    }

    /**
     * "ApkPath" is read back later by deleteOldApk, installApk and isDownloaded.
     */
    private void cacheUpgradeInfo(String url, String apkPath) {
        FileCache.getInstance().cache("UpgradeUrl", url);
        FileCache.getInstance().cache("ApkPath", apkPath);
    }

    /**
     * The path ends in "/" so that file names can be appended directly, as in downloadDir +
     * "app.apk".
     */
    private String buildDownloadDir() {
        return com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, context.getPackageName()+"/cache/apk/").getAbsolutePath()+"/";
    }

    /**
     * Takes everything after the last "/", so "a/b/app-2.apk" gives "app-2.apk"; a string with no
     * "/" comes back whole, because lastIndexOf yields -1 and substring then starts at 0.
     */
    private String fileNameFrom(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Removes the APK that the previous download recorded; an empty or absent entry means there is
     * nothing to delete.
     */
    private void deleteOldApk() {
        String apkPath = FileCache.getInstance().getValue("ApkPath");
        if (TextUtils.isEmpty(apkPath)) return;
        File file = new File(apkPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The temp name is fixed, so each new download replaces the previous attempt's partial file.
     */
    private void deleteTempFile() {
        String tempFilePath = downloadDir + "dongdong" + ".tmp";
        File file = new File(tempFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deleting first means the download starts from an empty file instead of leftovers. A failure
     * to create the file is only logged, and the File is returned either way.
     */
    private File createTempFile() {
        deleteTempFile();
        String tempFilePath = downloadDir + "dongdong" + ".tmp";
        File file = new File(tempFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public int getState() {
        return this.state;
    }

    // result: 0 without upgrade info, 2 when the upgrade type is 1, otherwise 1
    public void checkUpgrade(final CheckCallback callback) {
        // A failed request reports 0, the same as a reply without upgrade info, so callers cannot
        // tell the two apart.
        ServerApi2.checkVersion(new Callback<CheckUpgradeActivity.UpgradeInfo>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null) {
                    callback.onResult(0, null);
                }
            }

            @Override
            public void onSuccess(CheckUpgradeActivity.UpgradeInfo upgradeInfo) {
                int result = 0;
                String url = null;
                if (upgradeInfo != null) {
                    // For example, type 1 gives 2 and any other type gives 1.
                    result = upgradeInfo.type == 1 ? 2 : 1;
                    url = upgradeInfo.url;
                }
                if (callback != null) {
                    callback.onResult(result, url);
                }
            }
        });
    }

    public void download(final String url, final DownloadListener listener) {
        // The state stays 1 until the first progress callback moves it to 2.
        state = 1;
        // delete old apk if any
        deleteOldApk();
        // createTempFile runs before the request starts, so the temp file is wiped and recreated
        // on the calling thread.
        ServerApi2.downloadFile(url, createTempFile(), new ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                String fileName = fileNameFrom(url);
                if (fileName != null) {
                    // The finished file is named after the URL, which is the name isDownloaded
                    // later looks for.
                    String destPath = downloadDir + fileName;
                    moveFile(file, destPath);
                    cacheUpgradeInfo(url, destPath);
                }
                state = 3;
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onFailure(int errno) {
                state = 4;
                if (listener != null) {
                    listener.onFailed(errno);
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                state = 2;
                if (listener != null) {
                    listener.onProgress(progress, total);
                }
            }
        });
    }

    /**
     * Only the suffix is tested, case-sensitively: "a/b/app.apk" passes, while "app.APK" and
     * "app.apk?v=2" do not.
     */
    public boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.endsWith("apk")) {
            return false;
        }
        return true;
    }

    public void installApk() {
        String apkPath = FileCache.getInstance().getValue("ApkPath");
        // Nothing happens unless download or isDownloaded has cached a path.
        if (TextUtils.isEmpty(apkPath)) return;
        File apkFile = new File(apkPath);
        if (apkFile == null) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(context, "com.ellelor.dongdong.fileProvider", apkFile);
        } else {
            data = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Looks for the file named after the URL in downloadDir. If the file exists but no path is
     * cached, the cache is filled in so installApk can use it; if the file is missing, any
     * previously recorded APK is deleted.
     */
    public boolean isDownloaded(String url) {
        String fileName = fileNameFrom(url);
        if (fileName == null) {
            return false;
        }
        String path = downloadDir + fileName;
        File file = new File(path);

        boolean exists = file.exists();
        if (TextUtils.isEmpty(FileCache.getInstance().getValue("ApkPath")) && exists) {
            cacheUpgradeInfo(url, path);
        }
        if (exists) {
            return true;
        } else {
            deleteOldApk();
            return false;
        }
    }
}
