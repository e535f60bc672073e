/*
 * Turns a device-list JSON response into an OnlineDeviceInfo, and parse exposes this through the
 * BaseJsonParser interface. A result is built only when the response code is "A00000" and a data
 * object is present; otherwise the method returns null. Top-level settings come from data, and
 * each object in device_list becomes a Device appended in array order.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo.Device;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDeviceInfoParser extends BaseJsonParser {
    public OnlineDeviceInfo parseOnlineDeviceInfo(JSONObject json) {
        OnlineDeviceInfo onlineDeviceInfo = null;
        String code = getString(json, "code");
        JSONObject dataJson = getJsonObject(json, "data");

        // Any other code, or a missing data object, leaves the result null, so callers must check
        // for null.
        if ("A00000".equals(code) && dataJson != null) {
            onlineDeviceInfo = new OnlineDeviceInfo();
            onlineDeviceInfo.openProtect = getBooleanOrDefault(dataJson, "open_protect", false);
            onlineDeviceInfo.maxSafeNum = getInt(dataJson, "max_safe_num");
            onlineDeviceInfo.maxNum = getInt(dataJson, "max_num");
            onlineDeviceInfo.alertMsg = getString(dataJson, "alert_msg");

            JSONArray deviceListJson = getJsonArray(dataJson, "device_list");
            // The list is created before device_list is looked up, so a successful response
            // without device_list yields an empty list rather than null.
            onlineDeviceInfo.devices = new ArrayList<>();
            JSONObject deviceJson;
            if (deviceListJson != null) {
                for (int i = 0; i < deviceListJson.length(); i++) {
                    try {
                        // An entry that is not a JSON object throws here; it is logged and
                        // skipped, and the loop goes on to the next index.
                        deviceJson = deviceListJson.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        deviceJson = null;
                    }
                    if (deviceJson != null) {
                        OnlineDeviceInfo.Device device = new OnlineDeviceInfo.Device();
                        device.deviceId = getString(deviceJson, "deviceId");
                        device.agentType = getString(deviceJson, "agenttype");
                        device.deviceName = getString(deviceJson, "deviceName");
                        device.deviceType = getString(deviceJson, "deviceType");
                        device.location = getString(deviceJson, "location");
                        device.platform = getString(deviceJson, "platform");
                        device.isSafe = getString(deviceJson, "isSafe");
                        device.isMaster = getString(deviceJson, "isMaster");
                        device.picType = getString(deviceJson, "picType");
                        device.addTime = getInt(deviceJson, "addTime");
                        // isPlaying, isCurrent and defaultName are not filled here, so they keep
                        // their defaults: null, 0 and null.
                        onlineDeviceInfo.devices.add(device);
                    }
                }
            }
        }

        return onlineDeviceInfo;
    }

    /**
     * Returns the same result as parseOnlineDeviceInfo, typed as Object for generic callers.
     */
    @Override
    public Object parse(JSONObject json) {
        return parseOnlineDeviceInfo(json);
    }
}
