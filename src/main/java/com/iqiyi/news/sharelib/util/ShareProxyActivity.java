/*
 * Hosts one share request. onCreate reads the request from the intent extras and checks that the
 * target app is installed, then shareByType picks image or webpage handling and builds a QQ, Weibo
 * or WeChat executor. Results come back by three routes: QQ through onActivityResult, Weibo
 * through onNewIntent into the WbShareCallback methods, and WeChat through the static finishShare.
 * The callback, the WeChat manager and a soft reference to the running activity are static, so
 * they outlive any one instance; if setShareCallback was never called, no result is reported.
 */
package com.iqiyi.news.sharelib.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.model.ShareExecutor;
import com.iqiyi.news.sharelib.model.ShareContentImage;
import com.iqiyi.news.sharelib.model.ShareContentMiniProgram;
import com.iqiyi.news.sharelib.model.ShareContentWebpage;
import com.iqiyi.news.sharelib.qq.QqShareExecutor;
import com.iqiyi.news.sharelib.weibo.WeiboShareExecutor;
import com.iqiyi.news.sharelib.wechat.WechatShareManager;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.Tencent;

import java.lang.ref.SoftReference;

import org.velreren.android.corejar.CoreLogs;

/**
 * description: 分享代理 activity
 */

public class ShareProxyActivity extends FragmentActivity implements WbShareCallback {

    private static final String TAG = "ShareLog";
    ShareExecutor shareManager;

    String platformName;
    String title;
    String content;
    String url;
    String imagePath;
    int shareType;
    byte extra;
    byte[] imageData;
    //是否分享小程序
    boolean miniProgram = false;
    String newsId;

    /**
     * Static so that finishShare, which has no instance, can reach the manager that sent the last
     * WeChat request.
     */
    static WechatShareManager wechatShareManager;
    /**
     * A soft reference to the current instance, replaced on each onCreate and cleared in
     * onDestroy, so that finishShare can close the screen.
     */
    static SoftReference<Activity> activityRef = null;
    static AuthCallback shareCallback;

    public static void setShareCallback(AuthCallback callback) {
        shareCallback = callback;
    }

    /**
     * Passes a WeChat result code to the last WeChat manager, which reports it to the stored
     * callback, then finishes the activity if it is still alive. Any exception thrown on the way
     * is printed and swallowed.
     */
    public static void finishShare(int errCode) {
        try {
            wechatShareManager.handleResponse(errCode);
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                activityRef.get().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //QQ分享回调
        if (requestCode >= 10100 && requestCode <= 10107) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ((QqShareExecutor) shareManager).getListener());
        }

