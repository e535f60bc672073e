/*
 * Sends share requests to WeChat through its open SDK and reports the result to a callback. The
 * constructor creates and registers the API object. share() stores the callback softly, records
 * the target scene in a static field and dispatches on the content's type to the text, picture or
 * webpage builder; each builder diverts to shareMiniProgram when the flag is TYPE_MINI_PROGRAM.
 * The outcome arrives later as an error code passed to handleResponse, which reads the callback
 * from the instance that called share() and names the platform from the static scene.
 */
package com.iqiyi.news.sharelib.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.model.ShareContent;
import com.iqiyi.news.sharelib.model.ShareContentMiniProgram;
import com.iqiyi.news.sharelib.model.ShareExecutor;
import com.iqiyi.news.sharelib.util.BitmapUtil;
import com.iqiyi.news.sharelib.util.BitmapUtil2;
import com.iqiyi.news.widgets.TextToast;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

import org.velreren.android.corejar.CoreLogs;

/**
 * description: 微信分享管理
 */

public class WechatShareManager implements ShareExecutor {

    public static final int TYPE_WECHAT = SendMessageToWX.Req.WXSceneSession;
    public static final int TYPE_CIRCLE = SendMessageToWX.Req.WXSceneTimeline;
    /**
     * Not a WeChat scene: it serves only as a flag that routes to shareMiniProgram, which picks
     * the session scene itself.
     */
    public static final int TYPE_MINI_PROGRAM = 2;

    IWXAPI wxApi;
    String appId;
    /**
     * Static, so it holds the flag of the most recent share() on any instance; getPlatformName
     * reads it when the result comes back.
     */
    static int shareScene = TYPE_CIRCLE;//默认是分享到朋友圈
    /**
     * Soft, so the callback may be collected before WeChat answers; every use checks for null and
     * then skips reporting.
     */
    SoftReference<AuthCallback> callbackRef;
    Context context;

    public WechatShareManager(Context context) {
        this.context = context;
        appId = ShareConfig.getInstance().getWechatAppId();
        if (!TextUtils.isEmpty(appId)) {
            //初始化分享SDK
            initWeixinShare(context);
        }
    }

    /**
     * Only the timeline scene reports WechatMoments; session and mini program shares both report
     * Wechat.
     */
    static String getPlatformName() {
        return shareScene == TYPE_CIRCLE ? "WechatMoments" : "Wechat";
    }

