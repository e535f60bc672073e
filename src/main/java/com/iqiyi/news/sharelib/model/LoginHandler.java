package com.iqiyi.news.sharelib.model;

/**
 * 分享任务接口
 */

public interface LoginHandler {

    /**
     * 分享任务的执行调用
     */
    void login(AuthCallback callback);

}
