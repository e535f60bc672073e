/*
 * Hands out NativeWebViews from a lazily created singleton, taking the oldest pooled view first or
 * building a new one for the caller's context. When the pool is empty and a stored context exists,
 * it posts a task on the current thread's looper that adds one replacement, built with the stored
 * context rather than the caller's.
 */
package com.iqiyi.webcontainer.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class WebViewPool {
    private Context context = null;
    private static WebViewPool instance = null;
    private List<NativeWebView> pool = null;

    public WebViewPool() {
        context = null;
        pool = new ArrayList<NativeWebView>();
    }

    public static synchronized WebViewPool getInstance() {
        if (instance == null) {
            instance = new WebViewPool();
        }

        return instance;
    }

    /**
     * A null context returns null, even when pooled views are available.
     */
    public NativeWebView obtain(Context context) {
        if (context == null)
            return null;

        NativeWebView webView = null;
        if (pool.size() > 0) {
            webView = pool.get(0);
            pool.remove(0);
        } else {
            webView = new NativeWebView(context);
        }

        // The refill runs later on the current looper, so the view returned now is never the
        // replacement.
        if (this.context != null && pool.size() == 0) {
            WebViewPool self = this;
            Handler handler = new Handler(Looper.myLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    self.pool.add(new NativeWebView(self.context));
                }
            });
        }

        return webView;
    }
}
