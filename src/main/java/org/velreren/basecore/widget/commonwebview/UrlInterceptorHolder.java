/*
 * Keeps one process-wide UrlInterceptor, created on the first getInstance call through the nested
 * holder class. When none is set, or after null is set, the getter stores and returns an
 * interceptor that gives back its input unchanged.
 */
package org.velreren.basecore.widget.commonwebview;

/**
 * 持有 URL 拦截器的单例，未设置时默认原样返回 URL
 */
public class UrlInterceptorHolder {

    private static class SingletonHolder {
        private static UrlInterceptorHolder instance = new UrlInterceptorHolder();
    }

    public static UrlInterceptorHolder getInstance() {
        return SingletonHolder.instance;
    }

    private WebViewCallbacks.UrlInterceptor urlInterceptor;
    private UrlInterceptorHolder(){}

    public WebViewCallbacks.UrlInterceptor getUrlInterceptor() {
        if (null == urlInterceptor) {
            urlInterceptor = url -> url;
        }
        return urlInterceptor;
    }

    public void setUrlInterceptor(WebViewCallbacks.UrlInterceptor urlInterceptor) {
        this.urlInterceptor = urlInterceptor;
    }

}
