/*
 * Process-wide QoS recorder around one InvokeSequenceModel. Setters and appends write to the model
 * only when BrandChecker.isVivoOrOppo() is true. Getters substitute "" or 0 when the model is
 * absent. report() encodes every field into one query string and hands it to MessageDelivery, and
 * reset() clears the fields between sessions.
 */
package com.iqiyi.webcontainer.bridge;

import android.net.Uri;

import com.iqiyi.webcontainer.utils.BrandChecker;
import com.iqiyi.webcontainer.utils.WebViewHelper;
import com.iqiyi.webcontainer.stats.InvokeSequenceModel;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.android.corejar.deliver.MessageDelivery;

public class QosReporter {
    private InvokeSequenceModel model;


    private QosReporter() {
        model = new InvokeSequenceModel();
    }

    public static QosReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The holder class is initialized by the JVM on the first getInstance call, so the single
     * instance is created once without explicit locking.
     */
    private static class InstanceHolder {

        private static final QosReporter INSTANCE = new QosReporter();
    }

    public void setUrl(String url) {
        if (model != null && BrandChecker.isVivoOrOppo()) {
            model.setUrl(url);
        }
    }


    public void setIsCrash(int isCrash) {
        if (model != null && BrandChecker.isVivoOrOppo()) {
            model.setIsCrash(isCrash);
        }
    }


    public int getIsCrash() {
        return model != null ? model.getIsCrash() : 0;
    }


    /**
     * Also skipped when the model has no sequence buffer, so on other brands the trail stays
     * empty.
     */
    public void appendInvokeSequence(String invoke) {
        if (model != null && model.getInvokeSequence() != null && BrandChecker.isVivoOrOppo()) {
            model.appendInvokeSequence(invoke);
        }
    }

    public String getUrl() {
        // Null until setUrl has been applied, because the model starts with a null url.
        return model != null ? model.getUrl() : "";
    }

    public String getInvokeSequence() {
        return model != null ? model.getInvokeSequence().toString() : "";
    }

    public String getMobileModel() {
        return model != null ? model.getMobileModel() : "";
    }

    public String getOsVersionInfo() {
        return model != null ? model.getOsVersionInfo() : "";
    }

    public int getIsLowMemStatus() {
        return model != null ? model.getIsLowMemStatus() : 0;
    }

    public int getIsMobileNetwork() {
        return model != null ? model.getIsMobileNetwork() : 0;
    }

    /**
     * The model turns setUrl(null) into "". The sequence buffer is emptied in place, so the same
     * buffer keeps collecting. Model and OS fields become null, and the memory and network flags
     * become 0; the model does not read them again.
     */
    public void reset() {
        if (model != null) {
            model.setIsCrash(0);
            model.setUrl(null);
            model.setMobileModel(null);
            model.setOsVersionInfo(null);
            model.setIsLowMemStatus(0);
            model.setIsMobileNetwork(0);
            if (model != null)
                model.getInvokeSequence().delete(0, model.getInvokeSequence().length());
        }
    }

    /**
     * Text fields are URI-encoded, while the numeric fields are inserted as they are.
     */
    public void report() {
        String url = "http://stats.example/qos?u=&pu=&rn=&p1=2_22_900&v=&dfp=&de=&t=0&ec=" + "&iscrash=" + getIsCrash() + "&url=" + Uri.encode(getUrl()) +
                "&invoke_sequence=" + Uri.encode(getInvokeSequence()) + "&mobile_model=" + Uri.encode(getMobileModel()) + "&os_version_Info=" + Uri.encode(getOsVersionInfo())
                + "&is_lowmem_status=" + getIsLowMemStatus() + "&is_mobile_network=" + getIsMobileNetwork();

        // Nothing is sent on other brands. Crash reports are always delivered. Non-crash reports
        // go out with "Debug" appended directly after the last value (for example
        // "is_mobile_network=0Debug") in debug builds, and otherwise only when WebViewHelper
        // samples them.
        if (BrandChecker.isVivoOrOppo()) {
            if (getIsCrash() == 0) {
                if (CoreLogs.Log2.isDebug()) {
                    MessageDelivery.getInstance().deliver(url + "Debug");
                } else if (WebViewHelper.getInstance().shouldSample()) {
                    MessageDelivery.getInstance().deliver(url);
                }
            } else {
                MessageDelivery.getInstance().deliver(url);
            }
        }
    }
}
