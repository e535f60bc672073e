package org.velreren.android.corejar.deliver.share;

/**
 * A share request; its listener is told how the share ended.
 */
public class ShareBean {

    public interface IonShareResultListener {
        void onShareResult(int code, String platform, String shareId);
    }
}
