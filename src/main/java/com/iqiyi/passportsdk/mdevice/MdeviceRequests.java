/*
 * Static entry points that start each device-management call asynchronously and report the outcome
 * through a callback. Each method builds an ApiRequest, mostly from MdeviceApi, filling in the
 * account cookie from PassportUserHelper and, where needed, envinfo from the passport context. It
 * then attaches a parser or callback and submits the request to PassportSdk's HTTP proxy. Most
 * methods return the request's tag right after submitting, before any response arrives. The only
 * shared input is MdeviceState, from which setDeviceMode reads the stored modify type.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.api.JsonArrayCallback;
import com.iqiyi.passportsdk.api.JsonCallback;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.mdevice.parser.DeviceListParser;
import com.iqiyi.passportsdk.mdevice.parser.DeviceProtectParser;
import com.iqiyi.passportsdk.mdevice.parser.MdeviceInfoParser;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.network.request.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MdeviceRequests {

    /**
     * MdeviceInfoParser turns the body into MdeviceInfo before callback.onSuccess is called.
     */
    public static String queryMdeviceInfo(ApiCallback<MdeviceInfo> callback) {
        ApiRequest<MdeviceInfo> request = PassportSdk.getService(MdeviceApi.class).getMdeviceInfo(PassportUserHelper.getQencryCookie());
        request.setParser(new MdeviceInfoParser()).setCallback(callback);
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    /**
     * Asks the server whether this device may now become the account's primary device, before the
     * device verification starts. token is the kind of change start() stored ("1" or "2").
     */
    public static String checkMdeviceCondition(String token, ApiCallback<Void> callback) {
        // This endpoint has no MdeviceApi method, so the form parameters are put in a map by hand
        // and the URL is set on the builder.
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("authcookie", PassportUserHelper.getQencryCookie());
        params.put("requestType", token);
        params.put("envinfo", PassportSdk.getPassportContext().getEnvinfo());
        ApiRequest<JSONObject> request = ApiRequest.create(JSONObject.class)
                .url("https://passport.iqiyi.com/apis/user/check_mdevice_condition.action")
                .params(params)
                .build();
        // JsonCallback adapts the raw JSON response to an ApiCallback<Void>, so the caller only
        // learns whether the call succeeded.
        request.setCallback(new JsonCallback(callback));
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    public static String setDeviceMode(String authCode, String area, String phoneNum, ApiCallback<Void> callback) {
        // Read from the singleton state, so setPwdModifyType must already have been called for the
        // intended flow.
        String type = MdeviceState.getInstance().getPwdModifyType();
        // The requestType is "25" only when the stored type equals "1". Any other value, including
        // null, gives "24"; for example, "2" sends "24". serviceId is fixed at 1.
        ApiRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).setMdeviceMode(PassportUserHelper.getQencryCookie(), "1".equals(type)? "25":"24", 1, authCode, area, phoneNum, PassportSdk.getPassportContext().getEnvinfo());
        request.setRequestMethod(1).setCallback(new JsonCallback(callback));
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    /**
     * Returns nothing, and JsonArrayCallback delivers the outcome as a JSONArray.
     */
    public static void addTrustDevice(ApiCallback<JSONArray> callback, String deviceId, String agentType) {
        ApiRequest<JSONObject> req = PassportSdk.getService(MdeviceApi.class).addTrustDevice(PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo(), deviceId, agentType);
        req.setCallback(new JsonArrayCallback(callback));
        PassportSdk.getHttpProxy().request(req);
    }

    /**
     * device must not be null, because its deviceId and agentType are read before the request is
     * built.
     */
    public static void kickDevice(final ResultCallback2 callback, final OnlineDeviceInfo.Device device, String cellPhone, String authCode, String serviceId, String requestType) {
        ApiRequest<JSONObject> req = PassportSdk.getService(MdeviceApi.class).kickDevice(PassportUserHelper.getQencryCookie(),
                PassportSdk.getPassportContext().getEnvinfo(),
                device.deviceId,
                device.agentType,
                cellPhone, authCode, serviceId, requestType);
        // Transport errors go to onError with no details. Any parsed response is sorted by its
        // code below.
        req.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object object) {
                callback.onError();
            }

            @Override
            public void onSuccess(JSONObject object) {
                // optString yields "" when code is absent, so a body without a code goes to
                // onFailure with an empty code rather than to onSuccess.
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    String msg = object.optString("msg");
                    // For example, a body of {"code":"P00001"} with no msg gives
                    // onFailure("P00001", "").
                    callback.onFailure(code, msg);
                }
            }
        });
        PassportSdk.getHttpProxy().request(req);
    }

    public static String unbindDevice(ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).unbindDevice(PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo());
        request.setCallback(new JsonCallback(callback));
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    /**
     * Same result handling as kickDevice, but only the device id is sent, so device must be
     * non-null.
     */
    public static void deleteTrustDevice(final ResultCallback2 callback, OnlineDeviceInfo.Device device, String phone, String authCode, String serviceId, String requestType) {
        ApiRequest<JSONObject> req = PassportSdk.getService(MdeviceApi.class).deleteTrustDevice(PassportUserHelper.getQencryCookie(),
                PassportSdk.getPassportContext().getEnvinfo(),
                device.deviceId,
                phone,
                authCode, serviceId, requestType);
        req.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object object) {
                callback.onError();
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    String msg = object.optString("msg");
                    callback.onFailure(code, msg);
                }
            }
        });
        PassportSdk.getHttpProxy().request(req);
    }

    public static String undoModifyDevice(ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).undoModifyDevice(PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo());
        request.setCallback(new JsonCallback(callback));
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    public static String getOnlineDevices(ApiCallback<OnlineDeviceInfo> callback) {
        // Passes 1 for show_playing_device, and the response is parsed with the same parser as
        // listTrustDevices.
        ApiRequest<OnlineDeviceInfo> req = PassportSdk.getService(MdeviceApi.class).getOnlineDevices(PassportUserHelper.getQencryCookie(), 1);
        req.setParser(new DeviceProtectParser()).setCallback(callback);
        PassportSdk.getHttpProxy().request(req);
        return req.getTag();
    }

    public static String closeDeviceProtect(ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).closeDeviceProtect(PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo());
        request.setCallback(new JsonCallback(callback));
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    /**
     * The result type is the status string from the response, not the whole JSON.
     */
    public static String getDeviceProtectStatus(final ApiCallback<String> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).getDeviceProtectStatus(PassportUserHelper.getQencryCookie());
        request.setCallback(new ApiCallback<JSONObject>() {
            @Override
            public void onError(Object object) {
                callback.onError(object);
            }

            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                // Success needs both code "A00000" and a data object. A success code without data
                // falls through to onError.
                if ("A00000".equals(code)) {
                    JSONObject status = object.optJSONObject("data");
                    if (status != null) {
                        // If data has no status key, optString delivers "" as the status.
                        callback.onSuccess(status.optString("status"));
                        return;
                    }
                }
                // opt returns null when msg is absent, so callers may get onError(null).
                callback.onError(object.opt("msg"));
            }
        });
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    /**
     * Returns void, so unlike most methods here no tag is handed back to the caller.
     */
    public static void listTrustDevices(ApiCallback<OnlineDeviceInfo> callback) {
        ApiRequest<OnlineDeviceInfo> request = PassportSdk.getService(MdeviceApi.class).listTrustDevices(PassportUserHelper.getQencryCookie());
        request.setParser(new DeviceProtectParser()).setCallback(callback);
        PassportSdk.getHttpProxy().request(request);
    }

    public static String openDeviceProtect(ApiCallback<Void> callback) {
        ApiRequest<JSONObject> request = PassportSdk.getService(MdeviceApi.class).openDeviceProtect(PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo());
        request.setCallback(new JsonCallback(callback));
        PassportSdk.getHttpProxy().request(request);
        return request.getTag();
    }

    /**
     * Also void, and the response goes through DeviceListParser instead of DeviceProtectParser.
     */
    public static void getOnlineDevicesForAddTrust(ApiCallback<OnlineDeviceInfo> callback) {
        ApiRequest<OnlineDeviceInfo> req = PassportSdk.getService(MdeviceApi.class).getOnlineDevicesForAddTrust(PassportUserHelper.getQencryCookie(), PassportSdk.getPassportContext().getEnvinfo());
        req.setParser(new DeviceListParser()).setCallback(callback);
        PassportSdk.getHttpProxy().request(req);
    }
}
