package com.iqiyi.passportsdk.iface.http;

import com.iqiyi.passportsdk.network.request.ApiRequest;

/**
 * The host's HTTP stack: sends a passport ApiRequest and reports to its callback.
 */
public interface PassportRequester {
    <T> void request(ApiRequest request);
}
