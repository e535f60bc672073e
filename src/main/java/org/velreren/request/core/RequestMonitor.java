package org.velreren.request.core;

import org.velreren.network.error.NetworkException;
import org.velreren.request.Request2;
import org.velreren.request.Response2;

/**
 * Told of every finished request, before its callback.
 */
public interface RequestMonitor {
    void onFinished(Request2<?> request, Response2<?> response, NetworkException error);
}
