package com.iqiyi.passportsdk.http;

/**
 * The host's HTTP stack for settings-API requests: sends an HttpRequest and reports to its
 * callback.
 */
public interface SessionListener {
    <T> void sendRequest(HttpRequest request);
}
