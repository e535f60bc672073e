/*
 * Holds the image loader settings, built through LoaderConfigBuilder and read by ImageLoader.init
 * and LoaderSelector to decide which backends to create and use. The builder keeps the application
 * context and starts with Fresco on and Glide off. The SSL factories and the header provider can
 * be set only by code in this package, through the builder's package-private fields.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * 图片加载相关配置
 *
 */
public class LoaderConfig {

    public static class LoaderConfigBuilder {
        Context context;
        boolean frescoEnabled;
        boolean glideEnabled;
        @Nullable SSLSocketFactory sslSocketFactory;
        @Nullable SSLSocketFactory fallbackSslSocketFactory;
        HeaderProvider headerProvider;

        public LoaderConfigBuilder(Context context) {
            // Calls getApplicationContext on the argument, so a null context throws
            // NullPointerException here.
            this.context = context.getApplicationContext();
            this.frescoEnabled = true;
            this.glideEnabled = false;
        }

        public LoaderConfigBuilder setFrescoEnabled(boolean frescoEnabled) {
            this.frescoEnabled = frescoEnabled;
            return this;
        }

        public LoaderConfig build() {
            return new LoaderConfig(this);
        }
    }

    /**
     * Returns a map from header names to values.
     */
    public static interface HeaderProvider {
        public Map<String, Object> getHeaders();
    }

    //Application Context
    private Context context;
    //enabled or disabled Fresco loader
    private boolean frescoEnabled;
    //enabled or disabled Glide loader
    private boolean glideEnabled;
    /**
     * Null when the builder did not set it.
     */
    private @Nullable SSLSocketFactory sslSocketFactory;
    private @Nullable SSLSocketFactory fallbackSslSocketFactory;
    private HeaderProvider headerProvider;


    /**
     * Copies every builder field, so the config stays the same if the builder is reused.
     */
    private LoaderConfig(LoaderConfigBuilder builder) {
        this.context = builder.context;
        this.frescoEnabled = builder.frescoEnabled;
        this.glideEnabled = builder.glideEnabled;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.fallbackSslSocketFactory = builder.fallbackSslSocketFactory;
        this.headerProvider = builder.headerProvider;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isFrescoEnabled() {
        return this.frescoEnabled;
    }

    public boolean isGlideEnabled() {
        return this.glideEnabled;
    }


    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public SSLSocketFactory getFallbackSslSocketFactory() {
        return fallbackSslSocketFactory;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }
}
