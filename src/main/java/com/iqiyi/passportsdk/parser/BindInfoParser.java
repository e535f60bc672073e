/*
 * Turns a bind-info JSON reply into a UserBindInfo. The top-level code and msg are always copied.
 * The four guide texts are read from data.guid only when the code is A00000 and both nested
 * objects are present. A null input gives null instead of an empty object.
 */
package com.iqiyi.passportsdk.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

public class BindInfoParser extends BaseJsonParser {


    @Override
    public Object parse(final JSONObject json) {
        return parseBindInfo(json);
    }

    public UserBindInfo parseBindInfo(final JSONObject json) {
        if (json == null) {
            return null;
        }

        final UserBindInfo userBindInfo = new UserBindInfo();

        final JSONObject data = getJsonObject(json, "data");
        final String code = getString(json, "code");
        final String msg = getString(json, "msg");
        userBindInfo.mCode = code;
        userBindInfo.mMsg = msg;
        // For any other code, or when data or guid is missing, the caller gets an object with only
        // mCode and mMsg set, and the guide fields are left unset.
        if ("A00000".equals(code)) {
            if (data != null) {
                final JSONObject guid = getJsonObject(data, "guid");
                if (guid != null) {

                    userBindInfo.privilege_content = getString(guid, "privilege_content");
                    userBindInfo.choose_content = getString(guid, "choose_content");
                    userBindInfo.accept_notice = getString(guid, "accept_notice");
                    userBindInfo.bind_type = getString(guid, "bind_type");
                }
            }
        }
        return userBindInfo;
    }


}
