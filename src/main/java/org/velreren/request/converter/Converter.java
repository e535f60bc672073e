package org.velreren.request.converter;

/**
 * Turns the bytes of a response, in the charset its headers name, into the request's result.
 */
public interface Converter<T> {
    T convert(byte[] data, String charsetName) throws Exception;

    boolean isSuccessData(T data);
}
