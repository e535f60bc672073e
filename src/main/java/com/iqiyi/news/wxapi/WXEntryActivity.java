package com.iqiyi.news.wxapi;

import com.iqiyi.news.sharelib.wechat.WechatLogin;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXEntryActivity extends com.velreren.video.wxapi.WXEntryActivity {
    @Override
    protected ThirdpartyLoginCallback getThirdpartyLoginCallback()
    {
        // Only delegates to the parent, so behaviour matches the base activity.
        return super.getThirdpartyLoginCallback();
    }

    @Override
    protected void handleLoginResp(int errCode) {
        // A cancel or an error goes to the callback the WeChat login was started with, as QQ's and
        // Weibo's do.
        if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL && WechatLogin.loginCallback != null) {
            WechatLogin.loginCallback.onCancel();
        } else if (errCode != BaseResp.ErrCode.ERR_OK && WechatLogin.loginCallback != null) {
            WechatLogin.loginCallback.onError(new Throwable(String.valueOf(errCode)));
        }
        super.handleLoginResp(errCode);
    }
}
