/*
 * Hosts third-party login and bind pages in a WebView and intercepts their callback URLs.
 * startLogin and startBind store the login type or bind source, then load the entry page. The
 * client that every constructor installs checks each navigation. A login callback URL is
 * re-requested through the HTTP proxy with the page's cookies, parsed by SnsLoginParser and routed
 * through ThirdpartyLoginHelper.dispatchResult, and P01119 restarts startLogin with the stored
 * type. A bind callback URL is re-requested, and only A00000 counts as a successful bind. The
 * matching callback must be set before such a URL is reached, or its getter throws.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.http.JsonParser;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.thirdparty.sns.SnsBindParser;
import com.iqiyi.passportsdk.thirdparty.sns.SnsLoginParser;
import com.iqiyi.passportsdk.http.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONObject;

public class ThirdpartyWebView extends EzWebView {
    /**
     * Set by startLogin and reused when a P01119 reply restarts the login.
     */
    private int loginType;
    private ThirdpartyLoginCallback loginCallback;
    private ThirdpartyBindCallback bindCallback;
    /**
     * Set by startBind and passed to SnsBindParser when a bind callback URL is handled.
     */
    private int bindSource;

    public ThirdpartyWebView(Context context) {
        super(context);
        // Every constructor installs the client, so interception works whichever constructor
        // creates the view.
        initWebViewClient();
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewClient();
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebViewClient();
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching goes by host or subdomain plus path prefix, so query strings don't
                // matter; see isUrlNearStart.
                if (isUrlNearStart(url, "auth.example/apis/thirdparty/callback.action")
                        || isUrlNearStart(url, "login.example/apis/thirdparty/pps_oauth_callback.action")
                        || isUrlNearStart(url, "auth.example/apis/thirdparty/facebook_callback.action")
                        || isUrlNearStart(url, "auth.example/oauth/callback.php")
                        || isUrlNearStart(url, "open.example/oauth/iqiyi_oauth_callback.php")
                        || isUrlNearStart(url, "auth.example/oauth/closepage.php")) {
                    // 三方登录回调
                    getThirdpartyLoginCallback().onLoginStart();
                    // Forwards the WebView's cookies for the callback URL as the request's Cookie
                    // header.
                    HashMap<String, String> header = new HashMap<>();
                    header.put("Cookie", ConfigProvider.nullToEmpty(
                            CookieManager.getInstance().getCookie(url)));
                    // The login request goes to UrlUtils.toLoginUrl(url). The bind request below
                    // uses the callback URL unchanged.
                    ApiRequest<String> request = ApiRequest.create(String.class)
                            .url(UrlUtils.toLoginUrl(url))
                            .headers(header)
                            .parser(new JsonStringParser())
                            .method(1)
                            .build();
                    request.callback(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // JsonStringParser delivers the raw JSON text, which SnsLoginParser
                            // turns into a LoginResponse here.
                            UserInfo.LoginResponse response = new SnsLoginParser()
                                    .parseLoginResponse(result);
                            // P01119 restarts the whole flow: startLogin resets LoginState and
                            // posts the entry page again with the stored loginType.
                            if ("P01119".equals(response.code)) {
                                startLogin(loginType);
                            } else {
                                ThirdpartyLoginHelper.dispatchResult(response.code,
                                        response.msg, getThirdpartyLoginCallback());
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            getThirdpartyLoginCallback().onLoginFailed();
                        }
                    });
                    PassportSdk.getHttpProxy().request(request);
                } else if (isUrlNearStart(url, "auth.example/sns/oauthcallback.php")) {
                    // 三方绑定回调
                    getThirdpartyBindCallback().onBindStart();
                    Hashtable<String, String> header = new Hashtable<>();
                    header.put("Cookie", ConfigProvider.nullToEmpty(
                            CookieManager.getInstance().getCookie(url)));
                    ApiRequest<String> request = ApiRequest.create(String.class)
                            .url(url)
                            .headers(header)
                            .parser(new JsonStringParser())
                            .method(1)
                            .build();
                    request.callback(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            SnsBindParser parser = new SnsBindParser();
                            // Any code other than A00000, including null, counts as a failed bind.
                            String code = parser.parseBindResult(bindSource, result);
                            if ("A00000".equals(code)) {
                                getThirdpartyBindCallback().onBindSuccess();
                            } else {
                                getThirdpartyBindCallback().onBindFailed();
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            getThirdpartyBindCallback().onBindFailed();
                        }
                    });
                    PassportSdk.getHttpProxy().request(request);
                } else {
                    try {
                        // Other URLs are loaded in this view explicitly, because returning true
                        // below stops the WebView from loading them itself. Load errors are only
                        // logged.
                        view.loadUrl(url);
                    } catch (Exception e) {
                        LogBuffer.log(LOG_TAG, e.getMessage());
                    }
                }
                // Returning true tells the WebView that this client has handled every navigation.
                return true;
            }
        });
    }

    private static final String LOG_TAG = "ThirdpartyWebView--->";

    private boolean isUrlNearStart(String url, String keyword) {
        if (url == null) {
            return false;
        }
        int slash = keyword.indexOf('/');
        String host = keyword.substring(0, slash);
        String path = keyword.substring(slash);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String urlHost = uri.getHost();
        String urlPath = uri.getPath();
        // A URL without a scheme, host or path never matches.
        if (scheme == null || urlHost == null || urlPath == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        urlHost = urlHost.toLowerCase(Locale.ROOT);
        // The leading dot keeps "xauth.example" from matching "auth.example", while
        // "m.auth.example" matches.
        boolean hostMatches = urlHost.equals(host) || urlHost.endsWith("." + host);
        return hostMatches && urlPath.startsWith(path);
    }

    public ThirdpartyBindCallback getThirdpartyBindCallback() {
        // Throws rather than returning null, so reaching a bind callback URL before
        // setThirdpartyBindCallback raises inside shouldOverrideUrlLoading.
        if (bindCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyBindCallback");
        } else {
            return bindCallback;
        }
    }

    public ThirdpartyLoginCallback getThirdpartyLoginCallback() {
        // The same rule applies to login callback URLs and setThirdpartyLoginCallback.
        if (loginCallback == null) {
            throw new NullPointerException("must call thirdpartyWebView.setThirdpartyLoginCallback");
        } else {
            return loginCallback;
        }
    }

    public void setThirdpartyBindCallback(ThirdpartyBindCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    public void setThirdpartyLoginCallback(ThirdpartyLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * 启动三方登录
     */
    public void startLogin(int type) {
        // Stored before the POST so a later P01119 reply can restart with the same type.
        loginType = type;
        // Clears the previous login state before the new attempt, so an older response is not
        // reused by refreshAccountInfo.
        LoginState.getInstance().reset();
        // Type 28 posts to its own endpoint without the isapp and type fields. Any other type
        // posts, for example with type 2, "isapp=1&type=2&app_version=…" to mobile_login.action.
        if (type == 28) {
            // Facebook登录
            final String data = "app_version=" + ConfigProvider.getVersionName(PassportSdk.getContext())
                    + "&envinfo=" + ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getEnvinfo())
                    + "&verifyPhone=1&is_reg_confirm=1";
            // Java platforms must support UTF-8, so the catch exists only because getBytes
            // declares the checked exception.
            try {
                postUrl("https://auth.example/apis/thirdparty/facebook_login.action",
                        UrlUtils.encodeParams(data).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogBuffer.log(LOG_TAG, e.getMessage());
            }
        } else {
            final String data = "isapp=1&type=" + type
                    + "&app_version=" + ConfigProvider.getVersionName(PassportSdk.getContext())
                    + "&envinfo=" + ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getEnvinfo())
                    + "&verifyPhone=1&is_reg_confirm=1";
            try {
                postUrl("https://auth.example/apis/thirdparty/mobile_login.action",
                        UrlUtils.encodeParams(data).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LogBuffer.log(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * 启动三方绑定
     */
    public void startBind(int source) {
        bindSource = source;
        // The qencry cookie goes into the query string as authcookie, after source. Unlike
        // startLogin, this loads the page with loadUrl and no POST body.
        String url = "http://auth.example/apis/thirdparty/oauth_bind.action?isapp=1&source=";
        url += source + "&authcookie=" + PassportUserHelper.getQencryCookie();
        // toSecureUrl converts the assembled URL before the page is loaded.
        loadUrl(UrlUtils.toSecureUrl(url));
    }

    /**
     * Hands the response JSON back as its string form, so the callbacks above can run their own
     * parsers on it.
     */
    private class JsonStringParser implements JsonParser {
        public String toJsonString(JSONObject json) {
            return json.toString();
        }

        @Override
        public Object parse(JSONObject json) {
            return toJsonString(json);
        }
    }
}
