package org.velreren.network.model;

/**
 * What an error knows of the response: its HTTP status (logger), length and text.
 */
public class RequestContent {
    public int logger;
    public long contentLength;
    public String content;
}
