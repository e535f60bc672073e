/*
 * Shares content to QQ or Qzone through the Tencent SDK for one Activity and reports the result to
 * an AuthCallback. share stores the callback and picks a Bundle builder by the content's own share
 * type, and the webpage builder then uses the shareType argument to choose Qzone or QQ. Each
 * bundle goes to ThreadUtil.post, whose task calls tencent.ʻ or tencent.ʼ with the single listener
 * from getListener, so every share reports to the callback stored last.
 */
package com.iqiyi.news.sharelib.qq;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.news.sharelib.ShareConfig;
import com.iqiyi.news.sharelib.model.AuthCallback;
import com.iqiyi.news.sharelib.model.ShareContent;
import com.iqiyi.news.sharelib.model.ShareExecutor;
import com.iqiyi.news.sharelib.util.ThreadUtil;
import com.iqiyi.news.widgets.TextToast;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShareExecutor implements ShareExecutor {
    com.tencent.tauth.Tencent tencent;
    Activity activity;
    AuthCallback callback;
    String appId;
    com.tencent.tauth.IUiListener listener;

    public QqShareExecutor(Activity activity) {
        appId = ShareConfig.getInstance().getQqAppId();
        this.activity = activity;
        tencent = com.tencent.tauth.Tencent.createInstance(appId, activity.getApplicationContext());
    }

    public com.tencent.tauth.IUiListener getListener() {
        // Created on first use and reused by every share; it reads callback at event time, so
        // results go to whichever callback the latest share stored.
        if (listener == null) {
            listener = new com.tencent.tauth.IUiListener() {
                @Override
                public void onCancel() {
                    // 分享取消
                    if (callback != null) {
                        callback.onCancel();
                    }

                }

                @Override
                public void onError(UiError error) {
                    // 分享失败
                    if (callback != null) {
                        callback.onError(new Throwable(error.ʼ));
                    }
                }

                @Override
                public void onComplete(Object response) {
                    // 分享成功
                    if (callback != null) {
                        callback.onComplete("QQ", null);
                    }

                }
            };
        }

        return listener;
    }

    public static boolean isQqInstalled(Activity activity) {
        try {
            // A fresh Tencent object is built just for this check; any exception counts as false.
            com.tencent.tauth.Tencent api = com.tencent.tauth.Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), activity.getApplicationContext());
            return api.ʻ(activity);
        } catch (Exception e) {

        }
        return false;
    }

    void shareWebpage(final ShareContent bean, int shareType) {
        Bundle bundle = new Bundle();
        // share type 1 goes to Qzone, any other to QQ
        if (shareType == 1) {
            bundle.putString("title", bean.title);
            bundle.putString("summary", bean.content);
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", bean.url);

            // Qzone gets the single imagePath as a one-item list, while the QQ branch below puts
            // it as a plain string.
            ArrayList urlArray = new ArrayList<String>();
            urlArray.add(bean.imagePath);
            bundle.putStringArrayList("imageUrl", urlArray);
            shareToQzone(bundle);
        } else {
            bundle.putString("title", bean.title);
            bundle.putString("targetUrl", bean.url);
            bundle.putString("summary", bean.content);

            bundle.putInt("req_type", 1);
            bundle.putString("imageUrl", bean.imagePath);
            bundle.putString("appName", "示例应用");
            shareToQq(bundle);
        }

    }

    @Override
    public void share(ShareContent bean, int shareType, AuthCallback authCallback) {
        callback = authCallback;

        // On failure a toast is shown and the activity finished; the posted tasks then skip their
        // SDK call because they check isFinishing.
        if (tencent == null || !tencent.ʻ(activity)) {
            // 未安装
            TextToast.makeText(activity, "未安装QQ", 0).show();
            activity.finish();
        }
        // This switch reads the content's own share type, not the shareType argument: 2 shares an
        // image, 3 a webpage, and any other value does nothing.
        switch (bean.getShareType()) {
            case 2:
                shareImage(bean, shareType);
                break;
            case 3:
                shareWebpage(bean, shareType);
                break;
        }

    }

    void shareToQq(final Bundle bundle) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs rather than when it was posted, so an activity
                // finished in between gets no SDK call.
                if (activity != null && !activity.isFinishing()) {
                    tencent.ʻ(activity, bundle, getListener());
                }
            }
        });
    }

    void shareToQzone(final Bundle bundle) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    tencent.ʼ(activity, bundle, getListener());
                }
            }
        });
    }

    void shareImage(final ShareContent bean, int shareType) {
        Bundle bundle = new Bundle();
        // bean.url is used as the local image path and shareType is ignored, so image shares
        // always go through shareToQq.
        bundle.putString("imageLocalUrl", bean.url);
        bundle.putInt("req_type", 5);
        bundle.putString("appName", "示例应用");
        shareToQq(bundle);

    }
}
