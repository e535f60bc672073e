/*
 * Declares the read-only settings the SDK asks for. They cover debug, test-environment and logging
 * switches, which login methods and third-party platforms are on, app credentials, and server and
 * page addresses. They also cover branding such as theme colour and logo, and version, channel and
 * language tags. An implementation reaches the SDK through ServiceLocator.setClientConfig or
 * Builder.withClientConfig.
 */
package com.iqiyi.passportsdk.client;

import android.graphics.drawable.Drawable;

public interface ClientConfig {
    boolean isDebug();

    boolean isTestEnv();

    boolean isLogEnabled();

    boolean isSmsLogin();

    boolean isQrLogin();

    boolean isThirdPartyEnabled();

    boolean isWeiboEnabled();

    boolean isQqEnabled();

    boolean isWechatEnabled();

    boolean isAlipayEnabled();

    boolean isFaceEnabled();

    boolean isPhoneEnabled();

    String getAppId();

    String getAppSecret();

    String getServerHost();

    String getH5Url();

    String getAgreementUrl();

    String getPrivacyUrl();

    String getCustomerServiceUrl();

    String getLogoUrl();

    String getThemeColor();

    String getVersionName();

    String getChannelId();

    String getLanguageTag();

    String getFaqUrl();

    Drawable getLogoDrawable();
}
