/*
 * Declares the device-management endpoints of the passport service as annotated interface methods.
 * Each method's annotations give the URL, the request method value 1, and the form name each
 * argument is sent under. MdeviceRequests gets an implementation from PassportSdk.getService, then
 * attaches a parser or callback to the returned ApiRequest and hands it to the HTTP proxy. Every
 * endpoint sends the account cookie as authcookie. Most calls that change device settings also
 * send envinfo, while the four plain queries do not.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.RequestMethod;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.network.request.ApiRequest;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.json.JSONObject;

public interface MdeviceApi {
    /**
     * Response typed as MdeviceInfo; MdeviceRequests attaches an MdeviceInfoParser so the body
     * arrives already converted.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/account_mdevice_info.action")
    ApiRequest<MdeviceInfo> getMdeviceInfo(@Param("authcookie") String cookie);

    /**
     * showPlayingDevice goes out as an int; MdeviceRequests always passes 1.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/get_online_device.action")
    ApiRequest<OnlineDeviceInfo> getOnlineDevices(@Param("authcookie") String cookie, @Param("show_playing_device") int showPlayingDevice);

    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/unbind_mdevice.action")
    ApiRequest<JSONObject> unbindDevice(@Param("authcookie") String cookie, @Param("envinfo") String envInfo);

    /**
     * serviceId is an int here but a String in kickDevice and deleteTrustDevice. The requestType
     * values sent are chosen in MdeviceRequests.setDeviceMode.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/set_mdevice.action")
    ApiRequest<JSONObject> setMdeviceMode(@Param("authcookie") String cookie, @Param("requestType") String requestType, @Param("serviceId") int serviceId, @Param("authCode")String authCode, @Param("area_code") String areaCode, @Param("cellphoneNumber") String phone, @Param("envinfo") String envInfo);

    /**
     * The device is identified by both its id and its agent type, the same pair kickDevice sends.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/add_trust_device.action")
    ApiRequest<JSONObject> addTrustDevice(@Param("authcookie") String cookie, @Param("envinfo") String envInfo, @Param("add_device_id") String addDeviceId, @Param("add_agenttype") String agentType);

    /**
     * The cookie parameter is sent as authcookie. Unlike kickDevice, no agent type is sent for the
     * removed device.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/del_trust_device.action")
    ApiRequest<JSONObject> deleteTrustDevice(@Param("authcookie") String cookie,
                                             @Param("envinfo") String envInfo,
                                             @Param("del_device_id") String delDeviceId,
                                             @Param("cellphoneNumber") String cellPhone,
                                             @Param("authCode") String authCode,
                                             @Param("serviceId") String serviceId,
                                             @Param("requestType") String requestType);

    /**
     * Besides the device id and agent type, it carries the phone number and auth code so the
     * server can check the removal. requestType and serviceId come straight from the caller.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/kick_device.action")
    ApiRequest<JSONObject> kickDevice(@Param("authcookie") String cookie,
                                      @Param("envinfo") String envInfo,
                                      @Param("kick_device_id") String kickDeviceId,
                                      @Param("kick_agenttype") String kickAgentType,
                                      @Param("cellphoneNumber") String cellPhone,
                                      @Param("authCode") String authCode,
                                      @Param("serviceId") String serviceId,
                                      @Param("requestType") String requestType);

    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/undo_modify_mdevice.action")
    ApiRequest<JSONObject> undoModifyDevice(@Param("authcookie") String cookie, @Param("envinfo") String envInfo);

    /**
     * Returns raw JSON; MdeviceRequests reads data.status out of it.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/device_protect_status.action")
    ApiRequest<JSONObject> getDeviceProtectStatus(@Param("authcookie") String cookie);

    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/close_device_protect.action")
    ApiRequest<JSONObject> closeDeviceProtect(@Param("authcookie") String cookie, @Param("envinfo") String envInfo);

    /**
     * Shares the OnlineDeviceInfo model with getOnlineDevices, and MdeviceRequests parses both
     * with DeviceProtectParser.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/list_trust_device.action")
    ApiRequest<OnlineDeviceInfo> listTrustDevices(@Param("authcookie") String cookie);

    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/open_device_protect.action")
    ApiRequest<JSONObject> openDeviceProtect(@Param("authcookie") String cookie, @Param("envinfo") String envInfo);

    /**
     * Unlike the other device lists, MdeviceRequests parses this one with DeviceListParser.
     */
    @RequestMethod(value = 1)
    @Url("https://passport.iqiyi.com/apis/user/get_online_devices_for_add_trust_list.action")
    ApiRequest<OnlineDeviceInfo> getOnlineDevicesForAddTrust(@Param("authcookie") String cookie, @Param("envinfo") String envInfo);

}
