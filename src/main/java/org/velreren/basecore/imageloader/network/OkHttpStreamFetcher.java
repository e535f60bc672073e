/*
 * Fetches a URL over HTTP with the injected OkHttp client. openStream blocks and returns the body
 * stream, while fetch runs asynchronously and hands the stream to a StreamFetcher.StreamCallback.
 * Both send a GET with a no-store cache directive, so OkHttp does not write these responses to its
 * cache. The two paths differ in who owns the stream: openStream leaves closing to its caller,
 * while fetch closes the body itself once the callback returns.
 */
package org.velreren.basecore.imageloader.network;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.basecore.imageloader.StreamFetcher;

public class OkHttpStreamFetcher implements StreamFetcher {
    private OkHttpClient client;

    public OkHttpStreamFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public InputStream openStream(String url) {
        // Stays null on a non-2xx status, a missing body or an IOException, so callers must treat
        // null as failure.
        InputStream stream = null;
        Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noStore().build())
                .url(url).get().build();
        try {
            // execute() blocks the calling thread until the response headers arrive.
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    stream = body.byteStream();
                }
            }
            // Only a body that is not handed out is closed here; a returned stream stays open and
            // the caller must close it to release the connection.
            if (stream == null && response.body() != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    @Override
    public void fetch(String url, final StreamFetcher.StreamCallback callback) {
        try {
            Request request = new Request.Builder().cacheControl(new CacheControl.Builder().noStore().build())
                    .url(url).get().build();
            // enqueue reports back on OkHttp's dispatcher threads, not on the caller's thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    try {
                        if (response.isSuccessful()) {
                            if (body != null) {
                                InputStream stream = body.byteStream();
                                // contentLength() is -1 when the server sent no length; clamping
                                // turns that into 0, so the callback sees 0 for an unknown length.
                                long contentLength = body.contentLength();
                                contentLength = contentLength < 0 ? 0L : contentLength;
                                // The stream is valid only until onStreamReady returns, because
                                // the finally block below closes the body; the callback must read
                                // it before returning.
                                callback.onStreamReady(stream, (int) contentLength);
                            } else {
                                callback.onError(new IOException("Unexpected HttpStream body is null"));
                            }
                        } else {
                            callback.onError(new IOException("Unexpected Http Code:" + response));
                        }
                    } catch (Exception e) {
                        callback.onError(e);
                    } finally {
                        try {
                            if (body != null){
                                body.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures raised while building or enqueuing the request, such as a malformed
            // URL, and reports them through the same callback.
            callback.onError(e);
        }
    }
}
