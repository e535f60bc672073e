package com.iqiyi.passportsdk.bean;

/**
 * The login page's state of the user kept by LoginState.
 */
public class LoginUserInfo {
}
