/*
 * Shares content to Weibo through a WbShareHandler that the constructor creates and registers.
 * share checks for the Weibo app, then picks by the content's share type: 1 posts text, 2 an image
 * with optional text, 3 text, image and a webpage card, and other values do nothing. Each path
 * builds a WeiboMultiMessage through the create helpers and passes it to shareMessage. The
 * callback is used only for the not-installed error.
 */
package com.iqiyi.news.sharelib.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.model.ShareContent;
import com.iqiyi.news.sharelib.model.ShareExecutor;
import com.iqiyi.news.sharelib.util.BitmapUtil2;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.lang.ref.SoftReference;

public class WeiboShareExecutor implements ShareExecutor {

    public WbShareHandler shareHandler;
    /**
     * Held softly; once it is cleared, share skips the install check and goes straight to sharing.
     */
    private SoftReference<Activity> activityRef;

    public WeiboShareExecutor(Activity activity) {
        activityRef = new SoftReference<Activity>(activity);
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    public static boolean isWeiboInstalled(Context context) {
        WbAppInfo appInfo = WeiboAppManager.getInstance(context).getWbAppInfo();
        return appInfo != null && appInfo.isLegal();
    }

    @Override
    public void share(final ShareContent bean, int shareType, AuthCallback callback) {
        // The field is public, so it can be replaced from outside; when null, share does nothing.
        if (shareHandler == null) {
            return;
        }
        // A live activity without Weibo gets the error and is finished before any message is
        // built.
        if (activityRef != null && activityRef.get() != null && !isWeiboInstalled(activityRef.get())) {
            callback.onError(new Throwable("未安装微博"));
            activityRef.get().finish();
            return;
        }

        switch (bean.getShareType()) {
            case 1:
                shareText(bean);
                break;
            case 2:
                shareTextAndImage(bean);
                break;
            case 3:
                shareAll(bean);
                break;
        }
    }


    TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    void shareText(final ShareContent bean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = createTextObject(bean.content);

        shareHandler.shareMessage(weiboMessage, true);
    }

    void shareAll(final ShareContent bean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = createTextObject(bean.content);
        weiboMessage.imageObject = createImageObject(bean);
        weiboMessage.mediaObject = createWebpageObject(bean);

        shareHandler.shareMessage(weiboMessage, true);
    }

    void shareTextAndImage(final ShareContent bean) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        // Text is optional here, so empty content shares the image alone; shareText sets it
        // unconditionally.
        if (!TextUtils.isEmpty(bean.content)) {
            message.textObject = createTextObject(bean.content);
        }
        message.imageObject = createImageObject(bean);
        shareHandler.shareMessage(message, true);
    }

    ImageObject createImageObject(ShareContent bean) {
        ImageObject imageObject = new ImageObject();
        // Sources are tried in order: imageData, then a bitmap decoded from imagePath, then
        // bean.url as a path unless it starts with http. With neither data nor imagePath, a url of
        // "/sdcard/a.jpg" becomes imagePath, while one starting with http leaves the object
        // without an image.
        if (bean.imageData != null) {
            imageObject.imageData = bean.imageData;
        } else if (bean.imagePath != null) {
            imageObject.setImageObject(BitmapFactory.decodeFile(bean.imagePath));
        } else if (bean.url != null && !bean.url.startsWith("http")) {
            imageObject.imagePath = bean.url;
        }

        return imageObject;
    }

    WebpageObject createWebpageObject(ShareContent bean) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = bean.title;
        mediaObject.description = bean.content;

        if (bean.imageData != null) {
            mediaObject.thumbData = bean.imageData;
        } else if (bean.imagePath != null) {
            // The thumbnail is scaled to 150 by 150 from imagePath; with neither imageData nor
            // imagePath the card has no thumbnail, since bean.url is not used here.
            Bitmap bitmap = BitmapUtil2.createThumbnail(bean.imagePath, 150, 150, true);
            mediaObject.setThumbImage(bitmap);
        }
        mediaObject.actionUrl = bean.url;
        mediaObject.defaultText = bean.content;
        return mediaObject;
    }

}
