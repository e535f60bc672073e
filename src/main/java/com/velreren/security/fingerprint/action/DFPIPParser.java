/*
 * Converts a raw response body into a String decoded with the given charset, and accepts every
 * converted value, null included, as successful data.
 */
package com.velreren.security.fingerprint.action;

import org.velreren.request.converter.Converter;
import org.velreren.request.utils.ResponseDecoder;

public class DFPIPParser implements Converter<String> {

    @Override
    public String convert(byte[] data, String charsetName)
            throws Exception {
        return ResponseDecoder.parseString(data, charsetName);
    }

    @Override
    public boolean isSuccessData(String data) {
        return true;
    }
}
