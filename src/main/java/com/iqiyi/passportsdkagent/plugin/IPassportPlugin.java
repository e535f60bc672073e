package com.iqiyi.passportsdkagent.plugin;

/**
 * Host side of the passport plug-in: what the plug-in's agent offers inside its own process, with
 * the login types that login(int) and onLogin(int) carry and the page numbers that nav(int) takes.
 */
public interface IPassportPlugin {

    /** The plug-in's listener on the passport SDK, which relays login events to the clients. */
    Object getPassportSDKCallbackImpl();

    /** Status bar height that the host last sent with action 1008, or 0. */
    int getStatusBarHeight();

    interface LoginType {
        int WECHAT = 10;
        int QQ = 11;
        int WEIBO = 12;
        /** Reported after a login made on the screen that nav(Page.LOGIN_NEW) opens. */
        int ACCOUNT = 13;
        /** Silent login through the main app that is installed on the device. */
        int SILENT = 20;
    }

    interface Page {
        int LOGIN = 0;
        int ACCOUNT = 1;
        int LOGIN_NEW = 2;
        int LITE_LOGIN = 3;
        int ACCOUNT_ACTION_2 = 4;
        int BIND_PHONE = 5;
        int CLOSE_ACCOUNT = 6;
        int CLOSE_ACCOUNT_QUERY = 7;
    }
}
