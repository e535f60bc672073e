/*
 * Turns a device-list response into an OnlineDeviceInfo whose devices list holds one Device per
 * readable array element. parse hands off to parseDeviceList, which returns null unless code is
 * "A00000" and data is a JSON array. An element that is not an object is logged and skipped, so
 * the list can be shorter than the array, or empty.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListParser extends BaseJsonParser<OnlineDeviceInfo> {
    @Override
    public OnlineDeviceInfo parse(JSONObject data) {
        return parseDeviceList(data);
    }

    private OnlineDeviceInfo parseDeviceList(JSONObject json) {
        String code = getString(json,"code");
        JSONArray deviceArray = getJsonArray(json,"data");
        if (!"A00000".equals(code)|| deviceArray==null){
            return null;
        }
        OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();

        // The list is created before the loop, so an empty data array gives an empty list rather
        // than null.
        onlineDeviceInfo.devices = new ArrayList<>();
        JSONObject item = null;
        for (int i = 0; i < deviceArray.length(); i++) {
            try {
                item = deviceArray.getJSONObject(i);
            } catch (JSONException e) {
                LogBuffer.logFormat("AddTrustDeviceParser", "getJSONObject:%s", e.getMessage());
                // item is reset here so that a failed element is skipped instead of adding the
                // previous element's object a second time.
                item = null;
            }
            if (item != null){
                OnlineDeviceInfo.Device device = new OnlineDeviceInfo.Device();

                device.deviceId = getString(item,"deviceId");
                device.agentType = getString(item,"agenttype");
                device.deviceName = getString(item,"deviceName");
                device.deviceType = getString(item,"deviceType");
                device.location = getString(item,"location");
                device.platform = getString(item,"platform");
                device.isSafe = getString(item,"isSafe");
                device.isMaster = getString(item,"isMaster");
                device.picType = getString(item,"picType");
                // isCurrent is the only field read as an int; the other flags are kept as strings.
                device.isCurrent = getInt(item,"isCurrent");

                onlineDeviceInfo.devices.add(device);
            }
        }

        return onlineDeviceInfo;

    }
}
