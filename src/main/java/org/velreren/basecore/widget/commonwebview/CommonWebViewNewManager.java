/*
 * Process-wide singleton that holds one shared JS bridge and one event listener and points them at
 * whichever WebView and host context was bound last. init stores the pair only on its first call
 * and ignores later calls. bindWebView retargets both and records the host. unbindWebView clears
 * them only when given that same host, so a late unbind from an earlier screen does not detach a
 * newer one.
 */
package org.velreren.basecore.widget.commonwebview;

import android.content.Context;

import com.iqiyi.webcontainer.bridge.WebViewConfigManager;

/**
 * 统一管理JsBridge和WebViewClient
 */
public class CommonWebViewNewManager {
    private static CommonWebViewNewManager mInstance;
    private boolean mHaveInit = false;
    /**
     * synchronized makes the lazy creation happen once even across threads; the other members are
     * not synchronized.
     */
    public synchronized static CommonWebViewNewManager getInstance(){
        if(mInstance == null){
            mInstance = new CommonWebViewNewManager();
        }
        return mInstance;
    }

    private Context mBindContext;
    private CommonJsBridge mCommonJsBridge;
    private CommonWebViewClient.WebViewEventListener mBaseWebViewClient;

    /**
     * 返回全局配置中的默认WebViewClient
     * @return 默认的WebViewClient
     */
    public CommonWebViewClient.WebViewEventListener getBaseWebViewClient() {
        // Reads the listener from WebViewConfigManager on each call rather than returning the one
        // passed to init.
        return WebViewConfigManager.getInstance().getDefaultWebViewClient();
    }

    public CommonJsBridge getCommonJsBridge() {
        return mCommonJsBridge;
    }

    public boolean haveInit(){
        return mHaveInit;
    }

    public void init(CommonJsBridge jsBridge, CommonWebViewClient.WebViewEventListener baseWebViewClient) {
        if(!mHaveInit){
            mCommonJsBridge = jsBridge;
            mBaseWebViewClient = baseWebViewClient;
            mHaveInit = true;
        }
    }

    public void bindWebView(Context host, CommonWebView webView) {
        if (mCommonJsBridge != null) {
            mCommonJsBridge.setContext(host);
            mCommonJsBridge.setWebView(webView);
        }
        if (mBaseWebViewClient != null) {
            mBaseWebViewClient.setActivity(host);
            mBaseWebViewClient.setPageController(webView);
        }
        mBindContext = host;
    }

    public void unbindWebView(Context host) {
        // Identity comparison: only the exact Context last passed to bindWebView clears the
        // bindings.
        if (mBindContext == host) {
            mBindContext = null;
            if (mCommonJsBridge != null) {
                mCommonJsBridge.setContext(null);
                mCommonJsBridge.setWebView(null);
            }
            if (mBaseWebViewClient != null) {
                mBaseWebViewClient.setActivity(null);
                mBaseWebViewClient.setPageController(null);
            }
        }
    }

}
