package org.velreren.request.core;

import org.velreren.request.Request2;

public interface RequestListener {
    void onFinish(Request2<?> request);
}
