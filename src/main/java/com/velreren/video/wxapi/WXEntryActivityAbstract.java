/*
 * Receives the intents WeChat sends back after a login or share and dispatches them through the
 * WeChat open API to onReq or onResp. Intents from onCreate and from a reused instance take the
 * same path in onNewIntent, which builds an IWXAPI with the passport SDK's WeChat app id. A login
 * response either broadcasts the auth code or goes to the subclass's handleLoginResp and, on
 * ERR_OK, to a code login reporting to the subclass's callback. Share requests and responses go to
 * the account manager.
 */
package com.velreren.video.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.LoginState.StatusCode;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.video.router.request.RouteRequest;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 应用微信open api在微信终端调用分享或者登录后微信返回用activity
 */
public abstract  class WXEntryActivityAbstract extends AccountBaseActivity implements IWXAPIEventHandler {

    /**
     * Prefix for the LogBuffer entries written by this class.
     */
    private static final String TAG = "WXEntryActivityAbstract: ";

    /**
     * Receives the WeChat error code before any code login starts; loginByCode follows only when
     * the code is ERR_OK.
     */
    protected abstract void handleLoginResp(int errCode);

    /**
     * Called twice on a successful login: once for onLoginStart and once as the callback passed to
     * loginByCode.
     */
    protected abstract ThirdpartyLoginCallback getThirdpartyLoginCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the launch intent down the same path as intents later delivered to an existing
        // instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String weixinAppId = PassportSdk.getAccountManager().sdkLogin().getWeixinAppid();
        // The API is created and registered for each intent, using the app id from the passport
        // SDK's login settings.
        IWXAPI api = WXAPIFactory.createWXAPI(this, weixinAppId, true);
        api.registerApp(weixinAppId);
        try {
            // handleIntent dispatches to onReq or onResp; when it returns false or throws, no
            // callback would close this activity, so it finishes here.
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Show-message requests pass their extension data on; any other request type opens the
        // welcome route; both cases finish afterwards.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                RouteRequest request = new RouteRequest("iqiyi://router/welcome");
                ActivityRouter.getInstance().startByRequest(this, request);
                break;
        }
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        // Only COMMAND_SENDAUTH is treated as a login; every other response type is handled as a
        // share result.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 登录回调
            handleWeixinLoginResp(resp);
        } else {
            // 分享回调
            handleWeixinShareResp(resp);
        }
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {

        WXMediaMessage wxMsg = showReq.message;
        // Only the messageExt field of the WeChat message is forwarded.
        PassportSdk.getAccountManager().handleWeixinShareReq(wxMsg.messageExt);
    }

    private void handleWeixinLoginResp(BaseResp resp) {
        if (resp != null) {
            // The cast holds because onResp calls this only for COMMAND_SENDAUTH responses.
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            // the auth code is a credential, so only its presence is logged
            LogBuffer.logFormat(
                    TAG,
                    "[errCode] = %s , [errStr] = %s , [state] = %s , [code] = %s , [openId] = %s,  [transaction] = %s , [type] = %s",
                    sendResp.errCode, sendResp.errStr, sendResp.state, sendResp.code == null ? null : "***",
                    sendResp.openId, sendResp.transaction, sendResp.getType());

            StatusCode statusCode = LoginState.getInstance().getStatus();
            // With status code 2 the auth code is broadcast as GET_WX_CODE with extra "code", and
            // the activity finishes without calling handleLoginResp or starting a server login.
            if (statusCode != null && statusCode.code == 2) {
                Intent intent = new Intent("IPassportAction.BroadCast.GET_WX_CODE");
                intent.putExtra("code", sendResp.code);
                LocalBroadcastManager.getInstance(PassportSdk.getContext()).sendBroadcast(intent);
                finish();
            } else {
                // handleLoginResp runs first, so its toast and any exit happen before onLoginStart
                // shows the loading bar.
                handleLoginResp(sendResp.errCode);
                if (sendResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    getThirdpartyLoginCallback().onLoginStart();
                    ThirdpartyApi.loginByCode(sendResp.code, getThirdpartyLoginCallback());
                }
            }
        }
    }

    private void handleWeixinShareResp(BaseResp resp) {
        if (resp != null) {
            // Only the error code of the share response is passed on.
            PassportSdk.getAccountManager().handleWeixinShareResp(resp.errCode);
            finish();
        }
    }
}
