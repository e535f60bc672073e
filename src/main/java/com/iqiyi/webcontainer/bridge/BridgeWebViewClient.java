/*
 * Routes the platform's WebView callbacks to the NativeWebView's page listener and its nested
 * listener, each guarded by null checks, and hands URLs to a UrlInterceptor that decides on
 * blocking and substitute responses. Navigation goes through shouldOverrideUrlLoading, where a URL
 * the interceptor does not block is reported to the page listener through onLoadUrl. Resource
 * requests go through interceptUrl, which falls back to the default WebViewClient response when
 * the interceptor returns null. Several callbacks also append a code to the QosReporter invoke
 * sequence after the listener and super calls.
 */
package com.iqiyi.webcontainer.bridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.RequiresApi;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * The web view this client serves; its pageListener and pageListener.listener may each be
     * null, so each callback checks the chain before using it.
     */
    public NativeWebView bridgeContext = null;

    public UrlInterceptor urlInterceptor = null;

    public BridgeWebViewClient(NativeWebView webView) {
        this.bridgeContext = webView;
        // The interceptor is built on the same web view, so both objects work with one bridge
        // context.
        this.urlInterceptor = new UrlInterceptor(webView);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        if (bridgeContext != null && bridgeContext.pageListener != null && bridgeContext.pageListener.listener != null) {
            bridgeContext.pageListener.listener.onPageLoading(webView, url);
        }
        QosReporter.getInstance().appendInvokeSequence("36");
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (bridgeContext != null && bridgeContext.pageListener != null) {
            bridgeContext.pageListener.onPageFinished(webView, url);
        }
        super.onPageFinished(webView, url);
        QosReporter.getInstance().appendInvokeSequence("37");
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (bridgeContext != null && bridgeContext.pageListener != null) {
            bridgeContext.pageListener.onPageStarted(webView, url, favicon);
            // setOriginView runs only when the listener has an activity attached, and only after
            // onPageStarted has been forwarded.
            if (bridgeContext.pageListener.activity != null) {
                bridgeContext.pageListener.setOriginView(url);
            }
        }

        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (bridgeContext != null && bridgeContext.pageListener != null && bridgeContext.pageListener.listener != null) {
            bridgeContext.pageListener.listener.onReceivedError(webView, errorCode, description, failingUrl);
        }

        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(webView, handler, host, realm);
        QosReporter.getInstance().appendInvokeSequence("35");
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        QosReporter.getInstance().appendInvokeSequence("34");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The listener is notified, but its return value is ignored; the response comes from
        // interceptUrl or from super.
        if(bridgeContext != null && bridgeContext.pageListener != null && bridgeContext.pageListener.listener != null) {
            bridgeContext.pageListener.listener.shouldInterceptRequest(view, request);
        }

        // A null request becomes an empty URL, which the interceptor receives lowercased.
        WebResourceResponse response = this.interceptUrl(request != null?request.getUrl().toString():"");
        return response == null?super.shouldInterceptRequest(view, request):response;
    }

    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = this.interceptUrl(url);
        return response == null?super.shouldInterceptRequest(view, url):response;
    }

    @Override
    @RequiresApi(api = 21)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return this.shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean isBlockedUrl = true;
        if (url != null) {
            String lowerCase = url.toLowerCase();
            isBlockedUrl = this.urlInterceptor.isBlockedUrl(lowerCase);
        }

        if (!isBlockedUrl && this.bridgeContext != null && this.bridgeContext.pageListener != null) {
            // The listener receives the original URL, not the lowercased one.
            this.bridgeContext.pageListener.onLoadUrl(view, url);
        }

        return isBlockedUrl;
    }

    /**
     * Null yields null, so callers fall back to the default response; otherwise the URL is
     * lowercased first, which makes the interceptor's lookups case-insensitive.
     */
    public WebResourceResponse interceptUrl(String url) {
        WebResourceResponse response;
        if(url == null) {
            response = null;
        } else {
            String lowerCase = url.toLowerCase();
            response = this.urlInterceptor.interceptUrl(lowerCase);
        }

        return response;
    }
}
