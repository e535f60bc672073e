package org.velreren.net.dispatch;

import android.os.Handler;

import org.velreren.network.error.NetworkException;
import org.velreren.request.Request2;
import org.velreren.request.Response2;

/**
 * Posts a request's response or error to the looper of the thread that built the request.
 */
public class ResponseDelivery {

    public void deliverResponse(final Request2 request, final Response2 response) {
        new Handler(request.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.deliverResponse(response);
                request.finish("done");
            }
        });
    }

    public void deliverError(final Request2 request, final NetworkException error) {
        new Handler(request.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
                request.finish("error");
            }
        });
    }
}
