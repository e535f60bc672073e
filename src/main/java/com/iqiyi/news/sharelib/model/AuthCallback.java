package com.iqiyi.news.sharelib.model;

import java.util.HashMap;

/**
 * onComplete params may be null; the Weibo path passes null.
 */
public interface AuthCallback {

    /**
     * 分享成功操作
     */
    void onComplete(String platform, HashMap<String, Object> params);

    /**
     * 分享失败操作
     */
    void onError(Throwable e);


    /**
     * 取消分享操作
     */
    void onCancel();

}
