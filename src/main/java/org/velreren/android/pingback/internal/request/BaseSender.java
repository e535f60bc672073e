/*
 * Shared base for the senders. A subclass builds and runs its request in send, then passes the
 * response to dispatchResult. dispatchResult calls the listener's success or failure callback with
 * the pingbacks that request carried.
 */
package org.velreren.android.pingback.internal.request;

import java.util.List;

import com.velreren.net.request.Response2;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.Logger2;

abstract class BaseSender {
    void dispatchResult(List<Pingback> pingbacks,
                        Response2<Object> response,
                        ResponseListener responseListener) {
        // Nothing is reported when the response or the listener is null, not even the failure log.
        // On failure the exception may be null and is passed to onFailure as it is.
        if (response != null && responseListener != null) {
            if (response.isSuccess()) {
                responseListener.onSuccess(pingbacks);
            } else {
                Exception e = response.getException();
                responseListener.onFailure(pingbacks, e);

                Logger2.log("PingbackManager.Sender", "Failed: ", pingbacks.size(), " ", pingbacks);
                //多打印下网络请求失败的异常日志
                if (e != null) Logger2.logException("PingbackManager.Sender", e);
            }
        }
    }

    abstract void send(ResponseListener listener);
}
