/*
 * Stand-in for the Baidu account SDK (com.baidu.sapi2, not on Maven Central).
 */
package com.baidu.sapi2.shell.listener;

public interface AuthorizationListener {
    void onSuccess();

    void onFailed(int resultCode, String message);
}
