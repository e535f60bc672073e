/*
 * Turns shared content into WeChat send requests and passes them to the API object made in the
 * constructor. share stores the listener and scene, then dispatches on content type to a text,
 * image or web-page builder. Each builder fills a WXMediaMessage, wraps it in a
 * SendMessageToWX.Req with a tagged transaction and the scene, and calls sendReq. The image path
 * first decodes the picture to make a thumbnail.
 */
package com.iqiyi.news.sharelib.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.ShareContent;
import com.iqiyi.news.sharelib.model.ShareListener;
import com.iqiyi.news.sharelib.model.Sharer;
import com.iqiyi.news.sharelib.util.BitmapScaler;
import com.iqiyi.news.sharelib.util.BitmapUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;

/**
 * Shares text, images or web pages through WeChat. The outcome is reported through onResult; share
 * itself reports only an image share that fails before it is sent.
 */
public class WechatShare implements Sharer {
    /**
     * Static, so it is shared by all instances: share writes it through this.scene, and
     * getPlatformName reads the value from the latest share, which is the timeline scene by
     * default.
     */
    static int scene = SendMessageToWX.Req.WXSceneTimeline;
    Context context;
    String appId;
    IWXAPI api;
    /**
     * Soft reference, so the listener may be collected before WeChat answers; each use checks for
     * that and drops the event.
     */
    SoftReference<ShareListener> callbackRef;

    public WechatShare(Context context) {
        this.context = context;

        // With an empty app id, api stays null and every later send is skipped silently.
        appId = ShareConfig.getInstance().getWechatAppId();
        if (!TextUtils.isEmpty(appId)) {
            initApi(context);
        }
    }

    static String getPlatformName() {
        return scene == SendMessageToWX.Req.WXSceneTimeline ? "WechatMoments" : "Wechat";
    }

    public static boolean isAvailable(Context context) {
        try {
            // Any exception while creating or querying the API object counts as unavailable.
            IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConfig.getInstance().getWechatAppId(), true);
            return api.isWXAppInstalled() && api.isWXAppSupportAPI();
        } catch (Exception e) {
            return false;
        }
    }

    public void onResult(int errCode) {
        // Any code other than 0 or -2 reaches onFail with the code as the message, so -4 yields a
        // Throwable whose message is "-4".
        switch (errCode) {
            default:
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onFail(new Throwable(String.valueOf(errCode)));
                }
                break;
            case -2: // user cancelled
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onCancel();
                }
                break;
            case 0: // success
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onSuccess(getPlatformName(), null);
                }
                break;
        }
    }

    void shareText(int scene, ShareContent shareContent) {
        final String text = shareContent.content;
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = BitmapScaler.appendTimestamp("textshare");
        req.message = msg;
        req.scene = scene;

        if (api != null) {
            api.sendReq(req);
        }
    }

    void initApi(Context context) {
        api = WXAPIFactory.createWXAPI(context, appId, true);

        // Without WeChat, only a toast is shown and registration is skipped; api is still set, so
        // sends still reach sendReq.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
        } else {
            api.registerApp(appId);
        }
    }

    @Override
    public void share(ShareContent shareContent, int scene, ShareListener callback) {
        // Replaces any earlier listener, so a late result for a previous share reaches this one.
        this.callbackRef = new SoftReference<ShareListener>(callback);
        this.scene = scene;

        // Type 1 is text, 2 is image and 3 is web page; any other type sends nothing and calls no
        // listener.
        switch (shareContent.getType()) {
            case 1:
                shareText(scene, shareContent);
                break;
            case 2:
                shareImage(scene, shareContent);
                break;
            case 3: {
                shareWebpage(scene, shareContent);
                break;
            }
            default:
        }
    }

    /**
     * If decoding yields null, the request is still sent without a thumbnail. Any throwable,
     * including one from sendReq, is printed and passed to the listener's onFail.
     */
    void sendWithThumb(String imgUrl, SendMessageToWX.Req req) {
        try {
            Bitmap pic = BitmapUtil.decodeBitmap(imgUrl);
            if (pic != null) {
                // The decoded bitmap becomes the image content only when no local path was set;
                // otherwise it only feeds the thumbnail.
                if (req.message.mediaObject instanceof WXImageObject && TextUtils.isEmpty(((WXImageObject) req.message.mediaObject).imagePath)) {
                    req.message.mediaObject = new WXImageObject(pic);
                }
                // The thumbnail is a 116 by 116 center crop encoded as PNG.
                Bitmap icon = BitmapUtil.cropCenter(pic, 116, 116);
                req.message.thumbData = BitmapScaler.toPngBytes(icon);
            }

            if (api != null) {
                api.sendReq(req);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onFail(e);
            }
        }
    }

    void shareImage(int scene, ShareContent shareContent) {
        WXImageObject imgObj = new WXImageObject();

        if (!TextUtils.isEmpty(shareContent.url) && !shareContent.url.startsWith("http")) {
            imgObj.imagePath = shareContent.url;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = BitmapScaler.appendTimestamp("imgshareappdata");
        req.message = msg;
        req.scene = scene;

        sendWithThumb(shareContent.url, req);
    }

    void shareWebpage(int scene, ShareContent shareContent) {
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = shareContent.url;
        WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = shareContent.title;
        msg.description = shareContent.content;
        // Thumbnail bytes are used as given, with no decoding or cropping.
        msg.thumbData = shareContent.imageData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = BitmapScaler.appendTimestamp("webpage");
        req.message = msg;
        req.scene = scene;

        if (api != null) {
            api.sendReq(req);
        }
    }
}
