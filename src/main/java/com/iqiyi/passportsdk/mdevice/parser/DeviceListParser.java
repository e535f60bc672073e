package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.support.LogBuffer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the online-device reply into OnlineDeviceInfo. Returns null unless code is "A00000" and
 * data is an array.
 */
public class DeviceListParser extends BaseJsonParser<OnlineDeviceInfo> {
    @Override
    public OnlineDeviceInfo parse(JSONObject data) {
        return parseDeviceList(data);
    }

    private OnlineDeviceInfo parseDeviceList(JSONObject jo) {
        String code = getString(jo,"code");
        JSONArray devicesOB = getJsonArray(jo,"data");
        if (!"A00000".equals(code)|| devicesOB==null){
            return null;
        }
        OnlineDeviceInfo onlineDeviceInfo = new OnlineDeviceInfo();

        onlineDeviceInfo.devices = new ArrayList<>();
        JSONObject itemOb = null;
        // Entries that are not JSON objects are logged and skipped, so the list can be shorter
        // than the array. An empty array gives an empty list, not null.
        for (int i = 0; i < devicesOB.length(); i++) {
            try {
                itemOb = devicesOB.getJSONObject(i);
            } catch (JSONException e) {
                LogBuffer.logFormat("AddTrustDeviceParser", "getJSONObject:%s", e.getMessage());
                itemOb = null;
            }
            if (itemOb != null){
                OnlineDeviceInfo.Device d = new OnlineDeviceInfo.Device();

                d.deviceId = getString(itemOb,"deviceId");
                d.agentType = getString(itemOb,"agenttype");
                d.deviceName = getString(itemOb,"deviceName");
                d.deviceType = getString(itemOb,"deviceType");
                d.location = getString(itemOb,"location");
                d.platform = getString(itemOb,"platform");
                d.isSafe = getString(itemOb,"isSafe");
                d.isMaster = getString(itemOb,"isMaster");
                d.picType = getString(itemOb,"picType");
                // isCurrent is read with getValue, unlike the string fields above.
                d.isCurrent = getInt(itemOb,"isCurrent");

                onlineDeviceInfo.devices.add(d);
            }
        }

        return onlineDeviceInfo;

    }
}
