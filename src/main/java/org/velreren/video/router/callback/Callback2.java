package org.velreren.video.router.callback;

import android.content.Context;

/**
 * Listener for the stages of one route attempt. Each call gets the context and url being routed,
 * and onError also gets the cause.
 */
public interface Callback2 {

    /**
     * 路由开始
     *
     * @param context context
     * @param url url
     */
    void onStart(Context context, String url);

    /**
     * 路由成功
     *
     * @param context context
     * @param url url
     */
    void onSuccess(Context context, String url);

    /**
     * 路由失败
     *
     * @param context context
     * @param url url
     * @param t 异常信息
     */
    void onError(Context context, String url, Throwable t);

    /**
     * 路由被取消
     *
     * @param context context
     * @param url url
     */
    void onCancel(Context context, String url);
}
