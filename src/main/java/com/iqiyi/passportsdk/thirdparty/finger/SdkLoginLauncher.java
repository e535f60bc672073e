/*
 * Forwards FIDO data and Passport plugin page launches to the SDK login bridge, tagging each call
 * with its own fixed integer code so the bridge can tell the four requests apart. The callback
 * passes through unchanged.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.video.module.icommunication.ModuleCallback;

public class SdkLoginLauncher {

    /**
     * 向FIDO发送数据
     */
    public  static void sendFidoLogin(String fido, ModuleCallback<String> callback) {
        // This passes false for the same flag that sendFidoLoginWithFlag lets the caller set.
        PassportSdk.getAccountManager().sdkLogin().sendDataToFido(fido,false,45057,callback);
    }

    /**
     * 启动Passport插件页面
     */
    public static void startPluginLogin(String params, boolean fromSdk, ModuleCallback<String> callback) {

        PassportSdk.getAccountManager().sdkLogin().startPassportPluginActivity(params,fromSdk,45059,callback);
    }

    /**
     * 启动Passport插件页面
     */
    public static void startPluginAuth(String params, boolean fromSdk, ModuleCallback<String> callback) {
        // This is the same call as startPluginLogin, with a different fixed code.
        PassportSdk.getAccountManager().sdkLogin().startPassportPluginActivity(params,fromSdk,45058,callback);
    }

    /**
     * 向FIDO发送数据，带标记
     */
    public  static void sendFidoLoginWithFlag(String fido,boolean showSimpleDialog, ModuleCallback<String> callback) {
        PassportSdk.getAccountManager().sdkLogin().sendDataToFido(fido,showSimpleDialog,45060,callback);
    }
}
