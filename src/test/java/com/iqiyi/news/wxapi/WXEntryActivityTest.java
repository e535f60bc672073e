package com.iqiyi.news.wxapi;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.news.sharelib.util.ShareProxyActivity;
import com.iqiyi.passportsdkagent.Host;
import com.iqiyi.passportsdkagent.Standins;
import com.iqiyi.passportsdkagent.model.UserInfo;
import com.iqiyi.passportsdkplugin.sdklogin.SDKLoginActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import standin.ImageStandin;
import standin.StandinServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    Application app;
    Host host;

    /** A WeChat app on the device. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = Host.bind();
        Host.installWechat();
    }

    /** What the WeChat app sends back to <app>.wxapi.WXEntryActivity. */
    static Intent answer(Application app, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + resp.openId;
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, Build.SDK_INT, "com.tencent.mm");
        return new Intent(app, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", checksum)
                .putExtra("_wxapi_command_type", resp.getType());
    }

    Intent nextWechatRequest() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && "com.tencent.mm".equals(intent.getComponent().getPackageName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void shareToWechatEndsWithWechatsAnswer() throws Exception {
        Intent share = new Intent(app, ShareProxyActivity.class).putExtra("platformName", "Wechat")
                .putExtra("shareType", 3).putExtra("title", "T").putExtra("content", "C").putExtra("url", "https://news.example/a/1");
        Robolectric.buildActivity(ShareProxyActivity.class, share).setup();
        Host.settle();
        Intent request = nextWechatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, answer(app, resp)).setup();
        Host.settle();
        assertEquals("[onShareComplete Wechat]", host.events.toString());

        ImageStandin images = new ImageStandin();
        StandinServer.start().route("pic.example", images);
        share = new Intent(app, ShareProxyActivity.class).putExtra("platformName", "WechatMoments")
                .putExtra("shareType", 2).putExtra("imagePath", "https://pic.example/news.png");
        Robolectric.buildActivity(ShareProxyActivity.class, share).setup();
        Host.settle();
        request = nextWechatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("[/pic.example/news.png]", images.requests.toString());
        assertNotNull(request.getByteArrayExtra("_wximageobject_imageData"));
        assertNotNull(request.getByteArrayExtra("_wxobject_thumbdata"));

        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class, answer(app, resp)).setup();
        Host.settle();
        assertEquals("[onShareComplete Wechat, onShareCancel]", host.events.toString());
    }

    @Test
    public void wechatAuthCodeLogsInThroughTheServer() throws Exception {
        host.api.login(10);
        Host.settle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKLoginActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(SDKLoginActivity.class, screen).setup().get().isFinishing());
        Intent request = nextWechatRequest();
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        Robolectric.buildActivity(WXEntryActivity.class, answer(app, resp)).setup();
        Host.settle();
        assertEquals("[onLogin 10]", host.events.toString());
        assertTrue(host.api.isLogin());
        UserInfo.LoginResponse user = host.api.getUserInfo().getLoginResponse();
        assertEquals("sns_wx-code-1", user.uname);
        assertEquals(Standins.PASSPORT.userOfCookie(host.api.getAuthcookie()).uid, user.getUserId());
        assertEquals(host.api.getAuthcookie(), user.cookie_qencry);
    }

    @Test
    public void aCancelledWechatLoginReachesTheHost() throws Exception {
        host.api.login(10);
        Host.settle();
        Robolectric.buildActivity(SDKLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("snsapi_userinfo", nextWechatRequest().getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer(app, resp)).setup().get().isFinishing());
        Host.settle();
        assertEquals("[onLoginFailed 10]", host.events.toString());
        assertFalse(host.api.isLogin());
    }
}
