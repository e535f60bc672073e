package com.iqiyi.passportsdk.account;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Result of a login request (account/SMS login and password login): success with the
 * authcookie or login response, refusal, or one of the extra checks the server asks for.
 */
public interface LoginCallback {
    default void onSuccess(String authcookie, boolean isNewUser) {
    }

    default void onSuccess(UserInfo.LoginResponse response) {
    }

    default void onFailed(String msg) {
    }

    default void onFailed(UserInfo.LoginResponse response) {
    }

    default void onProtect(String msg) {
    }

    default void onNetworkError() {
    }

    default void onNeedDeviceVerify() {
    }

    default void onNewDevice() {
    }

    default void onDeviceLimit() {
    }

    default void onNeedSliderVerify(String code) {
    }

    default void onNeedCaptcha(UserInfo.LoginResponse response) {
    }

    default void onNeedVerify(String code) {
    }
}
