/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 * Sends a Weibo API request (on this machine to the loopback stand-in) on a worker thread and answers
 * on the main thread.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.net.LoopbackSetting;

public class AsyncWeiboRunner {
    final Context context;

    public AsyncWeiboRunner(Context context) {
        this.context = context;
    }

    public void requestAsync(final String url, final WeiboParameters params, final String method, final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean post = "POST".equalsIgnoreCase(method);
                    String query = params.encodeUrl();
                    String target = LoopbackSetting.rewrite(post ? url : url + (url.contains("?") ? "&" : "?") + query);
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setRequestMethod(post ? "POST" : "GET");
                    if (post) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    final String text = body.toString("UTF-8");
                    final boolean ok = code < 400;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ok) {
                                listener.onComplete(text);
                            } else {
                                listener.onWeiboException(new WeiboException(text));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(new WeiboException(e));
                        }
                    });
                }
            }
        }).start();
    }
}
