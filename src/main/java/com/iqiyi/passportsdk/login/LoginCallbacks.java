/*
 * Two callback contracts for the login flow: EventCallback receives page events that
 * LoginRequester turns into requests, and UiCallback receives the resulting screen updates from
 * it.
 */
package com.iqiyi.passportsdk.login;

public interface LoginCallbacks {
    interface EventCallback {
        void onEvent(String aUrl, String aTitle, String aValue);

        void onEventDetail(String aUrl, String aTitle, String aDetail, String aValue);

        void onEventError(String aMethod, String aUrl, String aPost, String aCallback);
    }

    /**
     * LoginRequester calls onStart before each request and onShowLoading before every
     * outcome-specific method.
     */
    interface UiCallback {
        void onStart();
        void onFinish();

        void onRedirect(String url);

        void onShowLoading();
        void onHideLoading();
        void onShowMessage(String message);
        void onShowTip(String message);
        void onShowError(String code, String message);

        void onRetry();
        void onDismiss();
        void onRefresh();
    }
}
