/*
 * Converts the data object of an "A00000" response into MdeviceInfo, and returns null for any
 * other code or a missing data object. A missing device_state or account_state becomes 0, and a
 * missing has_phone becomes false. accountInProcess is filled only when account_in_process is
 * present, with ret read into succeeded and status defaulting to 0.
 */
package com.iqiyi.passportsdk.mdevice.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;

import org.json.JSONObject;

public class MdeviceInfoParser extends BaseJsonParser<MdeviceInfo> {
    @Override
    public MdeviceInfo parse(JSONObject data) {
        return parseMdeviceInfo(data);
    }

    private MdeviceInfo parseMdeviceInfo(JSONObject json) {
        String code = getString(json,"code");
        JSONObject dataOb = getJsonObject(json,"data");
        if (!("A00000".equals(code) && dataOb!=null)){
            return null;
        }
        MdeviceInfo mdeviceInfo = new MdeviceInfo();

        mdeviceInfo.deviceState = getIntOrDefault(dataOb,"device_state", 0);
        mdeviceInfo.accountState = getIntOrDefault(dataOb,"account_state", 0);
        mdeviceInfo.hasPhone = getBooleanOrDefault(dataOb,"has_phone",false);
        mdeviceInfo.areaCode = getString(dataOb,"area_code");

        JSONObject accountInProcessOb = null;
        accountInProcessOb = getJsonObject(dataOb,"account_in_process");
        if (accountInProcessOb!=null){
            MdeviceInfo.Account_in_process accountInProcess = new MdeviceInfo.Account_in_process();
            // The object is attached before its fields are set; because it is the same reference,
            // the assignments below still show up through mdeviceInfo.
            mdeviceInfo.accountInProcess = accountInProcess;
            accountInProcess.succeeded = getBooleanOrDefault(accountInProcessOb,"ret",false);
            accountInProcess.status = getIntOrDefault(accountInProcessOb,"status", 0);
        }

        return mdeviceInfo;
    }

}
