/*
 * Static facade that turns public load calls into ImageRequest objects and sends each one to the
 * loader that LoaderSelector picks for it. init must run first: it creates the selector, one
 * shared thread pool and one OkHttp client. It always registers the legacy loader, and registers
 * the Glide and Fresco loaders when the config enables them. Most loadImage overloads end in
 * BaseImageLoader.loadIntoView. The overload that takes an ImageView and a resource id instead
 * builds a full request and passes it through submitRequest to execute.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.glide.GlideImageLoader;
import org.velreren.basecore.imageloader.legacy.LegacyImageLoaderImpl;
import org.velreren.basecore.imageloader.legacy.ThreadPool;
import org.velreren.basecore.imageloader.network.fresco.FrescoImageLoader;

/**
 * ImageLoader sdk的对外接口, 所有图片加载请求由此转发, 具体实现由不同的Loader减发
 *
 */
public class ImageLoader {

    /**
     * The same tracker is given to every loader created in init, so their statistics are collected
     * in one place.
     */
    public static final ImageLoaderTracker sImageLoaderTracker = new ImageLoaderTracker();
    /**
     * Null until init runs; any dispatch call made before that throws NullPointerException.
     */
    private static LoaderSelector sLoaderSelector;


    public static void getBitmapRawData(final Context context,
                                        final String url,
                                        final boolean useDiskCache,
                                        final BaseImageLoader.LoadListener imgListener)
    {
        // Defaults to a network-only fetch.
        getBitmapRawData(context, url, useDiskCache, imgListener, BaseImageLoader.FetchStrategy.NETWORK_ONLY);
    }

    public static void getBitmapRawData(final Context context,
                                        final String url,
                                        final boolean useDiskCache,
                                        final BaseImageLoader.LoadListener imgListener,
                                        final BaseImageLoader.FetchStrategy fetchStrategy)
    {
        // The request has no view, so selection takes the branch for requests without a view. The
        // fetch strategy is passed directly to getRawData and is not stored in the request.
        ImageRequest request = new ImageRequest.ImageRequestBuilder2()
                .setContext(context)
                .setUrl(url)
                .setUseDiskCache(useDiskCache)
                .setListener(imgListener)
                .build();

        sLoaderSelector.selectLoader(request).getRawData(context, url, imgListener, useDiskCache, fetchStrategy);
    }

    /**
     * ImageLoader初始化
     * @param config
     */
    public static void init(final LoaderConfig config) {
        sLoaderSelector = new LoaderSelector(config);

        // Every loader registered below shares this pool and this HTTP client.
        ThreadPool threadPool = new ThreadPool(5, true);
        OkHttpClient okHttpClient = OkHttpClientFactory.create(config);

        // Registered in every case; LoaderSelector.setPaused relies on the legacy loader being
        // present.
        BaseImageLoader loader = new LegacyImageLoaderImpl(threadPool, okHttpClient);
        loader.setTracker(sImageLoaderTracker);
        loader.setConfig(config);
        sLoaderSelector.setLoader(BaseImageLoader.LoaderType.LEGACY_LOADER, loader);

        // LoaderConfigBuilder starts with Glide off, so this branch runs only if the config turns
        // Glide on.
        if (config.isGlideEnabled()) {
            loader = new GlideImageLoader(threadPool, okHttpClient);
            loader.setTracker(sImageLoaderTracker);
            loader.setConfig(config);
            sLoaderSelector.setLoader(BaseImageLoader.LoaderType.GLIDE_LOADER, loader);
        }

        // While the config keeps Fresco enabled, LoaderSelector picks the Fresco loader registered
        // here ahead of the legacy loader.
        if (config.isFrescoEnabled()) {
            loader = new FrescoImageLoader(threadPool, okHttpClient);
            loader.setTracker(sImageLoaderTracker);
            loader.setConfig(config);
            sLoaderSelector.setLoader(BaseImageLoader.LoaderType.FRESCO_LOADER, loader);
        }
    }

    /**
     * 初始化fresco Imageloader
     * NOTE: 此方法已过时
     * @param context
     */
    @Deprecated
    public static void initFresco(@NonNull Context context) {
        // Builds a throwaway config with Fresco enabled only to create the HTTP client; the
        // selector and the loaders are not touched.
        LoaderConfig config = new LoaderConfig.LoaderConfigBuilder(context)
                .setFrescoEnabled(true)
                .build();
        if (config.isFrescoEnabled()) {
            FrescoImageLoader.initFresco(context, OkHttpClientFactory.create(config), null);
        }
    }


