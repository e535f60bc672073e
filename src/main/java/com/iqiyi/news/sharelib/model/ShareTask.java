package com.iqiyi.news.sharelib.model;

/**
 * 分享任务接口
 */

public interface ShareTask {

    /**
     * 分享任务的执行调用
     */
    void run(ShareListener listener);

}
