package com.iqiyi.news.sharelib.util;

import android.content.Context;

import com.iqiyi.news.sharelib.ShareConfig;

/**
 * Sets up the share library once for the process: the main-thread poster and the Weibo SDK.
 */
public class ShareManager {

    public static void init(Context context) {
        ThreadUtil.init(context);
        ShareConfig.getInstance().initWeiboSdk(context);
    }
}
