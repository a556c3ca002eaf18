/*
 * Fetches gift effect animations and plays them as frame sequences in an ImageView. The list of
 * presents and the sending step come from a PresentDelegate. Each effect archive is downloaded
 * over HTTP into cacheDir, unzipped into a folder, and recorded in FileCache by URL. runSequence
 * then loads each folder's numbered PNG frames in order. The single instance shares several pieces
 * of state: preloadEntries and isRunning, guarded by lock, plus the downloadTask and loadTask
 * subscriptions. A preload runs at most once per version until setVersion sees a new number, and
 * any on-demand load cancels a running preload first.
 */
package com.netease.nim.uikit.session.present;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.file.FileCache;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.event.PresentEvent;
import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.model.PresentRecv;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PresentManager {
    /**
     * Set to true only when a preload completes with every listed present cached; setVersion
     * resets it to false.
     */
    private static final String KEY_PRESENT_PRELOADED = "KEY_PRESENT_PRELOADED";   // 是否完成礼物缓存
    /**
     * Holds the last version passed to setVersion; it reads as 0 when absent.
     */
    private static final String KEY_PRESENT_VERSION = "KEY_PRESENT_VERSION";   // 礼物版本
    public static final String TAG = PresentManager.class.getSimpleName();

    /**
     * Counts presents that were already cached or have finished downloading in the current
     * preload. It is reset at the start of each preload, updated under synchronized(this), and
     * compared with the list size on completion.
     */
    private int preloadCount = 0;  // 预加载计数
    /**
     * Set in addPreloadEntries and cleared by removePreloadEntries, a download error or
     * stopPreload. loadFromNetwork skips a present while it is true, and downloadFromNetwork stops
     * writing once it turns false.
     */
    private boolean isRunning = false;  // 是否正在运行(下载、解压等操作)
    /**
     * Subscription of the animation started by show; each show call replaces it, and stop or
     * stopPreload cancels it.
     */
    private Subscription loadTask;
    /**
     * Subscription of the preload pipeline; while it is non-null, isPreloading reports true. Only
     * stopPreload sets it back to null.
     */
    private Subscription downloadTask;
    /**
     * Guards preloadEntries and the writes to isRunning in the add, remove, error and stop paths.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Entries whose archives are being fetched; isPresentDownloading matches against them by URL.
     */
    private List<PresentLoadEntry> preloadEntries = new ArrayList<>();
    private PresentDelegate delegate;
    /**
     * Holds both the downloaded archives and the folders unzipped from them.
     */
    private File cacheDir = StorageUtils.getOwnCacheDirectory(NimUIKit.getContext(), NimUIKit.getContext().getPackageName() + "/cache/effect/");

    /**
     * Private constructor; the only instance is InstanceHolder.sInstance.
     */
    private PresentManager() {
    }

    /**
     * preload
     */
    private void preload(final List<Present> list) {
        // Presents that are already downloading or cached are filtered out, and cached ones are
        // counted along the way. The rest are downloaded, and each finished one is counted. On
        // completion the flag is set if the count reached the list size: with 5 presents, 3 cached
        // and 2 downloaded gives 5 >= 5. An error ends the stream through onError, so the
        // completion action never runs and the flag stays false.
        preloadCount = 0;
        downloadTask = Observable.from(list)
                .filter(new Func1<Present, Boolean>() {
                    @Override
                    public Boolean call(Present present) {
                        // 检测是否在缓存目录中
                        boolean isDownloading = isPresentDownloading(present.getEffect());
                        // getPresent also stores a found folder in FileCache as a side effect.
                        File file = getPresent(present);
                        boolean isLoaded = file != null;
                        synchronized (PresentManager.this) {
                            preloadCount += isLoaded ? 1 : 0;
                        }
                        log("check present preload :" + present.getName() + "download:[" + isDownloading + "] isloaded:[" + isLoaded + "]");
                        return !isDownloading && !isLoaded;
                    }
                })
                .concatMap(new Func1<Present, Observable<PresentLoadEntry>>() {
                    @Override
                    public Observable<PresentLoadEntry> call(Present present) {
                        return loadFromNetwork(present);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PresentLoadEntry>() {
                    @Override
                    public void call(PresentLoadEntry presentLoadEntry) {
                        log("download present[" + presentLoadEntry.present.getName() + "] finish");
                        synchronized (PresentManager.this) {
                            preloadCount++;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        log("preload present exception:" + throwable.getMessage());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        if (preloadCount >= list.size()) {
                            log("preload all present and commit sharedPreferences");
                            sharedPreferences().edit().putBoolean(KEY_PRESENT_PRELOADED, true).apply();
                        } else {
                            log("preload present oncompleted");
                        }
                    }
                });
    }

    /**
     * 礼物预下载完成
     */
    private boolean isPreloadFinished() {
        // Defaults to false, so the first run, or the first run after a version change, preloads.
        return sharedPreferences().getBoolean(KEY_PRESENT_PRELOADED, false);
    }

    private boolean isPreloading() {
        // Also true while a download started by load is running, because that path sets isRunning
        // too.
        return downloadTask != null || isRunning;
    }

    private boolean isRunning() {
        return isRunning;
    }

    /**
     * 加载礼物缓存
     */
    private Observable<PresentLoadEntry> loadFromCache(final Present present) {
        // Emits a single entry whose cacheFile is null when the present is not cached; load's
        // first() uses that null to fall through to the network source.
        return Observable.create(new Observable.OnSubscribe<PresentLoadEntry>() {
            @Override
            public void call(Subscriber<? super PresentLoadEntry> subscriber) {
                File file = getPresent(present);
                PresentLoadEntry entry = new PresentLoadEntry();
                entry.present = present;
                entry.cacheFile = file;
                entry.url = present.getEffect();
                subscriber.onNext(entry);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 从礼物远程下载并缓存
     */
    private Observable<PresentLoadEntry> loadFromNetwork(Present present) {
        // If the URL is already downloading or any download is running, the filter drops the
        // present and the stream completes with no item. Otherwise it registers the entry and
        // posts DL_START, then downloads and unzips the archive. Finally it deletes the archive,
        // unregisters the entry with DL_END and maps the URL to the folder.
        return Observable
                .just(present)
                .filter(new Func1<Present, Boolean>() {
                    @Override
                    public Boolean call(Present present) {
                        boolean isDownloading = isPresentDownloading(present.getEffect());

                        log("check present preload :" + present.getName() + "download:[" + isDownloading + "] isRunning:" + isRunning);
                        return !isDownloading && !isRunning;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Present, Observable<PresentLoadEntry>>() {
                    @Override
                    public Observable<PresentLoadEntry> call(Present present) {
                        PresentLoadEntry entry = new PresentLoadEntry();
                        entry.present = present;
                        entry.url = present.getEffect();
                        addPreloadEntries(entry);
                        return download(entry);
                    }
                })
                .flatMap(new Func1<PresentLoadEntry, Observable<PresentLoadEntry>>() {
                    @Override
                    public Observable<PresentLoadEntry> call(PresentLoadEntry presentLoadEntry) {
                        return decompress(presentLoadEntry);
                    }
                })
                .doOnNext(new Action1<PresentLoadEntry>() {
                    @Override
                    public void call(PresentLoadEntry presentLoadEntry) {
                        log("download present[" + presentLoadEntry.present.getName() + "] finish");
                        log("cache present entry:" + presentLoadEntry.cacheFile);

                        // The archive is only needed until it is unzipped. A failed delete is only
                        // logged and does not fail the entry.
                        if (presentLoadEntry.archive.exists()) {
                            if (!presentLoadEntry.archive.delete()) {
                                log("delete archive failed");
                            }
                        }
                        removePreloadEntries(presentLoadEntry);
                        // Lets the next getPresent call find the folder through the FileCache
                        // lookup directly.
                        FileCache.getInstance().cache(presentLoadEntry.url, presentLoadEntry.cacheFile.toString());
                    }
                });
    }

    private Observable<PresentLoadEntry> download(final PresentLoadEntry entry) {
        return Observable.create(new Observable.OnSubscribe<PresentLoadEntry>() {
            @Override
            public void call(Subscriber<? super PresentLoadEntry> subscriber) {
                log("download on thread:" + Thread.currentThread().getName());
                File archive;
                // The target keeps the URL's last path segment: for example "a/b/rose.zip" becomes
                // cacheDir/rose.zip.
                int index = entry.url.lastIndexOf("/");
                String fileName = entry.url.substring(index + 1);
                String target = cacheDir.getAbsolutePath() + "/" + fileName;
                try {
                    archive = downloadFromNetwork(entry.url, target);
                } catch (Exception exception) {
                    subscriber.onError(exception);
                    return;
                }

                // downloadFromNetwork either returns the file or throws, so the null branch is
                // only a guard.
                if (archive != null) {
                    entry.archive = archive;
                    subscriber.onNext(entry);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("download present failed"));
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                lock.lock();
                isRunning = false;
                preloadEntries.clear();
                lock.unlock();
            }
        });
    }

    private Observable<PresentLoadEntry> decompress(final PresentLoadEntry entry) {
        return Observable.create(new Observable.OnSubscribe<PresentLoadEntry>() {
            @Override
            public void call(Subscriber<? super PresentLoadEntry> subscriber) {
                log("decompress on thread:" + Thread.currentThread().getName());
                File cacheFile;
                try {
                    // Unzips next to the archive. The returned File becomes cacheFile, the folder
                    // that runSequence lists for frames.
                    cacheFile = FileUtil.unZipFile(entry.archive.getAbsolutePath(), entry.archive.getParent());
                } catch (IOException e) {
                    subscriber.onError(e);
                    return;
                }
                entry.cacheFile = cacheFile;
                subscriber.onNext(entry);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Sends a GET with 15 s connect and read timeouts and streams the body to target in 10 KB
     * chunks. It succeeds only when the bytes written equal the Content-Length.
     */
    private File downloadFromNetwork(String url, String target) throws Exception {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        HttpURLConnection con = null;
        log("downloadFromNetwork url:" + url + " fileName:" + target);
        try {
            URL u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.setDoInput(true);
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            con.connect();
            // HttpURLConnection returns -1 when the length is unknown; that can never equal the
            // written count, so such a download ends in the failure branch.
            int TotalBytes = con.getContentLength();
            int CurrentBytes = 0;
            // A non-200 status throws before any file is created.
            if (con.getResponseCode() != 200) {
                log("response code: " + con.getResponseCode());
                throw new Exception("download response code: " + con.getResponseCode());
            }
            File f = new File(target);
            if (!f.exists()) {
                if (f.createNewFile()) {
                    log("create file success");
                }
            }
            bis = new BufferedInputStream(con.getInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(f));
            byte[] buf = new byte[1024 * 10];
            int len = 0;
            while ((len = bis.read(buf)) > 0) {
                // Checked once per chunk: if stopPreload or an error clears isRunning, the loop
                // ends early. The short byte count then leads to the file being deleted and an
                // exception.
                if (isRunning()) {
                    bos.write(buf, 0, len);
                    CurrentBytes += len;
                } else {
                    break;
                }
            }
            // For example, a Content-Length of 30720 read as three full chunks of 10240 bytes
            // matches, so the file is returned.
            boolean done = TotalBytes == CurrentBytes;
            if (done) {
                log("good, download is finished.");
                return f;
            } else {
                log("download failed..");
                if (f.delete()) {
                    log("delete file: " + f.getName());
                }
                throw new Exception("download failed..");
            }
        } finally {
            if (bis != null) {
                bis.close();
            }
            if (bos != null) {
                bos.close();
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private void log(String string) {
        LogUtil.i(TAG, string);
    }

    /**
     * Marks a download as running and makes the URL visible to isPresentDownloading. DL_START is
     * posted only if some subscriber listens for PresentEvent, and the post happens while the lock
     * is held.
     */
    private void addPreloadEntries(PresentLoadEntry entry) {
        lock.lock();
        isRunning = true;
        preloadEntries.add(entry);
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.hasSubscriberForEvent(PresentEvent.class)) {
            eventBus.post(new PresentEvent(PresentEvent.TYPE_DL_START, entry.present));
        }
        log("start download present[" + entry.present.getName() + "]");
        log("addPreloadEntries preloadEntries length:" + preloadEntries.size());
        lock.unlock();
    }

    /**
     * The counterpart of addPreloadEntries: clears isRunning, drops the entry and posts DL_END.
     */
    private void removePreloadEntries(PresentLoadEntry entry) {
        lock.lock();
        isRunning = false;
        preloadEntries.remove(entry);
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.hasSubscriberForEvent(PresentEvent.class)) {
            eventBus.post(new PresentEvent(PresentEvent.TYPE_DL_END, entry.present));
        }
        log("removePreloadEntries preloadEntries length:" + preloadEntries.size());
        lock.unlock();
    }

    private Observable<Bitmap> runSequence(final File f) {
        File[] listFiles = f.listFiles();
        final String strFile = f.getAbsolutePath();
        return Observable.interval(0, 100, TimeUnit.MILLISECONDS, Schedulers.computation())
                .take(listFiles.length)
                .map(new Func1<Long, Bitmap>() {
                    @Override
                    public Bitmap call(Long aLong) {
                        StringBuilder builder = new StringBuilder();
                        String uri;
                        // Frame names are 1-based and padded to four digits: tick 0 gives
                        // 0001.png, tick 9 gives 0010.png, tick 99 gives 0100.png and tick 999
                        // gives 1000.png.
                        if (aLong < 9) {
                            uri = builder.append("file://").append(strFile).append(File.separator).append("000").append(aLong + 1).append(".png").toString();
                        } else if (aLong < 99) {
                            uri = builder.append("file://").append(strFile).append(File.separator).append("00").append(aLong + 1).append(".png").toString();
                        } else if (aLong < 999) {
                            uri = builder.append("file://").append(strFile).append(File.separator).append("0").append(aLong + 1).append(".png").toString();
                        } else {
                            uri = builder.append("file://").append(strFile).append(File.separator).append(aLong + 1).append(".png").toString();
                        }
                        return ImageLoader.getInstance().loadImageSync(uri);
                    }
                });
    }

    /**
     * The preferences file is named after the app package and opened in private mode.
     */
    private SharedPreferences sharedPreferences() {
        return NimUIKit.getContext().getSharedPreferences(NimUIKit.getContext().getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * First trusts the FileCache mapping if it points to an existing directory. Otherwise it
     * derives the folder from the URL's last segment without its extension, so "a/b/rose.zip"
     * gives cacheDir/rose, and remembers a hit in FileCache. It returns null when neither is
     * found.
     */
    private File getPresent(Present present) {
        String url = present.getEffect();
        String file = FileCache.getInstance().getValue(url);
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            if (f.exists() && f.isDirectory()) {
                return f;
            }
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        File presentDir = new File(cacheDir.getAbsolutePath() + File.separator + fileName);
        if (presentDir.exists()) {
            FileCache.getInstance().cache(url, presentDir.getAbsolutePath());
            return presentDir;
        }
        return null;
    }

    /**
     * Empties the directory recursively but keeps the directory itself. It keeps going after a
     * failed delete yet returns false, and returns true when listFiles gives null.
     */
    private boolean deleteContents(File dir) {
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    ok &= deleteContents(file);
                }
                ok &= file.delete();
            }
        }
        return ok;
    }

    /**
     * Makes a missing delegate fail at once with a NullPointerException instead of deeper inside a
     * stream.
     */
    private void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    /**
     * The holder class is initialized on the first call, and the JVM makes that initialization
     * thread-safe.
     */
    public static PresentManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 获取代理
     */
    public PresentDelegate getDelegate() {
        checkNotNull(delegate);
        return delegate;
    }

    /**
     * 是否正在下载
     */
    public boolean isPresentDownloading(String url) {
        // Scans the whole list under the lock; an entry with the same URL counts, and a null URL
        // only matches a null entry URL.
        lock.lock();
        boolean isDownloading = false;
        for (PresentLoadEntry entry : preloadEntries) {
            if (TextUtils.equals(url, entry.url)) {
                isDownloading = true;
            }
        }
        lock.unlock();
        return isDownloading;
    }

    /**
     * list present
     */
    public Observable<List<Present>> listPresent() {
        checkNotNull(delegate);
        return delegate.listPresent();
    }

    /**
     * list recv present
     */
    public Observable<List<PresentRecv>> listPresentRecv(String accid) {
        checkNotNull(delegate);
        return delegate.listRecvPresent(accid);
    }

    /**
     * 加载礼物
     */
    public Observable<PresentLoadEntry> load(Present present) {
        // An on-demand load takes priority, so any preload is cancelled and the download state is
        // reset before fetching.
        if (isPreloading()) {
            stopPreload();
        }
        // The network source is subscribed only if the cache entry is rejected. If
        // loadFromNetwork's filter drops the present, the stream is empty and first() signals
        // NoSuchElementException.
        return Observable.concat(loadFromCache(present), loadFromNetwork(present))
                .first(new Func1<PresentLoadEntry, Boolean>() {
                    @Override
                    public Boolean call(PresentLoadEntry entry) {
                        return entry.cacheFile != null;
                    }
                });
    }

    /**
     * 预加载
     */
    public void preload() {
        // Preloading happens only when it is not yet done for this version, the device is on Wi-Fi
        // and no preload or download is running.
        if (getInstance().isPreloadFinished()) {
            return;
        }
        if (!NetworkUtil.isWifi(NimUIKit.getContext())) {
            return;
        }
        if (getInstance().isPreloading()) {
            return;
        }
        checkNotNull(delegate);
        // The delegate's observable runs on whatever scheduler it chooses; its list is handed to
        // the private preload.
        delegate.listPresent().subscribe(new Action1<List<Present>>() {
            @Override
            public void call(List<Present> presents) {
                getInstance().preload(presents);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                log("list present failed :" + throwable.getMessage());
            }
        });
    }

    /**
     * 发送礼物
     */
    public Observable<PresentLoadEntry> send(final String targetId, final long channelId, Present present) {
        // The delegate is called on the main thread with the entry that holds the loaded folder.
        return load(present)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<PresentLoadEntry, Observable<PresentLoadEntry>>() {
                    @Override
                    public Observable<PresentLoadEntry> call(PresentLoadEntry presentLoadEntry) {
                        checkNotNull(delegate);
                        return delegate.sendPresent(targetId, channelId, presentLoadEntry);
                    }
                });
    }

    /**
     * 发送礼物
     */
    public Observable<PresentLoadEntry> send(final String accid, Present present) {
        // The two-argument form passes channelId 0.
        return send(accid, 0, present);
    }

    /**
     * 设置代理
     */
    public void setDelegate(PresentDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 设置版本号 与上个版本比较,若不同，更新缓存标示
     */
    public void setVersion(int version) {
        SharedPreferences sp = sharedPreferences();
        // Acts only when the version changes; a first call with 0 does nothing because the stored
        // value defaults to 0.
        if (version != sp.getInt(KEY_PRESENT_VERSION, 0)) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                // Clearing the flag lets the next preload call download again.
                editor.putBoolean(KEY_PRESENT_PRELOADED, false);
                editor.putInt(KEY_PRESENT_VERSION, version).apply();
            }
            if (cacheDir.exists()) {
                // Without external storage the folder is the app's whole cache, which holds other
                // files too; only the effect folder itself is emptied.
                if (!cacheDir.getName().equals("effect") || !deleteContents(cacheDir)) {
                    log("clear present failed");
                }
            }

            // getDelegate throws if no delegate is set, so on a version change setDelegate must
            // have been called first.
            FileCache.getInstance().removeValue(getDelegate().getPresentKey());
        }
    }

    public void show(Present present, ImageView imageView) {
        // Only the latest animation is tracked: a second show overwrites loadTask, and stop
        // cancels only that one.
        loadTask = load(present)
                .flatMap(new Func1<PresentLoadEntry, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(PresentLoadEntry presentLoadEntry) {
                        return runSequence(presentLoadEntry.cacheFile);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageSubscriber(imageView));
    }

    public void show(PresentLoadEntry entry, ImageView imageView) {
        // Plays an entry that is already loaded, without checking the cache or the network.
        loadTask = runSequence(entry.cacheFile)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImageSubscriber(imageView));
    }

    public void stop(ImageView imageView) {
        // Cancels the current animation and clears the view even if nothing was playing.
        if (loadTask != null && !loadTask.isUnsubscribed()) {
            loadTask.unsubscribe();
            loadTask = null;
        }
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }

    /**
     * A download loop still in progress sees isRunning turn false and aborts. DL_END is posted for
     * each pending entry before the list is cleared.
     */
    public void stopPreload() {
        if (downloadTask != null && !downloadTask.isUnsubscribed()) {
            downloadTask.unsubscribe();
        }
        if (loadTask != null && !loadTask.isUnsubscribed()) {
            loadTask.unsubscribe();
        }
        lock.lock();
        loadTask = null;
        downloadTask = null;
        isRunning = false;
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.hasSubscriberForEvent(PresentEvent.class)) {
            for (PresentLoadEntry presentLoadEntry : preloadEntries) {
                eventBus.post(new PresentEvent(PresentEvent.TYPE_DL_END, presentLoadEntry.present));
            }
        }
        preloadEntries.clear();
        lock.unlock();
    }

    /**
     * Holder idiom: the instance is created only when getInstance first touches this class.
     */
    static class InstanceHolder {
        final static PresentManager sInstance = new PresentManager();
    }

    /**
     * Shows each frame in the view and clears it on completion or error, so the last frame does
     * not stay on screen.
     */
    private class ImageSubscriber extends Subscriber<Bitmap> {
        private ImageView view;

        private ImageSubscriber(ImageView view) {
            this.view = view;
        }

        @Override
        public void onCompleted() {
            // release resource
            if (view != null) {
                view.setImageBitmap(null);
            }
        }

        @Override
        public void onError(Throwable e) {
            log("onError error:" + e.getMessage());
            if (view != null) {
                view.setImageBitmap(null);
            }
            e.printStackTrace();
        }

        @Override
        public void onNext(Bitmap bitmap) {
            // display bitmap
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
