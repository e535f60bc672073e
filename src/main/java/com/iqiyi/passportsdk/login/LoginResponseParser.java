/*
 * Turns a JSON reply into an AgentResult, always copying the code. On the success code the device
 * and agent fields are read from the data object; on the other known code only msg is read; any
 * other code returns a result holding just the code. Any exception while parsing returns null,
 * which callers must handle.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.http.BaseJsonParser;

import org.json.JSONObject;

public class LoginResponseParser extends BaseJsonParser<LoginResponseParser.AgentResult> {

    /**
     * A non-static inner class, so each instance belongs to a parser; fields the parser does not
     * set stay null or 0.
     */
    public class AgentResult {
        String code;
        String msg;
        public String deviceName;
        String deviceId;
        public String city;
        int codeType;
        public int agentType;
        public int agentGroup;
    }

    @Override
    public LoginResponseParser.AgentResult parse(JSONObject json) {
        return parseResponse(json);
    }

    public LoginResponseParser.AgentResult parseResponse(JSONObject json) {
        try {
            String code = getString(json, "code");
            LoginResponseParser.AgentResult result = new LoginResponseParser.AgentResult();
            result.code = code;
            if ("A00000".equals(code)) {
                JSONObject dataObj = getJsonObject(json, "data");
                if (dataObj != null) {
                    result.agentGroup = getInt(dataObj, "agent_group");
                    result.deviceName = getString(dataObj, "device_name");
                    result.deviceId = getString(dataObj, "device_id");
                    result.codeType = getInt(dataObj, "Code_type");
                    result.agentType = getInt(dataObj, "agent_type");
                    result.city = getString(dataObj, "city");
                }
            } else if ("P00908".equals(code)) {
                result.msg = getString(json, "msg");
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
