/*
 * Parses the reply to a third-party account bind request. On the success code, it records the
 * bound account in the current user's bind map, keyed by the numeric type. parseBindResult is the
 * working entry point; parse delegates to parseBindObject.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.model.SNSBindInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsBindResponseParser extends BaseJsonParser {

    public String parseBindObject(JSONObject object) {
        return null;
    }


    // Caches the bind info of the current user on success and returns the response code.
    public String parseBindResult(int type, String response) {
        // A null response returns null. An empty string instead means the reply was not valid
        // JSON, so code was never read.
        if (response == null) return null;

        String code = "";
        try {
            JSONObject obj = new JSONObject(response);
            code = getString(obj, "code");
            if ("A00000".equals(code)) {
                SNSBindInfo bindInfo = new SNSBindInfo();
                JSONObject data = getJsonObject(obj, "data");
                bindInfo.setAtoken(getString(data, "access_token"));
                // The type comes from the caller, not from the reply.
                bindInfo.setSnstype(type);
                bindInfo.setOuid(getString(data, "ouid"));
                bindInfo.setUname(getString(data, "ouname"));
                // The map is created lazily the first time any binding is stored.
                if (PassportSdk.getUserInfo().mBindMap == null) {
                    PassportSdk.getUserInfo().mBindMap = new HashMap<String, SNSBindInfo>();
                }
                // The key is the decimal form of type, so type 2 is stored under "2". A later bind
                // of the same type replaces the earlier entry.
                PassportSdk.getUserInfo().mBindMap.put(type+"", bindInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;

    }

    @Override
    public Object parse(JSONObject jsonData) {
        return parseBindObject(jsonData);
    }
}
