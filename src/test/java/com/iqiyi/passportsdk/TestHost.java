package com.iqiyi.passportsdk;

import android.content.Context;

import com.iqiyi.passportsdk.config.AccountManager;
import com.iqiyi.passportsdk.config.PassportRequester;
import com.iqiyi.passportsdk.config.SdkConfig;
import com.iqiyi.passportsdk.external.CommonJsBridge;
import com.iqiyi.passportsdk.external.LoginListener;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.iface.CallbackRegistry;
import com.iqiyi.passportsdk.iface.UserCache;
import com.iqiyi.passportsdk.iface.http.HeaderApiCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.network.request.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.net.LoopbackSetting;

import standin.PassportStandin;
import standin.StandinServer;

/**
 * Plays the host of the passport SDK in tests: the SdkConfig handlers (device info, an HTTP stack sending each
 * ApiRequest synchronously to the loopback stand-in, an in-memory store and user cache) and the passport stand-in.
 */
public class TestHost {

    public static final PassportStandin STANDIN = new PassportStandin();
    public static final List<String> events = new ArrayList<>();
    static final Map<String, Object> store = new HashMap<>();
    static UserInfo cached;

    public static void init(Context context) {
        StandinServer.start().route("passport.iqiyi.com", STANDIN).route("passport.example", STANDIN).route("vip-service.example", STANDIN);
        events.clear();
        cached = null;
        store.clear();
        SdkConfig config = new SdkConfig.Builder()
                .setContext(defaults(PassportRequester.class, new Object[][]{{"getDeviceId", "dev1"}, {"getAgentType", "175"}, {"getDfp", "dfp1"},
                        {"getRSAModulus", "7030275091430684880455197983898536510502970284707709211601320194624399535289472259282643248491148705072503555764283431685757559494709977423553831916356709"}}))
                .setHttpProxy(new com.iqiyi.passportsdk.iface.http.PassportRequester() {
                    @Override
                    public <T> void request(ApiRequest request) {
                        send(request);
                    }
                })
                .setUserCache(new UserCache() {
                    @Override
                    public UserInfo load() {
                        return cached == null ? new UserInfo() : cached;
                    }

                    @Override
                    public void save(UserInfo userInfo) {
                        cached = userInfo;
                    }
                })
                .setClient(defaults(AccountManager.class, new Object[][]{{"sdkLogin", defaults(AccountManager.LoginActions.class, new Object[0][])},
                        {"listener", defaults(AccountManager.LoginEventListener.class, new Object[0][])}}))
                .setBaseCore(defaults(CommonJsBridge.class, new Object[0][]))
                .setUiConfig(defaults(CallbackRegistry.class, new Object[0][]))
                .build();
        PassportSdk.initialize(context, config);
        PassportSdk.registerListener(new LoginListener() {
            @Override
            public void onLogin() {
                events.add("login");
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }

            @Override
            public void onLoginUserInfoChanged() {
                events.add("changed");
            }
        });
    }

    /** A handler for an interface: named methods answer the given values, the store keeps key-values, others default. */
    @SuppressWarnings("unchecked")
    static <T> T defaults(Class<T> type, final Object[][] answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            for (Object[] a : answers) {
                if (a[0].equals(method.getName())) {
                    return a[1];
                }
            }
            String name = method.getName();
            if (name.equals("saveKeyValue")) {
                store.put(args[2] + "/" + args[0], args[1]);
                return null;
            }
            if (name.equals("getValue")) {
                Object v = store.get(args[2] + "/" + args[0]);
                return v != null ? v : args[1];
            }
            if (name.equals("toast")) {
                events.add("toast:" + (args[1] instanceof Integer ? ((Context) args[0]).getString((Integer) args[1]) : args[1]));
                return null;
            }
            if (name.equals("baiduSSO")) {
                events.add("baiduSSO:" + args[0] + ":" + args[1] + ":" + args[2]);
                return null;
            }
            if (name.equals("asyncPost")) {
                ((Runnable) args[0]).run();
                return null;
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class || r == long.class) {
                return r == int.class ? (Object) 0 : (Object) 0L;
            }
            if (r.isInterface()) {
                return defaults(r, new Object[0][]);
            }
            return r == String.class ? "" : null;
        });
    }

    /** The host's HTTP stack: one synchronous request to the url the loopback setting gives. */
    @SuppressWarnings("unchecked")
    static void send(ApiRequest request) {
        ApiCallback callback = request.getCallback();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(LoopbackSetting.rewrite(request.getUrl())).openConnection();
            if (request.getHeaders() != null) {
                for (Object en : request.getHeaders().entrySet()) {
                    Map.Entry<String, String> e = (Map.Entry<String, String>) en;
                    c.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (request.getMethod() == 1) {
                StringBuilder body = new StringBuilder();
                if (request.getParams() != null) {
                    for (Object en : request.getParams().entrySet()) {
                        Map.Entry<String, String> e = (Map.Entry<String, String>) en;
                        body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                    }
                }
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            Object result = request.getParser().parse(new JSONObject(buf.toString("UTF-8")));
            if (callback instanceof HeaderApiCallback) {
                ((HeaderApiCallback) callback).onSuccess(result, c.getHeaderFields());
            } else if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }
}
