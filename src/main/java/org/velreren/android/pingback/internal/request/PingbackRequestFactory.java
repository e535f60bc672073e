/*
 * Turns a list of pingbacks into senders and runs them in list order. Each GET pingback gets its
 * own GetRequestSender, and each other pingback marked NO_BATCH gets its own BatchPostSender. The
 * remaining ones are grouped into one BatchPostSender per RequestKey. A group's sender takes its
 * place in the list where the group's first pingback appeared.
 */
package org.velreren.android.pingback.internal.request;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.BatchType;
import org.velreren.android.pingback.HttpMethod;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.log.Logger2;

/**
 * PingbackRequestFactory 用来将 Pingback 转换成能够发送出去的 Request 。
 */
public class PingbackRequestFactory {
    /**
     * 根据 Pingbacks 创建发送所需要的 Request
     *
     * @param pingbacks 待发送的 Pingback
     */
    @NonNull
    @VisibleForTesting
    public static List<BaseSender> createSenders(List<Pingback> pingbacks) {
        List<BaseSender> senders = new LinkedList<>();
        Map<RequestKey, BatchPostSender> requestKeyMap = null;

        for (Pingback pingback : pingbacks) {
            if (pingback.getMethod() == HttpMethod.GET) {
                // BATCH with GET is only logged; the pingback is still sent alone by GET.
                if (pingback.getBatchType() == BatchType.BATCH) {
                    Logger2.log("PingbackManager.PingbackRequestFactory", "Invalid pingback: BATCH and GET, ", pingback);
                }

                senders.add(new GetRequestSender(pingback));
            } else {
                if (pingback.getBatchType() == BatchType.NO_BATCH) {
                    senders.add(new BatchPostSender(pingback));
                } else {
                    // The map is created only once a batched non-GET pingback shows up.
                    if (requestKeyMap == null) {
                        requestKeyMap = new HashMap<>(2);
                    }

                    RequestKey key = new RequestKey(pingback);
                    BatchPostSender batchPostRequest = requestKeyMap.get(key);
                    // The first pingback of a key creates the sender, which takes its url and
                    // retry flag; later pingbacks with the same key are appended to it.
                    if (batchPostRequest == null) {
                        batchPostRequest = new BatchPostSender(pingback);
                        requestKeyMap.put(key, batchPostRequest);
                        senders.add(batchPostRequest);
                    } else {
                        batchPostRequest.add(pingback);
                    }
                }
            }
        }

        return senders;
    }

    public static void sendAll(List<Pingback> pingbacks, ResponseListener responseListener) {
        List<BaseSender> senders = createSenders(pingbacks);
        // Senders run one after another on the calling thread. Each send executes its requests and
        // waits for their responses before the next sender starts.
        for (BaseSender sender : senders) {
            sender.send(responseListener);
        }
    }

    /**
     * Equality and hashing use only the combined string of path and addDefaultParams, such as
     * "/a-true". A null path yields "null-true" by string concatenation.
     */
    private static class RequestKey {
        private final String path;
        private final boolean addDefaultParams;
        private final String key;

        RequestKey(Pingback pingback) {
            this.path = pingback.getPath();
            this.addDefaultParams = pingback.getAddDefaultParams();
            key = path + "-" + addDefaultParams;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof RequestKey && ((RequestKey) obj).key.equals(key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }
}
