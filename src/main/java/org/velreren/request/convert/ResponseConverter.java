package org.velreren.request.convert;

import org.velreren.request.converter.Converter;

/**
 * The converter of the request stack under the name its parsers use.
 */
public interface ResponseConverter<T> extends Converter<T> {
}