    /**
     * True only when WeChat is installed and its supported API level reaches the SDK's
     * MIN_SDK_INT; any exception while checking yields false.
     */
    public static boolean isWechatAvailable(Context context) {
        boolean ret = true;
        try {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, ShareConfig.getInstance().getWechatAppId(), true);
            ret = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Maps a WeChat error code to the callback: ERR_OK goes to onComplete with the platform name,
     * ERR_USER_CANCEL to onCancel, and any other code to onError with the code as the message (for
     * example, -3 gives "-3"). Nothing happens if the callback is gone.
     */
    public void handleResponse(int resp) {
        switch (resp) {
            case BaseResp.ErrCode.ERR_OK:
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onComplete(getPlatformName(), null);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onCancel();
                }
                break;
            default:
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onError(new Throwable(String.valueOf(resp)));
                }
                break;
        }
    }

    void shareText(int flag, ShareContent contentModel) {
        if (CoreLogs.isDebug) {
            CoreLogs.d("ShareLog", "WechatShareManager shareText()");
        }

        // The mini program flag overrides a text share too.
        if (flag == TYPE_MINI_PROGRAM) {
            shareMiniProgram(contentModel);
        } else {
            String text = contentModel.content;
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The same text fills both the text object and the description.
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtil2.buildTransaction("textshare");
            req.message = msg;
            // Here flag is the WeChat scene, either TYPE_WECHAT or TYPE_CIRCLE.
            req.scene = flag;
            wxApi.sendReq(req);
        }
    }

    void initWeixinShare(Context context) {
        if (CoreLogs.isDebug)  {
            CoreLogs.d("ShareLog", "WechatShareManager initWeixinShare()");
        }

        // The API object is created even when WeChat is missing; only registration is skipped, and
        // a toast is shown instead.
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        if (!wxApi.isWXAppInstalled()) {
            TextToast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
        } else { // 将该app注册到微信
            wxApi.registerApp(appId);
        }
    }

    /**
     * Requires a ShareContentMiniProgram, since newsId is read through a cast. The page path
     * embeds that id: newsId 42 gives pages/video/video?id=1&newsId=42.
     */
    void shareMiniProgram(ShareContent contentModel) {
        if (CoreLogs.isDebug) {
            CoreLogs.d("ShareLog", "WechatShareManager shareMiniProgram()");
        }
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = contentModel.url;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgram.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";// 小程序原始id
        miniProgram.path = "pages/video/video?id=1&newsId=" + ((ShareContentMiniProgram)contentModel).newsId;

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = contentModel.title;                    // 小程序消息title
        msg.description = contentModel.content;               // 小程序消息desc
        // imageData is used as the cover unchanged, without the resizing that sendWithThumb
        // applies.
        msg.thumbData = contentModel.imageData;                      // 小程序消息封面图片


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = BitmapUtil2.buildTransaction("miniProgram");
        req.message = msg;
        // Always sent to the friend session scene, whatever flag led here.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);

    }

    @Override
    public void share(ShareContent contentModel, int flag, AuthCallback callback) {
        // The callback and scene are stored before dispatch so that handleResponse can use them
        // when WeChat replies.
        callbackRef = new SoftReference<>(callback);
        shareScene = flag;
        // Type 1 is text, 2 a picture and 3 a webpage; any other type sends nothing.
        switch (contentModel.getShareType()) {
            case 1:
                shareText(flag, contentModel);
                break;
            case 2:
                sharePicture(flag, contentModel);
                break;
            case 3:
                shareWebPage(flag, contentModel);
                break;
        }
    }

    /**
     * Loads the image from url and, if it loads, sets a thumbnail compressed to 116 by 116; the
     * request is sent even when loading returns null. Any Throwable, including running out of
     * memory, goes to the callback's onError instead of sending.
     */
    void sendWithThumb(String url, SendMessageToWX.Req req) {
        try {
            Bitmap thumbBmp = BitmapUtil.loadBitmap(url);
            if (thumbBmp != null) {
                //防止分享图片的时候，data的数据为空，所以加本地路径
                if (req.message.mediaObject instanceof WXImageObject && TextUtils.isEmpty(((WXImageObject) req.message.mediaObject).imagePath)) {
                    req.message.mediaObject = new WXImageObject(thumbBmp);
                }

                Bitmap thumbTransBitmap = BitmapUtil.compressThumb(thumbBmp, 116, 116);
                req.message.thumbData = BitmapUtil2.bitmapToBytes(thumbTransBitmap);
            }
            wxApi.sendReq(req);
        } catch (Throwable e) {
            e.printStackTrace();
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onError(e);
            }
        }
    }

    void sharePicture(int flag, ShareContent contentModel) {
        if (CoreLogs.isDebug) {
            CoreLogs.d("ShareLog", "WechatShareManager sharePicture()");
        }

        if (flag == TYPE_MINI_PROGRAM) {
            shareMiniProgram(contentModel);
        } else {
            WXImageObject imgObj = new WXImageObject();
            // Only a non-http value is treated as a local file: /sdcard/a.jpg becomes imagePath,
            // while an http or https link is left for sendWithThumb to load.
            if (!TextUtils.isEmpty(contentModel.url) && !contentModel.url.startsWith("http")) {
                imgObj.imagePath = contentModel.url;
            }

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtil2.buildTransaction("imgshareappdata");
            req.message = msg;
            req.scene = flag;

            sendWithThumb(contentModel.url, req);
        }
    }

    void shareWebPage(int flag, ShareContent shareContent) {
        if (CoreLogs.isDebug) {
            CoreLogs.d("ShareLog", "WechatShareManager shareWebPage()");
        }

        if (flag == TYPE_MINI_PROGRAM) {
            shareMiniProgram(shareContent);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareContent.url;

            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareContent.title;
            msg.description = shareContent.content;
            // The webpage thumbnail is the raw imageData from the content, passed on without
            // resizing.
            msg.thumbData = shareContent.imageData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = BitmapUtil2.buildTransaction("webpage");
            req.message = msg;
            req.scene = flag;
            wxApi.sendReq(req);
        }
    }
}
