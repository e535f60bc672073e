package com.iqiyi.passportsdk;

public class LazyInitState {

    /**
     * Whether lazy init and its misuse checks are active
     */
    public static boolean enabled = true;

    /**
     * While null, LazyInitGuard.init does nothing and retries on later calls.
     */
    public static LazyInitTask task;
}
