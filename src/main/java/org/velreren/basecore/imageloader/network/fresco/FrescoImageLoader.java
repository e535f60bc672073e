/*
 * Loads images through Fresco, either into a view or as a Bitmap handed to a LoadListener. execute
 * normalizes the URL, tags the view with it and picks one of two paths. A SimpleDraweeView without
 * a listener gets a Fresco controller. Every other request checks the shared Bitmap memory cache,
 * then subscribes to a decoded image whose result is copied and delivered on the main thread.
 * Fresco must be initialized, which setConfig does, before execute runs, and setPaused pauses or
 * resumes the whole Fresco pipeline.
 */
package org.velreren.basecore.imageloader.network.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import org.velreren.basecore.imageloader.BaseImageLoader;
import org.velreren.basecore.imageloader.ImageLog;
import org.velreren.basecore.imageloader.ImageRequest;
import org.velreren.basecore.imageloader.LoaderConfig;
import org.velreren.basecore.imageloader.legacy.ThreadPool;

public class FrescoImageLoader extends BaseImageLoader {

    private static final String TAG = "FrescoImageLoaderImpl";

    private final OkHttpClient okHttpClient;
    /**
     * Two-thread pool on which Fresco delivers subscriber results in loadWithSubscribers, so
     * bitmap copying happens there rather than on the main thread.
     */
    private final Executor executor;

    public FrescoImageLoader(ThreadPool threadPool, OkHttpClient client) {
        super(threadPool);
        this.okHttpClient = client;
        this.executor = Executors.newFixedThreadPool(2, new PriorityThreadFactory(10));
    }