        if (CoreLogs.isDebug) {
            CoreLogs.d("ShareResult", "ShareProxyActivity onActivityResult， requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        }

        // Every activity result ends the proxy, whatever the platform.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (CoreLogs.isDebug) {
            CoreLogs.d(TAG, "ShareProxyActivity onCreate()");
        }
        super.onCreate(savedInstanceState);

        // Runs on every start, before shareByType can create a WeiboShareExecutor.
        ShareConfig.getInstance().initWeiboSdk(this);

        activityRef = new SoftReference<>(this);

        // Without extras there is nothing to share, so the error goes to the callback and the
        // screen closes at once.
        if (getIntent() == null || getIntent().getExtras() == null) {
            if (shareCallback != null) {
                shareCallback.onError(new Throwable("param error!"));
            }
            finish();
            return;
        }

        Bundle extras = getIntent().getExtras();

        platformName = extras.getString("platformName");
        if (TextUtils.isEmpty(platformName)) {
            finish();
        }

        // Names other than the five known platforms count as installed, because
        // isPlatformInstalled starts from true.
        if (!isPlatformInstalled(platformName)) {
            if (shareCallback != null) {
                shareCallback.onError(new Throwable("未安装,无法分享"));
            }
            finish();
        } else {
            title = extras.getString("title");
            content = extras.getString("content");
            url = extras.getString("url");
            imagePath = extras.getString("imagePath");
            // A missing shareType defaults to 3, which is the webpage path.
            shareType = extras.getInt("shareType", 3);
            imageData = extras.getByteArray("imageData");
            //bit 位作为标记
            extra = extras.getByte("extra");

            //是小程序分享 newsId
            newsId = extras.getString("newsId");

            //是否是可以分享的小程序
            miniProgram = (extra & 0x01) > 0;
            // Only bit 0 of extra selects a mini program share. For example, extra 0x03 gives 0x03
            // & 0x01 = 1, so miniProgram is true; 0x02 gives 0, so it is false.
            if (CoreLogs.isDebug) {
                CoreLogs.d(TAG, "ShareProxyActivity onCreate() | bMiniProgram = " + miniProgram);
            }

            // Image shares may send only imagePath, so url falls back to it; shareImage then uses
            // url for QQ and Weibo.
            if (TextUtils.isEmpty(url)) {
                url = imagePath;//img主要就是传了图片地址
            }

            shareByType(shareType);

            // Any touch on the window closes the proxy; returning false leaves the event
            // unconsumed.
            getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    finish();
                    return false;
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static reference only while it still points to this instance, so a newer
        // proxy started in the meantime stays reachable from finishShare.
        if (activityRef != null && activityRef.get() == this) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Weibo returns its result as a new intent; doResultIntent reports it through this
        // activity's onWbShareCancel, onWbShareFail or onWbShareSuccess.
        if (shareManager instanceof WeiboShareExecutor) {
            if (((WeiboShareExecutor) shareManager).shareHandler != null) {
                ((WeiboShareExecutor) shareManager).shareHandler.doResultIntent(intent, this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // WeChat shares end the proxy as soon as it stops; their result arrives later through
        // finishShare, which uses the static manager rather than this instance.
        if (TextUtils.equals(platformName, "Wechat") || TextUtils.equals(platformName, "WechatMoments")) {
            finish();
        }
    }

    @Override
    public void onWbShareCancel() {
        if (shareCallback != null) {
            shareCallback.onCancel();
        }
        finish();
    }

    @Override
    public void onWbShareFail() {
        if (shareCallback != null) {
            shareCallback.onError(new Throwable());
        }
        finish();
    }

    @Override
    public void onWbShareSuccess() {
        // Weibo shares are sent with a null executor callback, so these three methods are the only
        // place a Weibo result reaches shareCallback.
        if (shareCallback != null) {
            shareCallback.onComplete("SinaWeibo", null);
        }
        finish();
    }

    /**
     * Type 2 shares an image and type 3 a webpage; any other code is handled as a webpage.
     */
    void shareByType(int shareType) {
        switch (shareType) {
            case 2:
                shareImage();
                break;
            case 3:
                shareWebpage();
                break;
            default://降级按照网页分享
                shareWebpage();
                break;
        }
    }

    /**
     * Returns true for an unrecognised name; WeChat counts as available only when it is installed
     * with a supported API level.
     */
    boolean isPlatformInstalled(String platformName) {
        boolean ret = true;
        if ("Wechat".equals(platformName)
                || "WechatMoments".equals(platformName)) {
            ret = WechatShareManager.isWechatAvailable(this);
        } else if ("QQ".equals(platformName)
                || "QZone".equals(platformName)) {
            ret = QqShareExecutor.isQqInstalled(this);
        } else if ("SinaWeibo".equals(platformName)) {
            ret = WeiboShareExecutor.isWeiboInstalled(this);
        }
        return ret;
    }

    /**
     * Builds a ShareContentWebpage from the extras and sends it to the executor for platformName;
     * a name outside the five known ones sends nothing. QQ uses flag 0 and QZone flag 1 on the
     * same executor class.
     */
    void shareWebpage() {
        if (TextUtils.equals(platformName, "QQ")) {
            shareManager = new QqShareExecutor(this);
            shareManager.share(new ShareContentWebpage(title, content, url, imagePath, imageData), 0, shareCallback);
        } else if (TextUtils.equals(platformName, "QZone")) {
            shareManager = new QqShareExecutor(this);
            shareManager.share(new ShareContentWebpage(title, content, url, imagePath, imageData), 1, shareCallback);
        } else if (TextUtils.equals(platformName, "SinaWeibo")) {
            // An empty Weibo text falls back to the title.
            if (TextUtils.isEmpty(content)) {
                content = title;
            }
            shareManager = new WeiboShareExecutor(this);
            // The callback is null here because the result returns through onNewIntent and the
            // WbShareCallback methods.
            shareManager.share(new ShareContentWebpage(title, content, url, imagePath, imageData), 0, null);
        } else if (TextUtils.equals(platformName, "Wechat")) {
            wechatShareManager = new WechatShareManager(this);
            // With the mini program bit set, a WeChat friend share becomes a
            // ShareContentMiniProgram carrying newsId; Moments never takes this path.
            if (miniProgram) {
                wechatShareManager.share(new ShareContentMiniProgram(title, content, url, imagePath, imageData, newsId), WechatShareManager.TYPE_MINI_PROGRAM, shareCallback);
            } else {
                wechatShareManager.share(new ShareContentWebpage(title, content, url, imagePath, imageData), WechatShareManager.TYPE_WECHAT, shareCallback);
            }
        } else if (TextUtils.equals(platformName, "WechatMoments")) {
            wechatShareManager = new WechatShareManager(this);
            wechatShareManager.share(new ShareContentWebpage(title, content, url, imagePath, imageData), WechatShareManager.TYPE_CIRCLE, shareCallback);
        }
    }

    /**
     * Image shares pass url to QQ and Weibo (onCreate filled url from imagePath when it was
     * empty), but pass imagePath itself to WeChat.
     */
    void shareImage() {
        if (TextUtils.equals(platformName, "QQ")) {
            shareManager = new QqShareExecutor(this);
            shareManager.share(new ShareContentImage(url), 0, shareCallback);
        } else if (TextUtils.equals(platformName, "QZone")) {
            shareManager = new QqShareExecutor(this);
            shareManager.share(new ShareContentImage(url), 1, shareCallback);
        } else if (TextUtils.equals(platformName, "SinaWeibo")) {
            if (TextUtils.isEmpty(content)) {
                // The Weibo text always carries the #纳逗# tag: empty content becomes just the tag,
                // and content abc becomes #纳逗#abc.
                content = "#纳逗#";
            } else {
                content = "#纳逗#" + content;
            }
            shareManager = new WeiboShareExecutor(this);
            ShareContentImage shareContentImage = new ShareContentImage(url);
            shareContentImage.content = content;//给微博分享的时候，增加了 content
            shareManager.share(shareContentImage, 0, null);
        } else if (TextUtils.equals(platformName, "Wechat")) {
            wechatShareManager = new WechatShareManager(this);
            // The mini program bit switches the flag to TYPE_MINI_PROGRAM, which
            // WechatShareManager.sharePicture routes to shareMiniProgram.
            wechatShareManager.share(new ShareContentImage(imagePath), miniProgram ? WechatShareManager.TYPE_MINI_PROGRAM : WechatShareManager.TYPE_WECHAT, shareCallback);
        } else if (TextUtils.equals(platformName, "WechatMoments")) {
            wechatShareManager = new WechatShareManager(this);
            wechatShareManager.share(new ShareContentImage(imagePath), WechatShareManager.TYPE_CIRCLE, shareCallback);
        }
    }
}
