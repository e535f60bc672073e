package com.iqiyi.news.sharelib.wechat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.model.LoginHandler;
import com.iqiyi.news.widgets.TextToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * description: 微信登陆实现（参考）
 */
public class WechatLogin implements LoginHandler {

    /**
     * Both are static, so the most recently constructed instance decides which API login uses.
     * WeChat's answer arrives in the app's WXEntryActivity, which tells loginCallback a cancel or
     * an error.
     */
    static IWXAPI wxApi;
    public static AuthCallback loginCallback;
    String appId = ShareConfig.getInstance().getWechatAppId();

    /**
     * With an empty appId nothing is created here, and login then uses whatever an earlier
     * instance left, or does nothing.
     */
    public WechatLogin(Context context) {
        if (!TextUtils.isEmpty(appId)) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, true);
            if (!wxApi.isWXAppInstalled()) {
                TextToast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
            } else {
                wxApi.registerApp(appId);
            }
        }
    }

    @Override
    public void login(AuthCallback callback) {
        if (wxApi != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "lls_engzo_wechat_login";
            wxApi.sendReq(req);
            // Stored statically so the login callback outlives this instance.
            loginCallback = callback;
        }
    }
}
