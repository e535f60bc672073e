/*
 * Parses a social-account bind reply and, on the success code, records an SNSBindInfo built from
 * its data object in the current user's bind map.
 */
package com.iqiyi.passportsdk.thirdparty.sns;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.model.SNSBindInfo;
import com.iqiyi.passportsdk.http.BaseJsonParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsBindParser extends BaseJsonParser {

    @Override
    public Object parse(JSONObject jsonObject) {
        return parseBindData(jsonObject);
    }

    public String parseBindData(JSONObject object) {
        return null;
    }

    /**
     * The return value is null when jsonstr is null. It is "" when the text cannot be parsed as
     * JSON, and otherwise the reply's code field.
     */
    public String parseBindResult(final int type, final String jsonstr) {
        String code = null;
        JSONObject jsonObject;

        if (jsonstr != null) {
            code = "";
            try {
                jsonObject = new JSONObject(jsonstr);
                code = getString(jsonObject, "code");
                // Only this code stores anything; any other code is returned to the caller with no
                // change to the user's bind map.
                if ("A00000".equals(code)) {
                    SNSBindInfo info = new SNSBindInfo();
                    JSONObject dataObj = getJsonObject(jsonObject, "data");
                    info.setAtoken(getString(dataObj, "access_token"));
                    info.setSnstype(type);
                    info.setOuid(getString(dataObj, "ouid"));
                    info.setUname(getString(dataObj, "ouname"));
                    // The map is created on first use, and the entry for a type replaces any
                    // earlier one. For example, type 2 is stored under the key "2".
                    if (PassportSdk.getUserInfo().mBindMap == null) {
                        PassportSdk.getUserInfo().mBindMap = new HashMap<>();
                    }
                    PassportSdk.getUserInfo().mBindMap.put("" + type, info);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return code;
    }

}
