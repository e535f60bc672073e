package com.iqiyi.passportsdk.thirdparty;

/**
 * Arguments of a host SDK login (QQ, Weibo, Facebook, mobile): what to log in with and who
 * hears the result.
 */
public class ThirdPartyLogin {

    /**
     * What a host SDK login is started with.
     */
    public interface Info {
    }

    /**
     * Hears the result of a host SDK login.
     */
    public interface Listener {
    }
}
