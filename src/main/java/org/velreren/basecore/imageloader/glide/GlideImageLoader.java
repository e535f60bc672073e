/*
 * Adapts the BaseImageLoader hooks to ImageRequest objects. Loading into an ImageView and fetching
 * raw data each build a request from the caller's context, URL, listener and quality flag, then
 * pass it to execute.
 */
package org.velreren.basecore.imageloader.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.BaseImageLoader;
import org.velreren.basecore.imageloader.ImageLog;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.LoaderConfig;
import org.velreren.basecore.imageloader.legacy.ThreadPool;

public class GlideImageLoader extends BaseImageLoader {
    private Context context;
    private final OkHttpClient httpClient;
    private final Handler mainHandler;

    /**
     * The Handler is bound to the main looper whichever thread constructs the loader, so work
     * posted through it runs on the UI thread.
     */
    public GlideImageLoader(ThreadPool threadPool, OkHttpClient client) {
        super(threadPool);
        this.httpClient = client;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setConfig(LoaderConfig config) {
        super.setConfig(config);
        // Requires a non-null config; the context kept here is separate from the per-call context
        // that the load methods put into each request.
        this.context = config.getContext();
    }

    @Override
    protected void doLoadIntoView(Context context, ImageView imageView, String url, LoadListener listener, boolean fullQuality) {
        ImageLog.info("GlideImageLoaderImpl",
                "loadImageImpl(), image loaded by glide loader, url=", url);
        // The fullQuality flag is passed on as the request's disk-cache setting.
        ImageRequest request = new ImageRequest.ImageRequestBuilder2()
                .setContext(context)
                .setUrl(url)
                .setListener(listener)
                .setUseDiskCache(fullQuality)
                .setView(imageView)
                .build();
        execute(request);
    }

    @Override
    protected void doGetRawData(Context context, String url, LoadListener listener, boolean fullQuality, FetchStrategy fetchStrategy) {
        // fetchStrategy must be non-null, since name() is called while logging, before the request
        // is built.
        ImageLog.info("GlideImageLoaderImpl",
                "fetchBitmapRawDataImpl(), url=", url,
                ", isFullQuality=", fullQuality,
                ", fetchLevel=", fetchStrategy.name());
        // Unlike view loading, the raw fetch targets no view, is marked immediate and carries the
        // fetch strategy.
        ImageRequest request = new ImageRequest.ImageRequestBuilder2()
                .setContext(context)
                .setUrl(url)
                .setImmediate()
                .setListener(listener)
                .setUseDiskCache(fullQuality)
                .setFetchStrategy(fetchStrategy)
                .build();
        execute(request);
    }

    @Override
    protected void execute(ImageRequest request) {
    }
}
