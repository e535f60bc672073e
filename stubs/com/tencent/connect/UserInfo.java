/*
 * Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): fetches the user of a QQ session from
 * the QQ open API (graph.qq.com/user/get_user_info; on this machine the loopback stand-in) and
 * answers on the main thread with the JSON, or with an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.velreren.net.LoopbackSetting;

public class UserInfo {
    static final String GET_USER_INFO = "https://graph.qq.com/user/get_user_info";

    final Context context;
    final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    /** getUserInfo */
    public void ʻ(final IUiListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = GET_USER_INFO + "?access_token=" + enc(token.getAccessToken())
                            + "&oauth_consumer_key=" + enc(token.getAppId()) + "&openid=" + enc(token.getOpenId());
                    HttpURLConnection conn = (HttpURLConnection) new URL(LoopbackSetting.rewrite(url)).openConnection();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    final JSONObject json = new JSONObject(out.toString("UTF-8"));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (json.optInt("ret", -1) == 0) {
                                listener.onComplete(json);
                            } else {
                                listener.onError(new UiError(json.optInt("ret", -1), json.optString("msg"), json.toString()));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UiError(-2, String.valueOf(e.getMessage()), null));
                        }
                    });
                }
            }
        }).start();
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
