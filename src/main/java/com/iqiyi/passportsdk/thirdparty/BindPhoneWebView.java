/*
 * Hosts the passport bind-phone and new-device verification pages and exposes two JavaScript
 * bridges, "newDevice" and "bindPhone", whose bindResult methods the pages call. Each bridge call
 * is reposted to the UI thread. It is then dropped unless the current page's host matches the host
 * of one of the two passport URLs. An accepted call updates the user state and passes the outcome
 * to a single BindResultListener. Callers set the listener and then call loadBindPhoneUrl or
 * loadNewDeviceUrl. A result that arrives while no listener is set still updates state but is not
 * reported.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.parser.LoginResponseParser;

import org.json.JSONObject;

public class BindPhoneWebView extends EzWebView{

    /**
     * The single receiver of bind outcomes; while null, results are still processed but nobody is
     * told. It is read only inside the posted runnables, on the UI thread.
     */
    BindResultListener bindResultListener;

    public interface BindResultListener {
        void onBindResult(boolean result);
    }

    public BindPhoneWebView(Context context) {
        super(context);
        initJsInterfaces();
    }

    public BindPhoneWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initJsInterfaces();
    }

    public BindPhoneWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initJsInterfaces();
    }

    public void setBindResultListener(BindResultListener bindResultListener) {
        this.bindResultListener = bindResultListener;
    }

    /**
     * Every constructor calls this after the superclass constructor has enabled JavaScript, so
     * both bridge names exist before any page is loaded.
     */
    void initJsInterfaces() {
        addJavascriptInterface(new NewDeviceJsInterface(), "newDevice");
        addJavascriptInterface(new BindPhoneJsInterface(), "bindPhone");
    }

    public void loadBindPhoneUrl() {
        loadUrl(PassportUserHelper.getBindPhoneUrl());
    }

    public void loadNewDeviceUrl() {
        loadUrl(PassportUserHelper.getNewDeviceVerifyUrl());
    }

    /**
     * Returns null for a null URL, and also when the parsed string has no authority part.
     */
    private static String hostOf(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * If nothing is loaded yet, getUrl() gives null and this returns false. A page whose host
     * differs from both passport hosts also returns false, compared ignoring case, so the bridges
     * ignore its calls.
     */
    private boolean isPassportPage() {
        String host = hostOf(getUrl());
        return host != null
                && (host.equalsIgnoreCase(hostOf(PassportUserHelper.getBindPhoneUrl()))
                || host.equalsIgnoreCase(hostOf(PassportUserHelper.getNewDeviceVerifyUrl())));
    }

    class NewDeviceJsInterface {
        @JavascriptInterface
        public void bindResult(final boolean success, final String data) {
            // JavascriptInterface methods run on a WebView background thread; post moves the host
            // check and listener call onto the UI thread, where WebView methods such as getUrl
            // must be called.
            post(new Runnable() {
                @Override
                public void run() {
                    //UI线程
                    if (!isPassportPage()) {
                        return;
                    }

                    // A false flag skips parsing and falls through to report false at the end.
                    if (success) {
                        try {
                            // data must be a JSON object string; a null or malformed value throws
                            // and ends in the catch below.
                            JSONObject obj = new JSONObject(data);
                            //解析响应文本，得到用户信息
                            LoginResponseParser parser = new LoginResponseParser(1);
                            UserInfo.LoginResponse loginResponse = parser.parseLoginResponse(obj);
                            // A null parse result is reported as false and returns before any
                            // login state is changed.
                            if (loginResponse == null) {
                                //登录失败
                                if (bindResultListener != null) {
                                    bindResultListener.onBindResult(false);
                                }
                                return;
                            }

                            // Only a parsed response gets here. It is saved as the logged-in user,
                            // and then the listener is told true.
                            LoginManager.getInstance().onLoginSuccess(loginResponse, "", "", false);
                        } catch (Exception e) {
                            // Any exception from parsing or from onLoginSuccess reports false and
                            // returns, so the final notification with true never follows.
                            e.printStackTrace();
                            if (bindResultListener != null) {
                                bindResultListener.onBindResult(false);
                            }
                            return;

                        }
                    }

                    // Reached after a successful login save, or directly when success is false;
                    // the listener gets the flag as passed by the page.
                    if (bindResultListener != null) {
                        bindResultListener.onBindResult(success);
                    }
                }
            });
        }
    }

    /**
     * The phone argument is not read; only the success flag affects what happens.
     */
    class BindPhoneJsInterface {
        @JavascriptInterface
        public void bindResult(final boolean success, final String phone) {
            post(new Runnable() {
                @Override
                public void run() {
                    //注意这里是UI线程
                    if (!isPassportPage()) {
                        return;
                    }

                    if (success) {
                        //绑定手机成功，更新UserInfo
                        PassportSdk.getUserInfo().getLoginResponse().bind_type = "3";
                        PassportSdk.refreshAccountInfo(PassportUserHelper.getQencryCookie(), null);
                    }

                    if (bindResultListener != null) {
                        bindResultListener.onBindResult(success);
                    }
                }
            });
        }
    }

}
