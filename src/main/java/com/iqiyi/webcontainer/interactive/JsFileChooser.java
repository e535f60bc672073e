/*
 * Lets page JavaScript ask whether a custom chooser is supported and open one with an accept type
 * and capture value. state starts at 0 and only the first setState changes it.
 * openCustomFileChooser fixes it at -1 and passes its arguments to UploadChromeClient, unless an
 * earlier setState(1) made isSupport true, in which case nothing happens.
 */
package com.iqiyi.webcontainer.interactive;

import android.webkit.JavascriptInterface;

public class JsFileChooser {
    private int state = 0;
    private final Object lock = new Object();
    private UploadChromeClient listener = null;

    public JsFileChooser(UploadChromeClient uploadClient) {
        listener = uploadClient;
    }

    @JavascriptInterface
    public boolean isSupport () {
        return getState() == 1;
    }

    @JavascriptInterface
    public void openCustomFileChooser() {
        openCustomFileChooser("image/*", null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String AcceptType, String Capture) {
        setState(-1);
        if (!isSupport() && listener != null) {
            listener.setAcceptType(AcceptType, Capture);
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Later calls have no effect once state has left 0; the lock keeps concurrent setState calls
     * from both passing the check.
     */
    public void setState(int state) {
        synchronized (lock) {
            if (getState() == 0) {
                this.state = state;
            }
        }
    }

}
