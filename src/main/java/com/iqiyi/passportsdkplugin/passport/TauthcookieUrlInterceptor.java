/*
 * Rewrites a URL for a web view: it puts the URL into a Bundle under the key "url", sends it to
 * the passport module in a request built with code 128, and returns the String that module sends
 * back.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.basecore.widget.commonwebview.WebViewCallbacks;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class TauthcookieUrlInterceptor  implements WebViewCallbacks.UrlInterceptor {
    @Override
    public String intercept(String url) {
        ModuleCommunication module = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(128);
        bean.bundle = new Bundle();
        bean.bundle.putString("url", url);
        return  (String)module.getDataFromModule(bean);
    }
}
