package com.iqiyi.passportsdk.multiaccount;

/**
 * The server's answer whether the user holds several accounts.
 */
public class MultiAccountResult {
    public boolean multiAccount;
}
