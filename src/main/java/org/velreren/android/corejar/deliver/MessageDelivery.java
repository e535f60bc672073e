/*
 * Sends statistics objects and raw URLs as pingback requests. For an object, deliver asks
 * DeliverHelper for a URL, through a callback when the DeliverOptimize switch is on and directly
 * otherwise. doDeliverObject then uses isDeliverMBD to decide whether to send that URL, and sends
 * the object's QoS data as a second pingback. Every send goes through addPingBackTask, which
 * recycles the PingbackEntry it sends. The singleton also caches the passport user id and
 * refreshes it on login and logout broadcasts registered in its constructor.
 */
package org.velreren.android.corejar.deliver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.android.corejar.pingback.PingbackEntry;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.deliver.exbean.AdStatBean;
import org.velreren.video.module.deliver.exbean.Deliverable;
import org.velreren.video.module.deliver.exbean.DownloadStatBean;
import org.velreren.video.module.deliver.exbean.PlayStatBean;
import org.velreren.video.module.deliver.exbean.QosData;
import org.velreren.video.module.icommunication.ModuleManager;

public class MessageDelivery {
    public static final String TAG = "MessageDelivery";
    /**
     * Set once per instance from the creation time in milliseconds, so the singleton keeps one
     * session id while it lives.
     */
    private String sessionId = "acme-" + System.currentTimeMillis();

    /**
     * getCurUserId returns the cached value and does not query the passport module; only
     * updateUserId refreshes it.
     */
    public static class CacheData {

        private String userId;

        private String getUserId() {
            // The module result is cast to String, so a result of any other type throws
            // ClassCastException here.
            return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule
                    (PassportExBean.obtain(103));
        }

        public String getCurUserId() {
            return userId;
        }

        public void updateUserId() {
            userId = getUserId();
        }
    }

