package com.velreren.security.fingerprint.action;

import android.text.TextUtils;

import com.velreren.dfp.model.DeviceInfoBase;
import com.velreren.dfp.model.DevEnvInfo;
import com.velreren.dfp.model.FingerprintInfo;

import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.request.converter.Converter;
import org.velreren.request.utils.ResponseDecoder;

public class DFPRequestParser implements Converter<DeviceInfoBase> {

    private static final String DFP = "dfp";
    private static final String TTL = "ttl";
    private static final String EXPIRE_AT = "expireAt";

    private static final String SUCCESS_CODE = "0";
    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_MESSAGE = "message";
    private static final String RESPONSE_RESULT = "result";

    @Override
    public DeviceInfoBase convert(byte[] data, String charsetName) throws Exception {
        JSONObject object = ResponseDecoder.parseJson(data, charsetName);
        return parseData(object);
    }

    /**
     * Yields FingerprintInfo only when code is "0", result is an object, and dfp, expireAt and ttl
     * are all non-empty. Every other case yields DevEnvInfo, so null comes back only when data
     * itself is null.
     */
    private DeviceInfoBase parseData(JSONObject data) {
        Log2.d("FingerPrint", "parseData data : ", data);

        if (data == null) {
            return null;
        }

        if (data.has(RESPONSE_CODE) && SUCCESS_CODE.equals(data.optString(RESPONSE_CODE)) &&
                data.has(RESPONSE_RESULT) && data.optJSONObject(RESPONSE_RESULT) != null) {
            JSONObject result = data.optJSONObject(RESPONSE_RESULT);
            String fingerPrint = result.optString(DFP);
            String expireTime = result.optString(EXPIRE_AT);
            String ttl = result.optString(TTL);
            if (!TextUtils.isEmpty(fingerPrint)
                    && !TextUtils.isEmpty(expireTime)
                    && !TextUtils.isEmpty(ttl)) {

                return new FingerprintInfo(fingerPrint, expireTime, ttl);
            }
        }

        // A success code with any empty field also falls through to here and becomes an error
        // entity.
        if (data.has(RESPONSE_MESSAGE)) {
            return new DevEnvInfo(data.optString(RESPONSE_MESSAGE));
        }

        return new DevEnvInfo("Unknown error");
    }

    /**
     * Only a null entity counts as failure. DevEnvInfo still passes, so callers must check the
     * entity type.
     */
    @Override
    public boolean isSuccessData(DeviceInfoBase dfpAbstractEntity) {
        return dfpAbstractEntity != null;
    }
}
