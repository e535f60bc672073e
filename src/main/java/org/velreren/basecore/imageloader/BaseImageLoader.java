/*
 * Defines the entry points that the image loader backends share. The public calls check and
 * normalize their arguments, then pass the request to a subclass through doLoadIntoView,
 * doGetRawData or execute. loadIntoView resolves an application context and a URL, falling back to
 * the view for both, and reports a failed check through the listener. getRawData sends the network
 * strategies straight to doGetRawData and routes every other strategy through loadIntoView with no
 * view. The statistics counters and display metrics are static, so all loader instances share
 * them.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.legacy.ThreadPool;

public abstract class BaseImageLoader {

    public enum ImageType {PNG, JPG, CIRCLE, GIF}

    public enum LoaderType {LEGACY_LOADER, FRESCO_LOADER, GLIDE_LOADER}

    public static interface RequestProcessor {
    }

    /**
     * Only NETWORK_ONLY and NETWORK_AND_CACHE change the path taken in getRawData; every other
     * value falls through to loadIntoView.
     */
    public enum FetchStrategy {
        FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE, NETWORK_ONLY, NETWORK_AND_CACHE
    }

    /**
     * loadIntoView calls onError with -1 when it cannot resolve a context or a URL.
     */
    public interface LoadListener {
        /**
         * Callback when image load success
         *
         * @param bitmap
         * @param url
         */
        void onSuccess(Bitmap bitmap, String url);

        /**
         * Callback when image load failed
         *
         * @param errcode
         */
        void onError(int errcode);

    }

    /**
     * Read once from the system resources when the class loads, not from an application context.
     */
    protected static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    /**
     * Static and volatile, so one count is shared by all loaders; loadIntoView increments it once
     * for each request it accepts.
     */
    protected static volatile long totalLoadCount = 0;
    protected static volatile long totalFetchCount = 0;
    protected static volatile long totalRawCount = 0;
    protected ThreadPool memoryCache;
    protected ImageLoaderTracker tracker;

    private final String loaderTag = "AbstractImageLoader";

    /**
     * Different loader should implement this method
     *
     * @param request
     */
    protected abstract void execute(ImageRequest request);

    /**
     * Starts with its own tracker; ImageLoader.init replaces it with the shared static tracker
     * through setTracker.
     */
    public BaseImageLoader(ThreadPool memoryCache) {
        tracker = new ImageLoaderTracker();
        this.memoryCache = memoryCache;
    }

    /**
     * @param context
     * @param imgView
     * @param url
     * @param imgListener
     * @param useDiskCache
     */
    public void loadIntoView(
            Context context,
            ImageView imgView,
            String url,
            LoadListener imgListener,
            boolean useDiskCache)
    {
        // Prefers the caller's context and falls back to the view's context. Only the application
        // context is kept, so the request does not hold on to an activity.
        Context appContext = null;
        if (context != null)
            appContext = context.getApplicationContext();
        else if (imgView != null && imgView.getContext() != null)
            appContext = imgView.getContext().getApplicationContext();

        // An explicit URL wins; otherwise a String tag on the view is used. For example, a view
        // tagged with a URL and called with a null url still loads the tagged URL.
        String requestUrl = "";
        if (!TextUtils.isEmpty(url))
            requestUrl = url;
        else if (imgView != null && imgView.getTag() instanceof String)
            requestUrl = (String) imgView.getTag();

        // A missing context or URL ends the request here, and the listener, if there is one, gets
        // error code -1.
        if (appContext == null || TextUtils.isEmpty(requestUrl)) {
            ImageLog.error(loaderTag, "param context==null or url==null");
            if (imgListener != null)
                imgListener.onError(-1);
        } else if (imgView == null && imgListener == null) {
            ImageLog.error(loaderTag, "param imageView==null and imgListener==null, abort this request");
        } else {
            ++totalLoadCount;
            ImageLog.verbose(loaderTag, "total load image count=", totalLoadCount);
            doLoadIntoView(appContext, imgView, requestUrl, imgListener, useDiskCache);
        }
    }

    /**
     *
     * @param context
     * @param url
     * @param imgListener
     * @param useDiskCache
     * @param fetchStrategy
     */
    public void getRawData(
            Context context,
            String url,
            LoadListener imgListener,
            boolean useDiskCache,
            FetchStrategy fetchStrategy)
    {
        // Network strategies need a listener because no view receives the data; if the context,
        // URL or listener is missing, the call only logs and returns.
        if (fetchStrategy == FetchStrategy.NETWORK_ONLY || fetchStrategy == FetchStrategy.NETWORK_AND_CACHE) {
            if (context == null || TextUtils.isEmpty(url) || imgListener == null) {
                ImageLog.error(loaderTag, "param context==null or url==null or imgListener==null");
            } else {
                doGetRawData(context.getApplicationContext(), url, imgListener, useDiskCache, fetchStrategy);
            }
        } else {
            // Cache strategies reuse the view path with a null view, so the listener is the only
            // target for the result and loadIntoView's checks apply.
            loadIntoView(context, null, url, imgListener, useDiskCache);
        }

    }

    protected abstract void doLoadIntoView(
            Context context,
            ImageView imgView,
            String url,
            LoadListener imgListener,
            boolean useDiskCache);

    protected abstract void doGetRawData(
            Context context,
            String url,
            LoadListener imgListener,
            boolean useDiskCache,
            FetchStrategy fetchStrategy);

    /**
     * Does nothing by default; subclasses that can suspend work override it, and
     * LoaderSelector.setPaused calls it.
     */
    protected void setPaused(boolean pause) {}

    public void setConfig(LoaderConfig config) {}

    public void setTracker(ImageLoaderTracker tracker) {
        this.tracker = tracker;
    }


}
