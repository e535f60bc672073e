package com.iqiyi.passportsdk.thirdparty;

public interface ActionCallback {
    void onStart();

    /* result code P00801 */
    void onRetry();

    /* result code P00908, carries the server's message */
    void onMessage(String msg);

    /* result code P00807 */
    void onCancel();

    void onFailure();

    /**
     * ResultDispatcher calls this only after a successful cookie refresh for A00000.
     */
    void onSuccess();
}
