package org.velreren.request.converter;

import java.util.Map;

/**
 * A converter that reads the response as text.
 */
public abstract class StringConverter<T> implements Converter<T> {

    public abstract T convertText(String text, Map<String, String> headers) throws Exception;

    @Override
    public T convert(byte[] data, String charsetName) throws Exception {
        return convertText(data == null ? null : new String(data, charsetName), null);
    }

    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }
}
