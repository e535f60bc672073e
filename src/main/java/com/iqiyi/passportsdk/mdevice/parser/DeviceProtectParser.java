/*
 * Parses a device-protection response into an OnlineDeviceInfo: settings from the data object, an
 * optional NumItem, and a device list. parseDeviceProtect returns null unless code is "A00000" and
 * data is an object. A missing device_list gives an empty list, and a missing max_num_item leaves
 * maxNumItem unassigned. An array element that is not an object is logged and skipped.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProtectParser extends BaseJsonParser<OnlineDeviceInfo>{
    @Override
    public OnlineDeviceInfo parse(JSONObject data) {
        return parseDeviceProtect(data);
    }

    private OnlineDeviceInfo parseDeviceProtect(JSONObject json) {
        JSONArray deviceArray = null;
        String code = getString(json,"code");
        JSONObject dataObj = getJsonObject(json,"data");

        if (!"A00000".equals(code)|| dataObj==null){
            return null;
        }

        OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();
        // open_protect falls back to false when absent, while max_safe_num and max_num go through
        // getInt without an explicit default.
        onlineDeviceInfo.openProtect = getBooleanOrDefault(dataObj,"open_protect", false);
        onlineDeviceInfo.maxSafeNum = getInt(dataObj,"max_safe_num");
        onlineDeviceInfo.maxNum = getInt(dataObj,"max_num");

        onlineDeviceInfo.alertMsg = getString(dataObj,"alert_msg");
        deviceArray = getJsonArray(dataObj,"device_list");

        JSONObject numItemObj = getJsonObject(dataObj,"max_num_item");

        // maxNumItem is assigned only when max_num_item is present as an object.
        if (numItemObj!=null){
            OnlineDeviceInfo.NumItem numItem= new OnlineDeviceInfo.NumItem();
            numItem.all = getInt(numItemObj,"all");
            numItem.mba = getInt(numItemObj,"mba");
            numItem.pad = getInt(numItemObj,"pad");
            numItem.pca = getInt(numItemObj,"pca");
            onlineDeviceInfo.maxNumItem = numItem;
        }

        // The list is always assigned, even without device_list, so callers get an empty list
        // instead of null.
        onlineDeviceInfo.devices = new ArrayList<>();
        if (deviceArray != null) {
            JSONObject itemObj = null;
            for (int i = 0; i < deviceArray.length(); i++) {
                try {
                    itemObj = deviceArray.getJSONObject(i);
                } catch (JSONException e) {
                    LogBuffer.log("OnlineDeviceInfoParser--->", e.getMessage());
                    // itemObj is reset so that a failed element is skipped rather than the
                    // previous element being added again.
                    itemObj = null;
                }
                if (itemObj != null){
                    OnlineDeviceInfo.Device device = new OnlineDeviceInfo.Device();

                    device.deviceId = getString(itemObj,"deviceId");
                    device.agentType = getString(itemObj,"agenttype");
                    device.deviceName = getString(itemObj,"deviceName");
                    device.deviceType = getString(itemObj,"deviceType");
                    device.location = getString(itemObj,"location");
                    device.platform = getString(itemObj,"platform");
                    device.isSafe = getString(itemObj,"isSafe");
                    device.isMaster = getString(itemObj,"isMaster");
                    device.picType = getString(itemObj,"picType");
                    // Unlike DeviceListParser, devices here carry addTime and isPlaying but no
                    // isCurrent.
                    device.addTime = getInt(itemObj,"addTime");
                    device.isPlaying = getString(itemObj,"isPlaying");
                    onlineDeviceInfo.devices.add(device);
                }
            }
        }

        return onlineDeviceInfo;
    }

}