    public static void loadImage(final Context context,
                                 final String url,
                                 final ImageView imgView,
                                 final BaseImageLoader.LoadListener imgListener,
                                 boolean useDiskCache)
    {
        ImageRequest request = new ImageRequest.ImageRequestBuilder2()
                .setContext(context)
                .setUrl(url)
                .setListener(imgListener)
                .setUseDiskCache(useDiskCache)
                .setView(imgView)
                .build();
        // The loader checks the arguments again: a null context falls back to the view's context,
        // and an empty url falls back to the view's String tag.
        sLoaderSelector.selectLoader(request).loadIntoView(context, imgView, url, imgListener, useDiskCache);
    }

    /**
     * Async fetch image with no target, return bitmap by callback
     * @param context
     * @param url
     * @param imgListener
     */
    public static void loadImage(final Context context,
                                 final String url,
                                 final BaseImageLoader.LoadListener imgListener)
    {
        loadImage(context, url, imgListener, false);
    }

    /**
     * Async fetch image with no target, return bitmap by callback
     * @param context
     * @param url
     * @param imgListener
     * @param useDiskCache use disk cache, default is false
     */
    public static void loadImage(final Context context,
                                 final String url,
                                 final BaseImageLoader.LoadListener imgListener,
                                 boolean useDiskCache)
    {
        // Passing a null view makes the listener the only place the result can go.
        loadImage(context, url, null, imgListener, useDiskCache);
    }

    /**
     * Async fetch and set image to target for imgView
     * @param imgView
     */
    public static void loadImage(final ImageView imgView) {
        // -1 means no placeholder resource.
        loadImage(imgView, -1);
    }

    /**
     * Async fetch and set image to target for imgView
     * @param imgView
     * @param resId
     */
    public static void loadImage(final ImageView imgView, final int resId) {
        if (imgView == null)
            return;

        // Any positive id is shown as a placeholder before the fetch starts.
        if (resId > 0)
            imgView.setImageResource(resId);

        String url = "";
        // The URL comes only from a String tag; otherwise it stays empty, and the builder keeps
        // its empty default.
        if (imgView.getTag() instanceof String)
            url = (String) imgView.getTag();


        ImageRequest request = new ImageRequest.ImageRequestBuilder2()
                .setContext(imgView.getContext())
                .setUrl(url)
                .setListener(null)
                .setUseDiskCache(false)
                .setResId(resId)
                .setView(imgView)
                .build();
        // Goes through execute, so the context and URL checks in BaseImageLoader.loadIntoView do
        // not run on this path.
        submitRequest(request);
    }

    /**
     * Async fetch and set image to target for imgView
     * @param imgView
     * @param imgListener
     */
    public static void loadImage(final ImageView imgView, final BaseImageLoader.LoadListener imgListener) {
        loadImage(imgView, imgListener, false);
    }

    /**
     * Async fetch and set image to target for imgView
     * @param imgView
     * @param imgListener
     * @param useDiskCache use disk cache, default is false
     */
    public static void loadImage(final ImageView imgView, final BaseImageLoader.LoadListener imgListener, boolean useDiskCache) {
        if (imgView == null)
            return;

        String url = "";
        // Same tag rule as above; loadIntoView rejects an empty URL and reports -1 to the
        // listener.
        if (imgView.getTag() instanceof String)
            url = (String) imgView.getTag();

        loadImage(imgView.getContext(), url, imgView, imgListener, useDiskCache);
    }


    /**
     * set image loading log level
     * @param level
     */
    public static void setLogLevel(int level) {
        ImageLog.setLogLevel(level);
    }

    public static void setPauseWork(boolean pause) {
        // The selector pauses the legacy loader and, when it is available, the Fresco loader.
        sLoaderSelector.setPaused(pause);
    }

    public static void submitRequest(ImageRequest request) {
        // Lets callers build their own ImageRequest, which skips the argument checks done by
        // loadIntoView.
        sLoaderSelector.selectLoader(request).execute(request);
    }

}
