/*
 * Wraps Fresco's OkHttp network fetcher so that a fetch failing with an SSLException is reissued
 * before the failure reaches Fresco. fetchWithRequest wraps the pipeline's callback once in an
 * SslRetryCallback. A retry calls fetchWithRequest again with that same wrapper, which goes
 * straight to the base fetch. Cancellation, responses and other failures are forwarded unchanged.
 */
package org.velreren.basecore.imageloader.network.fresco;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SslRetryNetworkFetcher extends OkHttpNetworkFetcher {
    private SSLSocketFactory sslSocketFactory;
    private OkHttpClient client = null;
    private OkHttpClient fallbackClient = null;

    public SslRetryNetworkFetcher(OkHttpClient client, SSLSocketFactory sslSocketFactory) {
        // The base fetcher runs its calls on the client's own dispatcher executor.
        super(client, client.dispatcher().executorService());
        this.sslSocketFactory = sslSocketFactory;
        this.client = client;
        this.fallbackClient = null;
    }

    @Override
    protected void fetchWithRequest(OkHttpNetworkFetchState fetchState, final Callback callback, Request request) {
        // A retry re-enters here with the wrapper itself; without this check every retry would add
        // another wrapping layer with its own fresh retry flags.
        if (callback instanceof SslRetryCallback) {
            super.fetchWithRequest(fetchState, callback, request);
        } else {
            super.fetchWithRequest(fetchState, new SslRetryCallback(fetchState, callback, request), request);
        }
    }

    // Repeats the request up to twice when it fails with an SSLException.
    private class SslRetryCallback implements Callback {

        OkHttpNetworkFetchState state;
        Callback callback;
        Request request;
        /**
         * The flags move from (false,false) before any SSL failure to (true,false) after the first
         * retry and (false,true) after the second; a third SSL failure then reaches the wrapped
         * callback. Being volatile, each update is visible to whichever network thread reports the
         * next failure.
         */
        volatile boolean sslRetried;
        volatile boolean sslRetriedTwice;

        public SslRetryCallback(OkHttpNetworkFetchState state, Callback callback, Request request) {
            this.state = state;
            this.callback = callback;
            this.request = request;
            this.sslRetried = false;
            this.sslRetriedTwice = false;
        }

        @Override
        public void onCancellation() {
            if (callback != null) {
                callback.onCancellation();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (throwable != null && throwable instanceof SSLException) {
                if (!sslRetried && !sslRetriedTwice) {
                    sslRetried = true;
                    // The same fetch state, wrapper and request are reused, so the retry's outcome
                    // reports back into this object.
                    fetchWithRequest(state, this, request);
                    return;
                }

                if (sslRetried && !sslRetriedTwice) {
                    sslRetried = false;
                    sslRetriedTwice = true;
                    fetchWithRequest(state, this, request);
                    return;
                }
            }
            if (callback != null) {
                callback.onFailure(throwable);
            }
        }

        @Override
        public void onResponse(InputStream response, int responseLength) throws IOException {
            if (callback != null) {
                callback.onResponse(response, responseLength);
            }
        }
    }
}
