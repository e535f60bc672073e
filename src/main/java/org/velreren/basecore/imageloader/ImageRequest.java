/*
 * Holds the settings for one image load, filled in through the nested builder and read by loaders
 * through getters. The builder starts with defaults: empty URL, no view or listener, resId -1,
 * FULL_FETCH and disk cache off. build copies every field into a new request, so later changes to
 * the builder do not affect a request already built. LoaderSelector reads the view to pick a
 * backend, and loaders read the other fields when they run the request.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

public class ImageRequest {
    /**
     * Setters return the builder so calls can be chained; one builder can build several requests,
     * each a snapshot of the builder's state at that moment.
     */
    public static class ImageRequestBuilder2 {
        private Context context;
        /**
         * Defaults to empty rather than null, so getUrl never returns null.
         */
        private String url = "";
        private View view;
        private BaseImageLoader.LoadListener listener;
        /**
         * -1 marks no placeholder resource; ImageLoader shows a placeholder only for positive ids.
         */
        private int resId = -1;
        private int requestedSize = -1;
        private boolean circleCrop = false;
        private boolean fadeIn = false;
        private int priority = 0;
        private boolean useDiskCache = false;
        private boolean animated = false;
        private boolean immediate = false;
        private BaseImageLoader.RequestProcessor processor;
        /**
         * Stays FULL_FETCH unless setFetchStrategy changes it.
         */
        private BaseImageLoader.FetchStrategy fetchStrategy = BaseImageLoader.FetchStrategy.FULL_FETCH;

        /**
         * Turns the flag on only; no setter turns it back off.
         */
        public ImageRequestBuilder2 setImmediate() {
            this.immediate = true;
            return this;
        }

        public ImageRequestBuilder2 setResId(int resId) {
            this.resId = resId;
            return this;
        }

        public ImageRequestBuilder2 setContext(Context context) {
            this.context = context;
            return this;
        }

        public ImageRequestBuilder2 setView(View view) {
            this.view = view;
            return this;
        }

        public ImageRequestBuilder2 setUrl(String url) {
            // Null or empty input is ignored, so the previous value is kept rather than cleared.
            if (!TextUtils.isEmpty(url))
                this.url = url;
            return this;
        }

        public ImageRequestBuilder2 setFetchStrategy(BaseImageLoader.FetchStrategy fetchStrategy) {
            this.fetchStrategy = fetchStrategy;
            return this;
        }

        public ImageRequestBuilder2 setListener(BaseImageLoader.LoadListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageRequestBuilder2 setUseDiskCache(boolean useDiskCache) {
            this.useDiskCache = useDiskCache;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }

    private final
    @NonNull
    Context context;
    private final String url;
    private final
    @Nullable
    View view;
    private final BaseImageLoader.LoadListener listener;
    private final int resId;
    private final int requestedSize;
    private final boolean circleCrop;
    private final boolean fadeIn;
    private final int priority;
    private final boolean useDiskCache;
    private final boolean animated;
    private final boolean immediate;
    private final BaseImageLoader.RequestProcessor processor;
    private final BaseImageLoader.FetchStrategy fetchStrategy;

    /**
     * Package-private, so code outside this package must use the builder.
     */
    ImageRequest(ImageRequestBuilder2 builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.view = builder.view;
        this.listener = builder.listener;
        this.resId = builder.resId;
        this.requestedSize = builder.requestedSize;
        this.circleCrop = builder.circleCrop;
        this.fadeIn = builder.fadeIn;
        this.priority = builder.priority;
        this.useDiskCache = builder.useDiskCache;
        this.animated = builder.animated;
        this.immediate = builder.immediate;
        this.processor = builder.processor;
        this.fetchStrategy = builder.fetchStrategy;
    }

    public Context getContext() {
        return context;
    }

    public BaseImageLoader.LoadListener getListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null for requests with no target view; LoaderSelector then takes its branch for requests
     * without a view.
     */
    public View getView() {
        return view;
    }

    public int getResId() {
        return resId;
    }

    public boolean isUseDiskCache() {
        return useDiskCache;
    }

    public BaseImageLoader.FetchStrategy getFetchStrategy() {
        return fetchStrategy;
    }
}
