/*
 * Turns a response body into a DeviceInfoBase: a FingerprintInfo when the server reports success
 * with all three fields, and otherwise a DevEnvInfo carrying the server's message or "Unknown
 * error".
 */
package com.velreren.dfp.fingerprint.request;

import android.text.TextUtils;

import com.velreren.dfp.model.DevEnvInfo;
import com.velreren.dfp.model.DeviceInfoBase;
import com.velreren.dfp.model.FingerprintInfo;

import org.json.JSONObject;
import org.velreren.android.corejar.log.Logger;
import org.velreren.request.parser.ResponseParser;
import org.velreren.request.util.ResponseUtils;

public class DfpResponseParser implements ResponseParser {
    private DeviceInfoBase parseDfpData(JSONObject data) {
        Logger.info("FingerPrint", "parseData data : ", data);
        if (data == null) {
            return null;
        }
        // Success needs code "0" as a string and a result object. For
        // {"code":"0","result":{"dfp":"x","expireAt":"y","ttl":"z"}} a FingerprintInfo is built,
        // but a missing ttl reads as "" through optString and falls through to the message branch.
        if (data.has("code") && "0".equals(data.optString("code")) && data.has("result") && data.optJSONObject("result") != null) {
            JSONObject json = data.optJSONObject("result");
            String dfp = json.optString("dfp");
            String expireAt = json.optString("expireAt");
            String ttl = json.optString("ttl");
            if (!TextUtils.isEmpty(dfp) && !TextUtils.isEmpty(expireAt) && !TextUtils.isEmpty(ttl)) {
                return new FingerprintInfo(dfp, expireAt, ttl);
            }
        }
        if (data.has("message")) {
            return new DevEnvInfo(data.optString("message"));
        } else {
            return new DevEnvInfo("Unknown error");
        }
    }

    @Override
    public Object parse(byte[] bytesData, String charsetName) throws Exception {
        return parseResponseBytes(bytesData, charsetName);
    }

    /**
     * Only null is invalid, so a DevEnvInfo error still counts as a valid response.
     */
    public boolean isValid(DeviceInfoBase deviceInfoBase) {
        return deviceInfoBase != null;
    }

    @Override
    public boolean isValid(Object response) {
        return isValid((DeviceInfoBase) response);
    }

    /**
     * If toJsonObject yields null, the parse result is null.
     */
    public DeviceInfoBase parseResponseBytes(byte[] bytesData, String charsetName) throws Exception {
        return parseDfpData(ResponseUtils.toJsonObject(bytesData, charsetName));
    }
}