    /**
     * Computes the decode target size. Without a view, full quality uses the screen size;
     * otherwise it uses the screen width, a height of 1 and a third limit of 384000. With a view,
     * a positive layout width or height is used as is. A missing or non-positive one falls back to
     * the view's max size: width is capped at screen width, and height becomes 1 when the max
     * exceeds screen height. Example on a 1080x1920 screen: layout -2 x 300 with max sizes at
     * Integer.MAX_VALUE gives 1080 x 300.
     */
    private ResizeOptions buildResizeOptions(ImageView view, boolean isFullQuality) {
        ResizeOptions resizeOptions;
        if (view == null) {
            if (isFullQuality) {
                resizeOptions = new ResizeOptions(displayMetrics.widthPixels, displayMetrics.heightPixels);
            } else {
                resizeOptions = new ResizeOptions(displayMetrics.widthPixels, 1, 384000);
            }
        } else {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int maxWidth = Integer.MAX_VALUE;
            int maxHeight = Integer.MAX_VALUE;
            // getMaxWidth and getMaxHeight exist only from API 16; on older versions the max stays
            // Integer.MAX_VALUE, so width falls back to screen width and height to 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maxWidth = view.getMaxWidth();
                maxHeight = view.getMaxHeight();
            }

            int width = lp == null || lp.width <= 0 ? (maxWidth > displayMetrics.widthPixels ? displayMetrics.widthPixels : maxWidth) : lp.width;
            int height = lp == null || lp.height <= 0 ? (maxHeight > displayMetrics.heightPixels ? 1 : maxHeight) : lp.height;
            resizeOptions = new ResizeOptions(width, height);
        }
        return resizeOptions;
    }

    /*
     * Initializes Fresco once, fetching network images through the given OkHttp client.
     */
    public synchronized static void initFresco(Context context, OkHttpClient client, SSLSocketFactory sslSocketFactory) {
        // Fresco counts as initialized once its controller builder supplier is set, so later
        // calls, including every later setConfig, do nothing; the static method lock keeps two
        // threads from initializing at once.
        if (Fresco.getDraweeControllerBuilderSupplier() == null) {
            try {
                FLog.setMinimumLoggingLevel(ImageLog.getLogLevel());
                Set<RequestListener> requestListeners = new HashSet<>();
                requestListeners.add(new RequestLoggingListener());
                OkHttpNetworkFetcher fetcher;
                // A non-null fallback factory selects the fetcher that reissues requests failing
                // with an SSLException; otherwise Fresco's plain OkHttp fetcher is used.
                if (sslSocketFactory != null) {
                    fetcher = new SslRetryNetworkFetcher(client, sslSocketFactory);
                } else {
                    fetcher = new OkHttpNetworkFetcher(client);
                }
                Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                        .setRequestListeners(requestListeners)
                        .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                        .setNetworkFetcher(fetcher)
                        .setDownsampleEnabled(true)
                        .build());
            } catch (Throwable e) {
                // Failures are only logged, which leaves the supplier unset so a later call tries
                // again.
                ImageLog.error(TAG, "fresco init failed with exception", e);
            }
        }
    }

    private void setPlaceholder(View view, int resId) {
        // A non-positive resource id means no placeholder.
        if (view == null || resId <= 0) return;
        if (view instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) view;
            // Drawee views take the placeholder through their hierarchy, where it shows until the
            // image arrives; plain ImageViews just display the resource.
            GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
            hierarchy.setPlaceholderImage(resId);
            draweeView.setHierarchy(hierarchy);
        } else if (view instanceof ImageView) {
            ImageView imgView = (ImageView) view;
            imgView.setImageResource(resId);
        }
    }

    /**
     * Shared by all instances and null until the lookup succeeds.
     */
    private static Class<?> customDraweeViewClass = null;

    private Class<?> loadCustomDraweeViewClass() {
        // Once found, the cached class is returned without taking the lock; the lookup itself runs
        // under the class lock.
        if (customDraweeViewClass != null) return customDraweeViewClass;
        synchronized (FrescoImageLoader.class) {
            try {
                customDraweeViewClass = Class.forName("org.velreren.basecore.widget.QiyiDraweeView");
            } catch (ClassNotFoundException e) {
                ImageLog.error(TAG, "cannot find class ", "org.velreren.basecore.widget.QiyiDraweeView");
            }
        }
        return customDraweeViewClass;
    }

    private String normalizeUrl(String url) {

        if (url.startsWith("/")) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                url = Uri.fromFile(file).toString();
            }
        } else if (url.startsWith("android.resource://")) {
            Uri uri = Uri.parse(url);
            Uri newUri = new Uri.Builder().scheme("res").authority(uri.getAuthority()).path(uri.getPath()).build();
            url = newUri.toString();
        }
        return url;
    }

    @Override
    public synchronized void setConfig(LoaderConfig config) {
        // super runs first so the base config is stored before Fresco is initialized with its
        // context and fallback SSL factory.
        super.setConfig(config);
        initFresco(config.getContext(), okHttpClient, config.getFallbackSslSocketFactory());
    }

    /**
     * Controller path for drawee views with no listener; the view holds the image itself, so the
     * shared memory cache is not used.
     */
    private void loadInternal(final SimpleDraweeView draweeView, Uri uri, boolean isFullQuality, FetchStrategy strategy) {
        ImageLog.info(TAG, "loadImageInternal(), this is a SimpleDraweeView, ", draweeView.getClass().getName(), ", url=", uri);
        Class<?> clazz = loadCustomDraweeViewClass();
        // Instances of the custom drawee view class get only the URI and load with their own
        // settings, skipping the resize options, tracker reports and fetch strategy below.
        if (clazz != null && clazz.isInstance(draweeView)) {
            ImageLog.verbose(TAG, "loadImageInternal(), this is a QiyiDraweeView or subclass");
            draweeView.setImageURI(uri);
        } else {
            // The URI string keys the tracker reports and matches the tag that execute set on the
            // view.
            final String key = uri.toString();
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    tracker.trackResult(key, false, 512);
                    ImageLog.error(TAG, "loadImageInternal() onFailure url=", key, throwable);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    setFinalImage(id, imageInfo, anim);
                }

                public void setFinalImage(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // Animated images start playing as soon as the final image is set.
                    if (anim != null) {
                        anim.start();
                    }
                    tracker.trackResult(key, true, 512);
                }
            };


            // Progressive rendering is enabled only for URLs ending in ".jpg"; preview-frame
            // decoding gives animated images a first frame to show.
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(buildResizeOptions(draweeView, isFullQuality))
                    .setProgressiveRenderingEnabled(key.endsWith(".jpg"))
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build());

            // NETWORK_ONLY skips Fresco's disk cache for this request; every other strategy uses
            // it.
            if (strategy == FetchStrategy.NETWORK_ONLY) {
                builder.disableDiskCache();
            }

            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one for each load.
            PipelineDraweeControllerBuilder ctrBuilder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setControllerListener(controllerListener)
                    .setOldController(draweeView.getController());
            draweeView.setController(ctrBuilder.build());
        }
    }

    private void loadWithSubscribers(ImageView imageView, Uri uri, final LoadListener listener, boolean isFullQuality, FetchStrategy strategy) {
        if (imageView == null) {
            ImageLog.info(TAG, "loadImageWithDataSubscribers(), this has a listener and no view, url=", uri);
        } else {
            ImageLog.info(TAG, "loadImageWithDataSubscribers(), this is a view, ", imageView.getClass().getName());
        }
        final String key = uri.toString();
        // A hit is delivered synchronously on the calling thread, bypassing Fresco and the
        // tracker; a recycled bitmap counts as a miss.
        Bitmap memBmp = memoryCache.get(key);
        if (memBmp != null && !memBmp.isRecycled()) {
            if (imageView != null) {
                imageView.setImageBitmap(memBmp);
            }
            if (listener != null) {
                listener.onSuccess(memBmp, key);
            }
            ImageLog.debug(TAG, "loadImageWithDataSubscribers() ImageMemoryCache hit, key=", key);
            return;
        }

        // The overrides add tracker reports and store each non-null bitmap in the memory cache
        // before the base class shows it and calls the listener.
        FrescoDataSubscriber subscriber = new FrescoDataSubscriber(imageView, key, listener) {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onFailureImpl(dataSource);
                tracker.trackResult(key, false, 512);
                ImageLog.error(TAG, "loadImageWithDataSubscribers() onFailure url=", key, dataSource.getFailureCause());
            }

            @Override
            protected void deliverBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    memoryCache.put(key, bitmap);
                }
                super.deliverBitmap(bitmap);
                // Runs on the main thread; a null bitmap is reported as a failure.
                tracker.trackResult(key, bitmap != null, 512);
            }
        };

        // Progressive rendering is off because the subscriber acts only on the finished result.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(buildResizeOptions(imageView, isFullQuality))
                .setProgressiveRenderingEnabled(false)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build());
        if (strategy == FetchStrategy.NETWORK_ONLY) {
            imageRequestBuilder.disableDiskCache();
        }
        // Results arrive on the two-thread executor; the subscriber itself moves delivery to the
        // main thread.
        Fresco.getImagePipeline().fetchDecodedImage(imageRequestBuilder.build(), null).subscribe(subscriber, executor);
    }

    /**
     * Turns a finished Fresco result into a Bitmap for a view and a listener. The view is held
     * weakly so a pending request does not keep it alive.
     */
    private static class FrescoDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

        /**
         * Shared main-thread handler; every delivery is posted through it, so view updates and
         * listener calls run on the main thread.
         */
        static Handler mainHandler = new Handler(Looper.getMainLooper());
        WeakReference<ImageView> imageViewRef = null;
        BaseImageLoader.LoadListener listener = null;
        /**
         * Compared with the view's tag before the bitmap is shown.
         */
        String key = "";

        FrescoDataSubscriber(ImageView imageView, String key, BaseImageLoader.LoadListener loadListener) {
            if (imageView != null) {
                imageViewRef = new WeakReference<>(imageView);
            }
            listener = loadListener;
            this.key = key;
        }

        @Override
        protected void onFailureImpl(final DataSource<CloseableReference<CloseableImage>> dataSource) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverFailure(dataSource.getFailureCause());
                }
            });
        }

        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            CloseableReference<CloseableImage> imageReference = null;
            CloseableReference<Bitmap> bmpReference = null;
            Bitmap bmp = null;
            // Intermediate results are ignored; only the final result is delivered.
            if (!dataSource.isFinished()) {
                return;
            }
            imageReference = dataSource.getResult();
            if (imageReference != null && imageReference.get() instanceof CloseableBitmap) {
                bmp = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
            } else if (imageReference != null && imageReference.get() instanceof CloseableAnimatedImage) {
                CloseableAnimatedImage closeableAnimatedImage = (CloseableAnimatedImage) imageReference.get();
                bmpReference = closeableAnimatedImage.getImageResult().getPreviewBitmap();
                if (bmpReference != null) {
                    bmp = bmpReference.get();
                }
            }
            try {
                deliverResult(bmp);
            } finally {
                // Both references are closed as soon as deliverResult returns, which is why
                // deliverResult copies the bitmap before posting it.
                CloseableReference.closeSafely(imageReference);
                CloseableReference.closeSafely(bmpReference);
            }
        }

        @MainThread
        protected void deliverBitmap(Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The view may have been collected, or reused for another URL since the request
                // started; the tag check keeps a stale image out of a reused view.
                if (imageViewRef != null && imageViewRef.get() != null) {
                    ImageView imageView = imageViewRef.get();
                    // check if view has matched this entity
                    if (imageView.getTag() instanceof String && key.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                if (listener != null) {
                    listener.onSuccess(bitmap, key);
                }
            } else {
                if (listener != null) {
                    // -3 means the bitmap arrived null or recycled, including a copy that came
                    // back null.
                    listener.onError(-3);
                }
            }
        }

        protected void deliverFailure(Throwable throwable) {
            if (listener != null) {
                // 3 when Fresco reported a failure cause, 2 when the request finished without a
                // usable bitmap and deliverResult passed null.
                int resultCode = throwable != null ? 3 : 2;
                listener.onError(resultCode);
            }
        }


        protected void deliverResult(final Bitmap bitmap) {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The copy keeps the pixels alive after the source reference is closed in
                // onNewResultImpl; copy() can return null, which deliverBitmap reports as -3.
                final Bitmap copy = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverBitmap(copy);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverFailure(null);
                    }
                });
            }

        }
    }

    @Override
    protected void execute(ImageRequest request) {
        View view = request.getView();
        String url = normalizeUrl(request.getUrl());
        LoadListener listener = request.getListener();
        // The request's disk-cache flag serves as the full-quality flag for resizing.
        boolean isFullQuality = request.isUseDiskCache();
        FetchStrategy strategy = request.getFetchStrategy();
        int resId = request.getResId();
        if (view != null) {
            // The same URL string becomes the subscriber's key, so a view re-tagged for a newer
            // URL ignores older results.
            view.setTag(url);
        }
        setPlaceholder(view, resId);

        // A listener forces the subscriber path even for drawee views, because only that path
        // produces a Bitmap for the listener.
        if (listener == null && (view instanceof SimpleDraweeView)) {
            Uri uri = Uri.parse(url);
            loadInternal((SimpleDraweeView) view, uri, isFullQuality, strategy);
        } else {
            Uri uri = Uri.parse(url);
            // view must be null or an ImageView here; any other View type fails this cast.
            loadWithSubscribers((ImageView) view, uri, listener, isFullQuality, strategy);
        }

    }

    @Override
    protected void setPaused(boolean paused) {
        // Pausing affects the Fresco pipeline shared by every loader instance.
        super.setPaused(paused);
        if (paused) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    @Override
    protected void doLoadIntoView(Context context, ImageView view, String url, LoadListener listener, boolean isFullQuality) {
        // Tracking starts under the raw URL before the request is built.
        tracker.trackStart(url, 512);
        ImageLog.info(TAG, "loadImageImpl(), image loaded by fresco loader, url=", url);
        ImageRequest request = new ImageRequest.ImageRequestBuilder2().setContext(context).setUrl(url).setListener(listener)
                .setFetchStrategy(FetchStrategy.FULL_FETCH).setUseDiskCache(isFullQuality).setView(view).build();
        execute(request);
    }

    @Override
    protected void doGetRawData(Context context, String url, LoadListener listener, boolean isFullQuality, FetchStrategy fetchLevel) {
        ImageLog.info(TAG, "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name());
        // No view is set, so execute takes the subscriber path and the Bitmap reaches only the
        // listener.
        ImageRequest request = new ImageRequest.ImageRequestBuilder2().setContext(context).setUrl(url)
                .setListener(listener).setUseDiskCache(isFullQuality).setFetchStrategy(fetchLevel).build();
        execute(request);
    }

}
