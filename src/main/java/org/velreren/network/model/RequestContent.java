package org.velreren.network.model;

/**
 * What an error knows of the response: its HTTP status (httpStatus), length and text.
 */
public class RequestContent {
    public int httpStatus;
    public long contentLength;
    public String content;
}
