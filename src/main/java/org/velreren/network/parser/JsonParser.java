package org.velreren.network.parser;

import org.json.JSONObject;
import org.velreren.request.utils.ResponseDecoder;

public final class JsonParser {

    private JsonParser() {
    }

    public static JSONObject parse(byte[] data, String charsetName) throws Exception {
        return ResponseDecoder.parseJson(data, charsetName);
    }
}
