package org.velreren.request.utils;

import org.json.JSONObject;

/**
 * Decodes response bytes as text or as a JSON object.
 */
public final class ResponseDecoder {

    private ResponseDecoder() {
    }

    public static String parseString(byte[] data, String charsetName) throws Exception {
        return data == null ? null : new String(data, charsetName == null ? "UTF-8" : charsetName);
    }

    public static JSONObject parseJson(byte[] data, String charsetName) throws Exception {
        String text = parseString(data, charsetName);
        return text == null ? null : new JSONObject(text);
    }
}
