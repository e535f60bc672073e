package org.velreren.network.converter;

import org.velreren.request.converter.Converter;

/**
 * The converter of the request stack under the name the passport proxy uses.
 */
public interface ResponseConverter<T> extends Converter<T> {
}
