package com.iqiyi.passportsdk.config;

/**
 * The host's account manager as the SDK configuration names it.
 */
public interface AccountManager extends com.iqiyi.passportsdk.iface.AccountManager {
}
