/*
 * Loads images for an ImageView or a LoadListener through three tiers: a memory cache keyed by url
 * plus image type, a two-thread disk executor running DiskLoaderRunnable, and a network tier in
 * which TaskScheduler feeds NetworkLoaderRunnable tasks into the network executor. Network results
 * are queued to DiskSaveRunnable for writing to disk, put in memory, and delivered on the main
 * thread through a Handler. The TaskScheduler and DiskSaveRunnable loops are started on the
 * network executor by the constructor and hold two of its threads while they run. A result is
 * applied to a view only while the view's tag still equals the task's url, so rebound views are
 * not overwritten.
 */
package org.velreren.basecore.imageloader.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.BaseImageLoader;
import org.velreren.basecore.imageloader.BitmapUtil;
import org.velreren.basecore.imageloader.ImageLog;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.StreamFetcher;
import org.velreren.basecore.imageloader.network.OkHttpStreamFetcher;
import org.velreren.basecore.imageloader.gif.ImageDrawable;
import org.velreren.basecore.imageloader.gif.decoder.GifDecoder;

/**
 * Implements BaseImageLoader's load hooks on top of its memoryCache, tracker and fetch counters,
 * with the executors, scheduler, save queue and disk cache built here.
 */
public class LegacyImageLoaderImpl extends BaseImageLoader {
    private final String tag = "LegacyImageLoaderImpl";
    private final ThreadFactory diskThreadFactory;
    private final ThreadFactory networkThreadFactory;
    private final TaskExecutor networkExecutor;
    private final TaskExecutor diskExecutor;
    /**
     * Shared by both executors, so the 40-entry limit applies to disk and network tasks together.
     */
    private Map<String, LoadTask> pendingTasks;
    private TaskScheduler taskScheduler;
    private Handler mainHandler;
    /**
     * Single consumer that writes finished images to disk off the loading threads.
     */
    private DiskSaveRunnable saveQueue;
    private StreamFetcher downloader;
    private DiskCache diskCache;

