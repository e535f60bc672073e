package com.iqiyi.news.sharelib.model;

import java.util.HashMap;

/**
 * onSuccess params may be null; the Weibo path passes null.
 */
public interface ShareListener {

    /**
     * 分享成功操作
     */
    void onSuccess(String platform, HashMap<String, Object> params);

    /**
     * 分享失败操作
     */
    void onFail(Throwable e);


    /**
     * 取消分享操作
     */
    void onCancel();

}
