package com.iqiyi.news.sharelib.model;

/**
 * 所有平台, 分享的接口
 */

public interface ShareExecutor {

    /**
     * shareType selects the target: callers pass 0 for QQ and Wechat, 1 for QZone and
     * WechatMoments.
     */
    void share(ShareContent shareContent, int shareType, AuthCallback callback);
}
