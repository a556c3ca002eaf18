package com.ellelor.dongdong.report;

import android.database.sqlite.SQLiteDatabase;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.home.AvChatController;
import com.ellelor.dongdong.model.ScreenshotModel;
import com.ellelor.dongdong.utils.BitmapUtils;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.ellelor.dongdong.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.CupboardFactory;

import org.apache.http.Header;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Takes call snapshots, compresses them and stores them as rows. Later it uploads them as one zip
 * per channel and deletes the local images and rows after each attempt.
 */
public class ScreenshotReporter extends PersistentQueue<ScreenshotModel> {
    public static ScreenshotReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected ScreenshotReporter() {
        super(ScreenshotModel.class);
    }

    @Override
    protected void handle(ScreenshotModel data) {
        // Every snapshot is stored with no duplicate check.
        SQLiteDatabase db = UserSession.getDbHelper().getWritableDatabase();
        CupboardFactory.cupboard().withDatabase(db).put(data);
        Logger.d("saveToDB ScreenshotModel:" + data);
    }

    /**
     * Nothing is stored when the snapshot fails. Compression runs asynchronously, so the row
     * appears later than this call.
     */
    public void captureScreenshot(final String accid, final String channelId) {
        AvChatController.getInstance().takeSnapshot(accid, new AvChatController.SnapshotListener() {
            @Override
            public void onSnapshotTaken(String account, boolean success, String file) {
                Logger.d("onTakeSnapshotResult account：" + account + " success:" + success + " file:" + file);
                if (success) {
                    BitmapUtils.compressImageAsync(file).subscribe(new Action1<String>() {
                        @Override
                        public void call(String imagePath) {
                            ScreenshotModel data = new ScreenshotModel();
                            data.accid = accid;
                            data.channelId = channelId;
                            data.imagePath = imagePath;
                            handle(data);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void handleAll(List<ScreenshotModel> models) {
        Logger.d("ScreenReporter upload:" + models);
        // Groups rows by channelId. A null channelId forms its own group.
        Map<String, List<ScreenshotModel>> map = new HashMap<>();
        for (ScreenshotModel m : models) {
            if (!map.containsKey(m.channelId)) {
                List<ScreenshotModel> list = new ArrayList<>();
                list.add(m);
                map.put(m.channelId, list);
            } else {
                map.get(m.channelId).add(m);
            }
        }

        // Zip files are written under the directory returned for "<package>/cache/screen/".
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(UserSession.getContext(), UserSession.getContext().getPackageName() + "/cache/screen/");

        // One zip archive per channel
        for (final Map.Entry<String, List<ScreenshotModel>> entry : map.entrySet()) {
            // The zip file is named "<channelId>.zip".
            final File zipFile = new File(cacheDir.getAbsolutePath() + File.separator + entry.getKey() + ".zip");

            zipScreenshots(entry.getValue(), zipFile)
                    .filter(new Func1<File, Boolean>() {
                        @Override
                        public Boolean call(File file) {
                            return file != null && file.exists();
                        }
                    })
                    .subscribe(new Subscriber<File>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // When zipping fails the screenshots are deleted without being
                            // uploaded.
                            deleteScreenshots(entry.getValue());
                        }

                        @Override
                        public void onNext(File file) {
                            Logger.d("ScreenReporter zip finished file:" + file);
                            uploadZip(entry.getKey(), entry.getValue(), file);
                        }
                    });
        }
    }

    /**
     * Zipping starts on subscribe and runs on the computation scheduler. Results arrive on the
     * main thread, where the upload and deletions run.
     */
    private Observable<File> zipScreenshots(final List<ScreenshotModel> models, final File zipFile) {
        final List<File> files = new ArrayList<>();
        for (ScreenshotModel model : models) {
            files.add(new File(model.imagePath));
        }

        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    ZipUtils.zip(files, zipFile);
                    subscriber.onNext(zipFile);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void uploadZip(final String channelId, final List<ScreenshotModel> models, final File zipFile) {
        Logger.d("ScreenReporter doUpload channelId:" + channelId + " filePath:" + zipFile);
        AsyncHttpResponseHandler callback = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.d("ScreenReporter doUpload onSuccess");
                // The zip is deleted whether the upload succeeds or fails; there is no retry.
                deleteFile(zipFile);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.d("ScreenReporter doUpload onFailure");
                deleteFile(zipFile);
            }
        };

        try {
            RequestParams params = new RequestParams();
            params.put("accid", UserSession.getAccid());
            params.put("channelId", channelId);
            params.put("file", zipFile);
            HttpRequestUtils.postRequest("https://www.app-server.example/api/facade/disc/uploadZip", params, callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs as soon as the request is queued or FileNotFoundException is caught, before any
            // result arrives. Images and rows are removed even if the upload later fails.
            deleteScreenshots(models);
        }
    }

    /**
     * Removes both the image file and its database row for every model.
     */
    private void deleteScreenshots(final List<ScreenshotModel> models) {
        for (ScreenshotModel model : models) {
            File f = new File(model.imagePath);
            if (f.exists()) {
                f.delete();
            }

            SQLiteDatabase db = UserSession.getDbHelper().getWritableDatabase();
            CupboardFactory.cupboard().withDatabase(db).delete(model);
        }
    }

    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Reads every stored screenshot row from the database instead of using the parent's flush.
     */
    @Override
    public void flush() {
        SQLiteDatabase db = UserSession.getDbHelper().getWritableDatabase();
        List<ScreenshotModel> models = CupboardFactory.cupboard().withDatabase(db).query(ScreenshotModel.class).list();

        // An empty table uploads nothing.
        if (models.size() > 0) {
            handleAll(models);
        }
    }

    static class SingletonHolder {
        static final ScreenshotReporter INSTANCE = new ScreenshotReporter();
    }
}
