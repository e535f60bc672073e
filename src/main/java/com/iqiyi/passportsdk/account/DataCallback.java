package com.iqiyi.passportsdk.account;

/**
 * Result of a passport request that hands back one value.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFailed(String msg);
}
