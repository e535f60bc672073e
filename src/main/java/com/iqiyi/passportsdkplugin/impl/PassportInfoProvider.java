/*
 * Fetches a string from the passport module through ModuleManager by sending it a PassportExBean
 * request.
 */
package com.iqiyi.passportsdkplugin.impl;

import com.iqiyi.passportsdk.model.PassportExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportInfoProvider {
    /**
     * The cast throws ClassCastException if the module returns a non-String; a null result passes
     * through as null.
     */
    public static String getServiceString(){
        // 通过 passport 模块以动作码 102 取回字符串
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }
}
