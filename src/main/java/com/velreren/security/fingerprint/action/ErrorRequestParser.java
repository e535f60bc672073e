/*
 * Discards every response body by converting it to null, and counts exactly that null result as
 * success, so any converted response passes.
 */
package com.velreren.security.fingerprint.action;

import org.velreren.request.converter.Converter;

public class ErrorRequestParser implements Converter<ErrorPingbackEntry> {
    @Override
    public ErrorPingbackEntry convert(byte[] bytes, String charsetName) throws Exception {
        return null;
    }

    @Override
    public boolean isSuccessData(ErrorPingbackEntry errorPingbackEntry) {
        return errorPingbackEntry == null;
    }
}