    /**
     * Order matters: both executors must exist before the scheduler and save loops are submitted,
     * and the scheduler reads networkExecutor's queue, so it cannot start earlier.
     */
    public LegacyImageLoaderImpl(ThreadPool pool, OkHttpClient client) {
        super(pool);

        diskThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "LegacyImageLoaderImpl:disk:" + threadCount.getAndIncrement());
            }
        };
        networkThreadFactory = new ThreadFactory() {
            private final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "LegacyImageLoaderImpl:network:" + threadCount.getAndIncrement());
            }
        };
        // keeps only the 40 most recently added entries
        pendingTasks = new LinkedHashMap<String, LoadTask>() {
            private static final long serialVersionUID = -3664050382241914314L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, LoadTask> eldest) {
                return size() > 40;
            }
        };

        // With both threads busy and 40 loads queued, the next submit drops the oldest queued disk
        // load; that task never runs, so its view and listener get no callback.
        diskExecutor = new TaskExecutor(
                /** core pool size **/
                2,
                /** max pool size **/
                2,
                /** keep-alive time **/
                2, TimeUnit.SECONDS,
                /** use a queue for storing tasks temporarily if core threads are all busy **/
                new LinkedBlockingQueue<Runnable>(40),
                /** specify a factory for threads to be used. factory is useful for tracing/logging **/
                diskThreadFactory,
                /**
                 * policy for rejected tasks:
                 * `DiscardOldestPolicy` drops the oldest task in the queue and then tries the new task again.
                 */
                new ThreadPoolExecutor.DiscardOldestPolicy(),
                pendingTasks
        );

        // Ten threads, but the scheduler and save loops keep two busy while they run, leaving
        // eight for downloads. The one-slot queue is what TaskScheduler polls: once it is full,
        // the scheduler stops dispatching and sleeps instead of letting DiscardOldestPolicy evict
        // work.
        networkExecutor = new TaskExecutor(
                /** core pool size **/
                10,
                /** max pool size **/
                10,
                /** keep-alive time **/
                2, TimeUnit.SECONDS,
                /** use a queue for storing tasks temporarily if core threads are all busy **/
                new LinkedBlockingQueue<Runnable>(1),
                /** specify a factory for threads to be used. factory is useful for tracing/logging **/
                networkThreadFactory,
                /**
                 * policy for rejected tasks:
                 * `DiscardOldestPolicy` drops the oldest task in the queue and then tries the new task again.
                 */
                new ThreadPoolExecutor.DiscardOldestPolicy(),
                pendingTasks
        );
        taskScheduler = new TaskScheduler();
        saveQueue = new DiskSaveRunnable();
        diskCache = new DiskCache();

        this.downloader = new OkHttpStreamFetcher(client);

        // Idle threads in either pool exit after the 2-second keep-alive; the two long-running
        // loops never go idle, so their threads stay.
        diskExecutor.allowCoreThreadTimeOut(true);
        networkExecutor.allowCoreThreadTimeOut(true);
        // The first two submits start new core threads because the pool has fewer than ten, so
        // neither loop waits in the one-slot queue.
        networkExecutor.execute(taskScheduler);
        networkExecutor.execute(saveQueue);
        // Used to post doGetRawData's network results onto the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Chooses the decoder by the requested type, not by the bytes: GIF gives an ImageDrawable,
     * every other type gives a Bitmap from BitmapUtil. Returns null when decoding yields nothing
     * or throws. Closes the stream in every case, so callers must not read it afterwards.
     */
    private ResultHolder parseBitmap(InputStream stream, ImageType type, final Context context) {
        ResultHolder holder = null;
        try {
            if (!type.equals(ImageType.GIF)) {
                Bitmap bitmap = BitmapUtil.decodeStream(context, stream);
                if (bitmap != null) {
                    holder = new ResultHolder();
                    holder.setValue(bitmap);
                }
            } else if (type.equals(ImageType.GIF)) {
                ImageDrawable drawable = new GifDecoder(context).decode(stream, 0, 0);
                if (drawable != null) {
                    holder = new ResultHolder();
                    holder.setValue(drawable);
                }
            }
        } catch (Exception e) {
            ImageLog.error(tag, "imageDownloader parserImage exception ", e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ImageLog.verbose("imageDownloader", " parseImage   输入流is关闭失败！");
                }
            }
        }
        return holder;
    }

    /**
     * The key is the url followed by the type's string form, so one url loaded as JPG and as
     * CIRCLE occupies two separate entries.
     */
    private ResultHolder<?> getFromMemory(String url, ImageType type) {
        String key = url + type;
        return memoryCache.get(key);
    }

    /**
     * Stores a bitmap under the JPG key with size level 0, the key that doGetRawData's
     * NETWORK_AND_CACHE lookup reads, and queues the same holder for a disk write.
     */
    private void cacheBitmap(Context context, String url, Bitmap bitmap) {
        if (context == null || TextUtils.isEmpty(url) || bitmap == null) {
            return;
        }
        ResultHolder cache = new ResultHolder();
        cache.setValue(bitmap);
        saveQueue.enqueue(context, url, cache, ImageType.JPG, 0);
        putMemory(url, cache, ImageType.JPG);
    }

    private void putMemory(String url, ResultHolder<?> result, ImageType type) {
        String key = url + type;
        memoryCache.put(key, result);
    }

    private class DiskSaveRunnable implements Runnable {
        /**
         * Bounded to 20; enqueue trims to make room, so the newest saves win.
         */
        private LinkedBlockingDeque<SaveTask> queue = new LinkedBlockingDeque<>(20);
        private Boolean stopped = false;

        /**
         * Blocks on takeFirst until a save arrives, then writes it on this thread at Android
         * background priority (10).
         */
        @Override
        public void run() {
            Process.setThreadPriority(10);
            while (!stopped) {
                try {
                    SaveTask task = queue.takeFirst();
                    if (task != null) {
                        diskCache.saveBitmap(task.context,
                                task.url, task.result, task.format, task.size);
                    }
                } catch (final InterruptedException e) {
                    // An interrupt while not stopped is swallowed and the loop keeps waiting; only
                    // a stopped loop exits and restores the interrupt flag.
                    if (stopped) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        /**
         * Callable from any loader thread. A null url or result is ignored. The trim and the
         * append are separate steps, so a concurrent producer can still fill the deque; addLast
         * then throws, the catch swallows it, and that save is skipped.
         */
        void enqueue(final Context context, final String url,
                     final ResultHolder<?> result, final ImageType type, final int sizeLevel) {
            try {
                if (url == null || result == null) {
                    return;
                }
                SaveTask task = new SaveTask(context, url, result, type, sizeLevel);
                // drop the oldest pending saves when the queue is full
                while (queue.size() >= 20) {
                    queue.removeFirst();
                }
                queue.addLast(task);
            } catch (Exception ignored) {
            }
        }

        /**
         * Holds everything DiskCache.saveBitmap needs. The Context reference stays alive until the
         * save runs.
         */
        class SaveTask {
            private Context context;
            private String url;
            private ResultHolder<?> result;
            private ImageType format;
            private int size;

            public SaveTask(Context context, String url, ResultHolder<?> result, ImageType format, int size) {
                this.context = context;
                this.url = url;
                this.result = result;
                this.format = format;
                this.size = size;
            }
        }
    }

    /**
     * Decides which network task runs next. pending holds the newest requests whose views may
     * still show them. deferred holds demoted tasks, newest first, and feeds the executor only
     * when pending is empty.
     */
    private class TaskScheduler implements Runnable {
        private final Object lock = new Object();
        /**
         * Volatile so run can read it without the lock; writes go through setPause.
         */
        private volatile boolean paused = false;

        /**
         * Resuming wakes a loop parked in waitForResume. Pausing takes effect at the loop's next
         * pass and does not stop tasks already handed to the executor.
         */
        private void setPause(boolean pause) {
            synchronized (lock) {
                this.paused = pause;
            }

            if (!pause) {
                notifyResume();
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(10);
            // Each pass dispatches at most one task, or demotes one, or sleeps or waits.
            while (!stopped) {
                try {
                    if (paused) {
                        ImageLog.verbose("MessageMonitor", "run wait pause cancel");
                        waitForResume();
                    } else {
                        // Waits in 40 ms steps while the executor's single queue slot is taken, so
                        // tasks stay here where they can still be reordered or deferred.
                        if (networkExecutor.getQueue().remainingCapacity() < 1) {
                            ImageLog.verbose("MessageMonitor", "run sleep 40ms");
                            Thread.sleep(40L);
                        } else {
                            // tasks whose view no longer shows their url are moved to the deferred queue
                            Runnable task;
                            int hiSize = pending.size();
                            int lowSize = deferred.size();
                            // If the head of pending no longer shows its url, it moves to the
                            // front of deferred and nothing runs this pass. Example: pending [A,
                            // B] with A's view recycled yields deferred [A] and pending [B], and B
                            // is checked next pass. Url-only tasks are never view-valid, so they
                            // always pass through deferred.
                            if (hiSize > 0) {
                                task = pending.takeFirst();
                                // The cast assumes only NetworkLoaderRunnable instances are
                                // enqueued, as processLocalLoad does.
                                if (!((NetworkLoaderRunnable) task).isViewValid()) {
                                    while (deferred.size() >= 10) {
                                        deferred.removeLast();
                                    }
                                    deferred.offerFirst(task);
                                    task = null;
                                }
                            } else if (lowSize > 0) {
                                // Takes the most recently deferred task, which runs without any
                                // view check.
                                task = deferred.takeFirst();
                            } else {
                                // Both deques are empty, so this blocks until enqueue supplies a
                                // task. While blocked, a pause request is not seen until the next
                                // task arrives.
                                task = pending.takeFirst();
                                if (!((NetworkLoaderRunnable) task).isViewValid()) {
                                    while (deferred.size() >= 10) {
                                        deferred.removeLast();
                                    }
                                    deferred.offerFirst(task);
                                    task = null;
                                }
                            }

                            if (task != null) {
                                networkExecutor.execute(task);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    if (stopped) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        /**
         * Re-checks paused under the lock, so a resume that lands between run's unlocked check and
         * this wait is not lost.
         */
        void waitForResume() throws InterruptedException {
            synchronized (lock) {
                if (paused) {
                    lock.wait();
                }
            }
        }

        void notifyResume() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Keeps pending at ten or fewer by moving its oldest entries to the front of deferred,
         * which is itself trimmed from the tail. Example: with ten pending, an eleventh request
         * demotes the oldest, leaving ten pending. When deferred is also full, its oldest task is
         * dropped and never called back.
         */
        void enqueue(final Runnable runnable) {
            try {
                while (pending.size() >= 10) {
                    Runnable task = pending.removeFirst();
                    if (task != null) {
                        while (deferred.size() >= 10) {
                            deferred.removeLast();
                        }
                        deferred.offerFirst(task);
                    }
                }
                pending.addLast(runnable);
            } catch (Exception ignored) {
            }
        }

        private boolean stopped = false;
        /**
         * Capacity 11 is one above the size of 10 that the code trims both deques to.
         */
        private LinkedBlockingDeque<Runnable> pending = new LinkedBlockingDeque<>(11);
        private LinkedBlockingDeque<Runnable> deferred = new LinkedBlockingDeque<>(11);
    }

    /**
     * Shared state for disk and network loads. The view is held weakly so a queued task does not
     * keep it alive. viewRef is only set together with url, so code that finds viewRef non-null
     * may use url directly.
     */
    private static class BaseLoadRunnable extends LoadTask {
        protected WeakReference<ImageView> viewRef = null;
        protected String url = null;
        protected int sizeLevel;
        protected boolean fullQuality = false;
        protected Context context;
        protected boolean fromCache = false;
        protected LoadListener callback;
        protected ImageType type = ImageType.JPG;
        private WeakReference<ResultHolder<?>> cachedResult;
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * The url comes from the view's tag, not a parameter. A view without a String tag leaves
         * url and viewRef null, and run then returns early with no callback.
         */
        public BaseLoadRunnable(Context context, ImageView imageView,
                                ImageType type, boolean fullQuality,
                                LoadListener callback, int size, boolean isFromCache) {
            if (imageView != null
                    && imageView.getTag() != null
                    && imageView.getTag() instanceof String) {
                this.url = (String) imageView.getTag();
                this.viewRef = new WeakReference<>(imageView);
            }
            this.type = type;
            this.fullQuality = fullQuality;
            this.callback = callback;
            this.sizeLevel = size;
            this.context = context;
            this.fromCache = isFromCache;
        }

        public BaseLoadRunnable(Context context, String url,
                                ImageType type, boolean fullQuality,
                                LoadListener callback, int size, boolean isFromCache) {
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
            this.type = type;
            this.fullQuality = fullQuality;
            this.callback = callback;
            this.sizeLevel = size;
            this.context = context;
            this.fromCache = isFromCache;
        }

        @Override
        public Object getKey() {
            return !TextUtils.isEmpty(url) ? url : super.getKey();
        }

        @Override
        protected void onResult(final ResultHolder<?> result, final boolean fromCache) {
            if (result != null) {
                cachedResult = new WeakReference<>(result);
            }
            if (viewRef == null && callback == null) {
                ImageLog.verbose("LegacyImageLoaderImpl", "onResult() called run null with url: ", url);
                return;
            }
            if (viewRef != null) {
                ImageView view = viewRef.get();
                if (view == null || !(view.getTag() instanceof String) || !url.equals(view.getTag())) {
                    ImageLog.verbose("LegacyImageLoaderImpl", "onResult called run null with ImageView: ", url);
                    return;
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The tag is checked again on the main thread because the view may be rebound
                    // between the post and this run.
                    if (viewRef != null) {
                        ImageView view = viewRef.get();
                        if (view != null && view.getTag() instanceof String && url.equals(view.getTag())) {
                            final Object value = result != null ? result.getValue() : null;
                            if (value instanceof Bitmap) {
                                view.setImageBitmap((Bitmap) value);
                                if (callback != null) {
                                    callback.onSuccess((Bitmap) value, url);
                                }
                            } else {
                                // A GIF drawable is shown on the view, but the listener only
                                // accepts Bitmaps, so it receives onError(-1) even though the view
                                // was updated.
                                if (value instanceof ImageDrawable) {
                                    view.setImageDrawable((ImageDrawable) value);
                                }
                                if (callback != null) {
                                    callback.onError(-1);
                                }
                            }
                        }
                    } else {
                        if (callback != null) {
                            final Object value = result != null ? result.getValue() : null;
                            // Without a view, only a Bitmap for a non-GIF type counts as success;
                            // a null result or a GIF gives onError(-1).
                            if (value != null && value instanceof Bitmap && !type.equals(ImageType.GIF)) {
                                callback.onSuccess((Bitmap) value, url);
                            } else {
                                callback.onError(-1);
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected String getUrl() {
            return toString();
        }

        @Override
        protected ResultHolder getResult() {
            // Null before any result and after the collector clears the weak reference.
            return cachedResult == null ? null : cachedResult.get();
        }

        /**
         * False for url-only tasks and for views that were collected or rebound; TaskScheduler
         * defers tasks that fail this check.
         */
        boolean isViewValid() {
            if (viewRef != null) {
                ImageView view = viewRef.get();
                if (view != null
                        && view.getTag() instanceof String
                        && url.equals(view.getTag())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * False when the view has been collected, or when there is neither a view nor a callback,
         * since no one could receive the result.
         */
        protected boolean checkState() {
            if (viewRef != null) {
                ImageView view = viewRef.get();
                if (view == null) {
                    ImageLog.verbose("LegacyImageLoaderImpl", " mImageViewRef has released: ", url);
                    return false;
                }
            } else if (callback == null) {
                ImageLog.verbose("LegacyImageLoaderImpl", " load picture with url, mCallback == null: ", url);
                return false;
            }
            return true;
        }
    }

    /**
     * Inner class, so it can use the loader's downloader, parser, save queue and memory cache.
     * Always marked as not coming from a local cache file.
     */
    class NetworkLoaderRunnable extends BaseLoadRunnable {
        public NetworkLoaderRunnable(Context context, ImageView imageView,
                                     ImageType type, boolean fullQuality,
                                     LoadListener callback, int size) {
            super(context, imageView, type, fullQuality, callback, size, false);
        }

        public NetworkLoaderRunnable(Context context, String url,
                                     ImageType type, boolean fullQuality,
                                     LoadListener callback, int size) {
            super(context, url, type, fullQuality, callback, size, false);
        }

        /**
         * openStream blocks on this executor thread. Each failure, whether bad arguments, no
         * stream or a failed decode, is reported as onResult(null, false).
         */
        private void loadFromNetwork(Context context, String url, ImageType type) {
            if (TextUtils.isEmpty(url) || context == null || type == null) {
                ImageLog.warn(tag, "ImageDownloaderRunnable getBitmapStream param error: ", url);
                onResult(null, false);
                return;
            }
            InputStream stream = downloader.openStream(url);
            if (stream == null) {
                onResult(null, false);
                return;
            }
            try {
                ResultHolder result = parseBitmap(stream, type, context);
                if (result != null) {
                    deliverResult(result);
                } else {
                    onResult(null, false);
                }
            } finally {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public void run() {
            // An empty url returns without any callback.
            if (TextUtils.isEmpty(url)) {
                ImageLog.verbose(tag, "ImageDownloaderRunnable-->processDownload mUrl null : ", url);
                return;
            }
            Process.setThreadPriority(10);
            processDownload();
        }

        /**
         * The undecorated result is queued for disk. For CIRCLE, the view and the memory entry get
         * a circular copy, stored under the CIRCLE key so the plain and circular versions do not
         * collide.
         */
        public void deliverResult(ResultHolder<?> result) {
            totalFetchCount++;
            ImageLog.verbose(tag, "ImageDownloaderRunnable loadImage from network count: ", totalFetchCount);

            if (result != null) {
                saveQueue.enqueue(context, url, result, type, sizeLevel);
                if (type == ImageType.CIRCLE && result.getValue() instanceof Bitmap) {
                    ResultHolder newResult = new ResultHolder();
                    newResult.setValue(BitmapUtil.toCircle((Bitmap) result.getValue()));
                    onResult(newResult, false);
                    putMemory(url, newResult, type);
                } else {
                    onResult(result, false);
                    putMemory(url, result, type);
                }
                tracker.record(url, true, 256);
            } else {
                onResult(null, false);
                ImageLog.warn(tag, "ImageDownloaderRunnable processDownload download error: ", url);
            }
        }

        /**
         * A disk hit is delivered with fromCache true and is not saved again. A miss, or a disk
         * read that returns null, falls through to the network.
         */
        protected void processDownload() {
            if (!checkState()) {
                return;
            }
            if (context == null) {
                ImageLog.verbose(tag, "ImageDownloaderRunnable run context is null: ", url);
                return;
            }
            if (diskCache.hasCache(context, url, sizeLevel)) {
                ImageLog.verbose(tag, "ImageDownloaderRunnable processDownload file has exits: ", url);
                ResultHolder result = diskCache.loadBitmap(context, url, type, fullQuality, sizeLevel);
                if (result != null) {
                    totalRawCount++;
                    ImageLog.verbose(tag, "ImageDownloaderRunnable loadImage from disk count: ", totalRawCount);

                    onResult(result, true);
                    putMemory(url, result, type);
                    tracker.record(url, true, 256);
                    return;
                }
            }
            loadFromNetwork(context, url, type);
        }
    }

    /**
     * First stage of every view or url load. It tries the disk cache or a local file, and on a
     * miss queues a network task through TaskScheduler.
     */
    public class DiskLoaderRunnable extends BaseLoadRunnable {
        public DiskLoaderRunnable(Context context, ImageView imageView,
                                  ImageType type, boolean fullQuality,
                                  LoadListener callback, int size, boolean isFromCache) {
            super(context, imageView, type, fullQuality, callback, size, isFromCache);
        }

        public DiskLoaderRunnable(Context context, String url,
                                  ImageType type, boolean fullQuality,
                                  LoadListener callback, int size, boolean isFromCache) {
            super(context, url, type, fullQuality, callback, size, isFromCache);
        }

        private void processLocalLoad() {
            if (!checkState()) {
                return;
            }
            if (context == null) {
                ImageLog.verbose(tag, "DiskLoaderRunnable run context is null: ", url);
                return;
            }
            ImageLog.verbose(tag, "DiskLoaderRunnable Start processDiskBitmap: ", url);

            // With fromCache true, the url is treated as a local file path, and the flag is also
            // passed to DiskCache.
            ResultHolder result = diskCache.loadBitmapFromPath(context, url, type, fullQuality, sizeLevel, fromCache);
            if (result != null) {
                ImageLog.verbose(tag, "DiskLoaderRunnable disk data back :", url);
                putMemory(url, result, type);
                totalRawCount++;
                ImageLog.verbose(tag, "DiskLoaderRunnable  loadImage from disk count: ", totalRawCount);
                onResult(result, true);
                tracker.record(url, true, 256);
                return;
            } else if (fromCache) {
                ImageLog.verbose(tag, "DiskLoaderRunnable loadImage from local file url failed, ", url);
                onResult(null, false);
                return;
            }
            ImageLog.verbose(tag, "DiskLoaderRunnable start load network image : ", url);
            // The view is passed on when it is still alive and still shows this url, so the network
            // task keeps view-tag checking and pending priority. Otherwise the task is url-only and
            // will be deferred.
            ImageView view = viewRef != null ? viewRef.get() : null;
            if (view != null && url.equals(view.getTag())) {
                taskScheduler.enqueue(
                        new NetworkLoaderRunnable(context, view, type, fullQuality, callback, sizeLevel));
            } else {
                taskScheduler.enqueue(
                        new NetworkLoaderRunnable(context, url, type, fullQuality, callback, sizeLevel));
            }
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url)) {
                ImageLog.verbose(tag, "DiskLoaderRunnable-->processDiskBitmap() mUrl null: ", url);
                return;
            }
            Process.setThreadPriority(10);
            processLocalLoad();
        }
    }

    /**
     * Passes the application context, so tasks that hold a context strongly do not keep the
     * request's context alive. The request's view must be an ImageView or null, or the cast
     * throws.
     */
    @Override
    protected void execute(ImageRequest request) {
        loadIntoView(
                request.getContext().getApplicationContext(),
                (ImageView) request.getView(),
                request.getUrl(),
                request.getListener(),
                request.isUseDiskCache()
        );
    }

    /**
     * The url is read from the view's tag by the runnable, not passed here.
     */
    private void submitDiskLoad(final Context context, final ImageView view,
                                final ImageType type, boolean fullQuality,
                                final LoadListener listener, final int sizeLevel,
                                final boolean fromCache) {
        diskExecutor.execute(new DiskLoaderRunnable(
                context, view, type, fullQuality,
                listener, sizeLevel, fromCache));
    }

    private void submitDiskLoad(final Context context, final String url,
                                final ImageType type, boolean fullQuality,
                                final LoadListener listener, final int sizeLevel,
                                final boolean fromCache) {
        diskExecutor.execute(new DiskLoaderRunnable(
                context, url, type, fullQuality,
                listener, sizeLevel, fromCache));
    }

    /**
     * Only the network scheduler is paused; disk loads and downloads already dispatched keep
     * running.
     */
    @Override
    protected void setPaused(boolean isPause) {
        super.setPaused(isPause);
        taskScheduler.setPause(isPause);
    }

    /**
     * Runs on the caller's thread and needs a non-null url. A memory hit is delivered
     * synchronously; a miss goes to the disk executor with size level 0, and may continue to the
     * network.
     */
    @Override
    protected void doLoadIntoView(Context context, ImageView view, String url, LoadListener listener, boolean fullQuality) {
        tracker.record(url, 256);
        ImageLog.info("LegacyImageLoaderImpl", "loadImageImpl(), image loaded by normal loader, url=", url);
        if (view != null) {
            ImageLog.info("LegacyImageLoaderImpl", "loadImageImpl(), view=", view.getClass().getName());
        }
        // Matching is case-sensitive on the url's end, so "a.PNG" or "a.png?x=1" are treated as
        // JPG and use the JPG memory key.
        ImageType type = ImageType.JPG;
        if (url.endsWith(".gif")) {
            type = ImageType.GIF;
        } else if (url.endsWith(".png")) {
            type = ImageType.PNG;
        }

        boolean isCache = false;
        // Only non-http(s) strings that name an existing regular file are local; every other url
        // goes down the disk-then-network path.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                isCache = true;
            }
        }
        ResultHolder<?> holder = getFromMemory(url, type);
        Object result = null;
        if (holder != null) {
            result = holder.getValue();
        }
        if (result != null) {
            ImageLog.verbose("LegacyImageLoaderImpl", "loadImageImpl() from memory: ", url);
            // A cached Bitmap is set only on a view whose tag equals the url, but the listener is
            // told of success in either case.
            if ((result instanceof Bitmap) && !type.equals(ImageType.GIF)) {
                if (view != null && url.equals(view.getTag())) {
                    view.setImageBitmap((Bitmap) result);
                    if (listener != null) {
                        listener.onSuccess((Bitmap) result, url);
                    }
                } else {
                    if (listener != null) {
                        listener.onSuccess((Bitmap) result, url);
                    }
                }

            } else if ((result instanceof ImageDrawable) && view != null) {
                view.setImageDrawable((ImageDrawable) result);
            }
        } else {
            ImageLog.verbose("LegacyImageLoaderImpl", "loadImageImpl(), start loadImage from disk...");
            if (view != null) {
                submitDiskLoad(context, view, type, fullQuality, listener, 0, isCache);
            } else {
                submitDiskLoad(context, url, type, fullQuality, listener, 0, isCache);
            }
        }
    }

    /**
     * The listener may run on the caller's thread (memory hit) or on the main thread (disk or
     * network result).
     */
    @Override
    protected void doGetRawData(final Context context, final String url, final LoadListener listener,
                                final boolean fullQuality, FetchStrategy fetchStrategy) {
        ImageLog.info("LegacyImageLoaderImpl",
                "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", fullQuality, ", fetchLevel=", fetchStrategy.name());
        if (fetchStrategy == FetchStrategy.NETWORK_AND_CACHE) {
            // Always looks under the JPG key, the key cacheBitmap writes, whatever the url's
            // suffix.
            ResultHolder<?> holder = getFromMemory(url, ImageType.JPG);
            if (holder != null) {
                listener.onSuccess((Bitmap) holder.getValue(), url);
                return;
            } else {
                // Passing fromCache true stops the disk task from going to the network itself. Its
                // failure arrives here as onError, which starts a NETWORK_ONLY fetch, and that
                // fetch's success is written to disk and memory by cacheBitmap.
                submitDiskLoad(context, url,
                        ImageType.JPG, fullQuality, new LoadListener() {
                            @Override
                            public void onError(int errorType) {
                                getRawData(context, url, new LoadListener() {
                                    @Override
                                    public void onError(int errorType) {
                                        listener.onError(errorType);
                                    }

                                    @Override
                                    public void onSuccess(Bitmap bitmap, String url) {
                                        cacheBitmap(context, url, bitmap);
                                        listener.onSuccess(bitmap, url);
                                    }
                                }, fullQuality, FetchStrategy.NETWORK_ONLY);
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap, String url) {
                                listener.onSuccess(bitmap, url);
                            }
                        }, 0, true);
            }
        } else if (fetchStrategy == FetchStrategy.NETWORK_ONLY) {
            downloader.fetch(url, new StreamFetcher.StreamCallback() {
                @Override
                public void onStreamReady(InputStream stream, int totalSize) throws IOException {
                    Bitmap bitmap = null;
                    try {
                        // Full quality decodes with default BitmapFactory options; otherwise
                        // BitmapUtil's decoder is used. Out-of-memory is caught and turns into
                        // onError(-3) below.
                        bitmap = fullQuality ?
                                BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options()) :
                                BitmapUtil.decodeStream(context, stream);
                    } catch (OutOfMemoryError ex) {
                        System.gc();
                        ImageLog.error(tag,
                                    "fetchBitmapRawDataImpl() decodeBitmap OutOfMemory ", ex.getMessage());
                    }
                    final Bitmap decodedBitmap = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (decodedBitmap != null) {
                                listener.onSuccess(decodedBitmap, url);
                            } else {
                                listener.onError(-3);
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable error) {
                    // Any fetch failure is reported as onError(-1) on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(-1);
                        }
                    });
                }
            });
        } else {
            // Any other strategy is handled as a view-less load of the url.
            loadIntoView(context, null, url, listener, fullQuality);
        }
    }
}
