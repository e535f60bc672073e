package org.velreren.request.body;

/**
 * The body of a POST or PUT request.
 */
public abstract class RequestBody {

    public abstract String getContent();

    public abstract String getContentType();

    public abstract okhttp3.RequestBody toRequestBody();
}
