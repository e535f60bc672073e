package org.velreren.network.stack;

import java.io.IOException;
import java.util.Map;

import org.velreren.request.Request2;
import org.velreren.network.error.AuthRequiredException;
import org.velreren.network.model.HttpResponse;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request the request to perform
     * @param headers extra headers to be provided
     * @return the HTTP response
     */
    HttpResponse execute(Request2<?> request, Map<String, String> headers)
            throws IOException, AuthRequiredException;

}
