/*
 * Reads passport login and VIP state. Each getter sends the passport module a bean obtained with a
 * numeric id and casts the returned object to the expected type. Most getters use
 * getDataFromModule; getLoginType and isEmailActivite use getDataFromHostProcessModule. The
 * boolean and int getters unbox the reply, so a null reply throws NullPointerException, and a
 * reply of another type throws ClassCastException.
 */
package com.iqiyi.passportsdkplugin.passport;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.ModuleManager;

public class PassportUtils {

    public static boolean isLogin() {
        // Each call builds a new bean and queries the module again; nothing is cached in this
        // class.
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    public static UserInfo getUserInfo() {
        // The user info object is whatever the module returns, cast to UserInfo without a copy
        // made here.
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    public static String getAuthcookie() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    public static String getUserId() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
    }

    public static String getUserName() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
    }

    public static String getUserIcon() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(105));
    }

    public static String getUserPhone() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(106));
    }

    public static boolean isVipValid() {
        // Assigning to a Boolean local does not avoid unboxing; the return still unboxes, exactly
        // like the direct casts above.
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
        return result;
    }

    public static boolean isBaiyinVip() {
        // The ids do not follow method order: isBaiyinVip and isBaijinVip use 111 and 112, ahead
        // of the 108 to 110 group below.
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
        return result;
    }

    public static boolean isBaijinVip() {
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(112));
        return result;
    }

    public static boolean isHuangjinVip() {
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
        return result;
    }

    public static boolean isTaiwanVip() {
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(109));
        return result;
    }

    public static boolean isMainlandVip() {
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(110));
        return result;
    }

    public static boolean isVipSuspended() {
        // The three suspension checks use consecutive ids 113, 114 and 115, each asked separately.
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(113));
        return result;
    }

    public static boolean isVipSuspendedNow() {
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(114));
        return result;
    }

    public static boolean isVipSuspendedForever() {
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(115));
        return result;
    }

    public static boolean isVipExpired() {
        Boolean result = (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(116));
        return result;

    }

    public static String getVipDeadline() {
        // The deadline is returned as the String the module supplies; no parsing or formatting
        // happens here.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(119));
    }


    public static int getLoginType() {
        // Unlike the getters above, this asks the host-process module; its Integer reply is
        // unboxed to int.
        return (Integer) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(122));
    }

    public static boolean isEmailActivite() {
        // Also answered by the host-process module rather than getDataFromModule.
        return (Boolean) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(118));
    }

}