    public final CacheData cacheData;
    /**
     * A single worker thread named for this class, running one step below normal priority.
     */
    public final ExecutorService singlePool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r, "MessageDelivery_singlePool");
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        }
    });

    private static volatile MessageDelivery messageDeliver = null;

    /**
     * The first call builds the instance and registers the broadcast receiver, so
     * ContextHolder.appContext must already be set; if it is null, registerReceiver throws
     * NullPointerException.
     */
    public static synchronized MessageDelivery getInstance() {
        if (messageDeliver == null) {
            messageDeliver = new MessageDelivery();
        }
        return messageDeliver;
    }

    private MessageDelivery() {
        cacheData = new CacheData();
        // The user id is filled once here so it is available before any login or logout broadcast
        // arrives.
        cacheData.updateUserId();

        IntentFilter filter = new IntentFilter();
        filter.addAction("IPassportAction.BroadCast.LOGIN");
        filter.addAction("IPassportAction.BroadCast.LOGOUT");
        // The receiver is anonymous and no reference to it is kept, so it stays registered on the
        // application context for as long as the process lives.
        ContextHolder.appContext
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Checked first because a switch on a null String throws
                        // NullPointerException.
                        if (intent.getAction() != null) {
                            switch (intent.getAction()) {
                                case "IPassportAction.BroadCast.LOGIN":
                                case "IPassportAction.BroadCast.LOGOUT":
                                    cacheData.updateUserId();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, filter);
    }

    /**
     * Entries with a null or empty url are dropped and are not recycled. A sent entry is recycled
     * here, so callers must not touch it afterwards.
     */
    private void addPingBackTask(PingbackEntry pingbackEntry, boolean needReserve) {
        if (pingbackEntry != null && StringUtils.isNotEmpty(pingbackEntry.getUrl())) {
            Log2.log(TAG, "addPingBackTask url:", pingbackEntry.getUrl());
            // The URL already carries its parameters, so default ones are turned off, and
            // needReserve becomes the guaranteed flag.
            Pingback.create()
                    .setUrl(pingbackEntry.getUrl())
                    .disableDefaultParams()
                    .setGuaranteed(needReserve)
                    .send();
            pingbackEntry.recycle();
        }
    }

    /**
     * This public overload always requests guaranteed delivery.
     */
    public void addPingBackTask(PingbackEntry pingbackEntry) {
        addPingBackTask(pingbackEntry, true);
    }

    private void doDeliverObject(Context context, Object msgObj, String pingbackUrl) {
        PingbackEntry pingbackEntry = PingbackEntry.obtain(pingbackUrl, 1);

        // AdStatBean, DownloadStatBean and PlayStatBean are sent without the guaranteed flag;
        // every other object is sent with it.
        if (isDeliverMBD(msgObj)) {
            addPingBackTask(pingbackEntry, !(msgObj instanceof AdStatBean || msgObj instanceof
                    DownloadStatBean || msgObj instanceof PlayStatBean));
        }

        // The QoS pingback is sent whatever isDeliverMBD returned.
        qosDragonDeliver(context, msgObj);
    }

    public void deliver(final Context context, final Object msgObj) {
        String pingbackUrl;
        // With the switch on, doDeliverObject runs when DeliverHelper invokes the callback; with
        // it off, it runs at once on the caller's thread.
        if (DeliverOptimize.isDeliverOptimizeEnable()) {
            DeliverHelper.constructGetUrlNew(context, msgObj, new DeliverHelper.ConstructUrlCallback() {
                @Override
                public void onConstruct(String pingbackUrl) {
                    doDeliverObject(context, msgObj, pingbackUrl);
                }
            });
        } else {
            pingbackUrl = DeliverHelper.constructGetUrl(context, msgObj);
            doDeliverObject(context, msgObj, pingbackUrl);
        }
    }

    public void deliver(String url) {
        // Sends the URL as given, with guaranteed delivery; a null or empty url is dropped.
        addPingBackTask(PingbackEntry.obtain(url, 1));
    }

    public void deliver(String actionType, HashMap<String, String> mapValues) {
        // The action type and map are first turned into a URL by DeliverHelper.hashmapToUrl.
        addPingBackTask(PingbackEntry.obtain(DeliverHelper.hashmapToUrl(actionType, mapValues), 1));
    }

    public String getSessionId() {
        return sessionId;
    }

    //是否需要投递物料化基础数据
    public boolean isDeliverMBD(Object msgObj) {
        // Example: a Deliverable of type "1" or "4" gives false; type "2" depends on hasFt; type
        // "3", a null or any non-Deliverable object gives true.
        boolean deliver = true;
        if (null != msgObj && msgObj instanceof Deliverable) {
            Deliverable deliverable = (Deliverable) msgObj;
            String type = deliverable.getType();
            boolean hasFt = StringUtils.isEmpty("") ? false : true;
            if ("1".equals(type)
                    || "2".equals(type)
                    || "4".equals(type)) {
                if (!hasFt
                        || !"2".equals(type)
                        ) {
                    deliver = false;
                }
            }
        }
        Log2.log(TAG, "isDeliverMBD:", deliver);
        return deliver;
    }

    public void qosDragonDeliver(Context context, Object msgObj) {
        //qos投递
        if (msgObj instanceof Deliverable) {
            // QoS data is only sent for a Deliverable whose qos field is non-null.
            final QosData qos = ((Deliverable) msgObj).qos;
            if (qos != null) {
                if (DeliverOptimize.isDeliverOptimizeEnable()) {
                    // The QoS URL is built in the same two ways as in deliver, following the same
                    // switch, and is always sent with guaranteed delivery.
                    DeliverHelper.constructGetUrlNew(context, qos, new DeliverHelper.ConstructUrlCallback() {
                        @Override
                        public void onConstruct(String url) {
                            Log2.log(TAG, "龙源pingback:", url);
                            PingbackEntry entry = PingbackEntry.obtain(url, 1);
                            addPingBackTask(entry);
                        }
                    });
                } else {
                    String url = DeliverHelper.constructGetUrl(context, qos);
                    Log2.log(TAG, "龙源pingback:", url);
                    addPingBackTask(PingbackEntry.obtain(url, 1));
                }
            }
        }
    }
}
