package com.iqiyi.passportsdk.interflow.callback;

public interface ResultCallback {
    void onFailure();
    void onResult(String result);
}
