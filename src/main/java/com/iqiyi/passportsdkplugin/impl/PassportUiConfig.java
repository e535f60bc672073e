/*
 * Gives the passport SDK a fixed client configuration. Debug, test-environment and logging flags
 * are off, and among the login channels only Weibo and QQ return true. App credentials, hosts,
 * URLs, theme, version and channel come from PluginConstants. Three getters return literal hex
 * strings instead, and the logo drawable is loaded from plugin resources.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.iqiyi.passportsdk.client.ClientConfig;
import com.iqiyi.passportsdkplugin.config.PluginConstants;
import com.iqiyi.passportsdkplugin.R;

import org.velreren.context.ContextHolder;

public class PassportUiConfig implements ClientConfig{
    @Override
    public boolean isDebug() {
        // All three environment flags (debug, test, log) are hard-coded false, with no build-time
        // switch.
        return false;
    }

    @Override
    public boolean isTestEnv() {
        return false;
    }

    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public boolean isSmsLogin() {
        return false;
    }

    @Override
    public boolean isQrLogin() {
        return false;
    }

    @Override
    public boolean isThirdPartyEnabled() {
        // Returns false even though the Weibo and QQ flags below return true.
        return false;
    }

    @Override
    public boolean isWeiboEnabled() {
        // Weibo and QQ are the only login channels that report enabled.
        return true;
    }

    @Override
    public boolean isQqEnabled() {
        return true;
    }

    @Override
    public boolean isWechatEnabled() {
        return false;
    }

    @Override
    public boolean isAlipayEnabled() {
        return false;
    }

    @Override
    public boolean isFaceEnabled() {
        return false;
    }

    @Override
    public boolean isPhoneEnabled() {
        return false;
    }

    @Override
    public String getAppId() {
        return PluginConstants.APP_ID;
    }

    @Override
    public String getAppSecret() {
        return PluginConstants.APP_SECRET;
    }

    @Override
    public String getServerHost() {
        return PluginConstants.SERVER_HOST;
    }

    @Override
    public String getH5Url() {
        return PluginConstants.H5_URL;
    }

    @Override
    public String getAgreementUrl() {
        return PluginConstants.AGREEMENT_URL;
    }

    @Override
    public String getPrivacyUrl() {
        // Returns a literal hex string rather than a PluginConstants value, as do getLanguageTag
        // and getFaqUrl.
        return "#222222";
    }

    @Override
    public String getCustomerServiceUrl() {
        return PluginConstants.CUSTOMER_SERVICE_URL;
    }

    @Override
    public String getLogoUrl() {
        return PluginConstants.LOGO_URL;
    }

    @Override
    public String getThemeColor() {
        return PluginConstants.THEME_COLOR;
    }

    @Override
    public String getVersionName() {
        return PluginConstants.VERSION_NAME;
    }

    @Override
    public String getChannelId() {
        return PluginConstants.CHANNEL_ID;
    }

    @Override
    public String getLanguageTag() {
        return "#fafafa";
    }

    @Override
    public String getFaqUrl() {
        return "#ffffff";
    }

    @Override
    public Drawable getLogoDrawable() {
    // ContextHolder.context must be set before this is called. The drawable is loaded again on
    // every call.
    return ContextCompat.getDrawable(ContextHolder.context, R.drawable.bl);
    }
}
