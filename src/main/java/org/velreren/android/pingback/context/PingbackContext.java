package org.velreren.android.pingback.context;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * PingbackContext 配置项，包含接口定义
 * 更多信息可查看 {@link DefaultPingbackContext}
 *
 */
public interface PingbackContext {
    /**
     * 获取Device Id
     */
    String getDeviceId();

    String getUserId();

    /**
     * 获取Mode
     */
    String getMode();

    /**
     * DevicePingbackInterceptor sends this as "pu", getUserType as "hu" and getUserId as "u", and
     * adds each only when the pingback lacks that key.
     */
    String getPassportUid();

    String getUserType();

    /**
     * 获取应用标识
     * @return non-null
     */
    @NonNull
    String getMkey();

    /**
     * 获取QYID V2
     * @return qyidv2
     */
    String getQyidV2();

    /**
     * 获取应用平台标识，信息标识(p1)
     */
    String getPlatform();

    /**
     * 获取NetWork MAC
     */
    String getMacAddress();

    /**
     * 上报的 Context
     */
    Context getContext();

    /**
     * 获取当前APP的版本
     */
    String getVersion();

    /**
     * 获取地区/国家/帐号所在区域等信息
     * @return countryArea
     */
    String getLanguage();

    /**
     * 获取gps信息
     */
    String getGpsLocation();
}
