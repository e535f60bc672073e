/*
 * Exposes a file-picker bridge to page JavaScript, with a state that can change only once away
 * from its starting 0. Opening the chooser sets the state to -1. If the state was 0 or already -1,
 * it then asks UploadWebChromeClient to open a picker. Once the state is 1, isSupport reports true
 * and no picker is opened.
 */
package org.velreren.basecore.widget.commonwebview;

import android.webkit.JavascriptInterface;

public class FileChooserJsBridge {
    private int chooserState = 0;
    private final Object lock = new Object();
    private UploadWebChromeClient callback = null;

    public FileChooserJsBridge(UploadWebChromeClient callback) {
        this.callback = callback;
    }

    /**
     * 状态为1时视为支持
     */
    @JavascriptInterface
    public boolean isSupport() {
        return getChooserState() == 1;
    }

    @JavascriptInterface
    public void openCustomFileChooser() {
        // Defaults to images, with no capture hint.
        openCustomFileChooser("image/*", null);
    }

    @JavascriptInterface
    public void openCustomFileChooser(String acceptType, String capture) {
        setChooserState(-1);
        if (!isSupport() && callback != null) {
            callback.openImagePicker(acceptType, capture);
        }
    }

    public int getChooserState() {
        return chooserState;
    }

    /**
     * 保证线程安全, 只有初始状态0时才能设置一次
     */
    public void setChooserState(int state) {
        synchronized (lock) {
            if (getChooserState() == 0) {
                chooserState = state;
            }
        }
    }
}
