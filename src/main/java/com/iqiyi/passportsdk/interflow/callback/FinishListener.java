package com.iqiyi.passportsdk.interflow.callback;

/**
 * Told when an interflow exchange ends: finished, or failed with a message.
 */
public interface FinishListener {
    void onError(String msg);

    void onFinish();
}
