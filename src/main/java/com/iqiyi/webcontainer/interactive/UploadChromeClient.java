package com.iqiyi.webcontainer.interactive;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.webcontainer.bridge.ContainerChromeClient;
import com.iqiyi.webcontainer.bridge.WebviewCorePanel;

/**
 * Chrome client of the web container panel: on top of ContainerChromeClient it serves a page's
 * <input type=file> (and JsFileChooser's custom chooser) with the system picker and hands the picked
 * file back to the page.
 */
public class UploadChromeClient extends ContainerChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 6425;

    private WebviewCorePanel panel;
    private ValueCallback<Uri[]> uploadCallback;
    private String acceptType = "*/*";
    private String capture;

    public UploadChromeClient(WebviewCorePanel panel) {
        super(panel.getWebview());
        this.panel = panel;
    }

    /**
     * Type (and capture hint) of the next file choice, as a page's custom chooser asks for it.
     */
    public void setAcceptType(String acceptType, String capture) {
        this.acceptType = acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType;
        this.capture = capture;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
        }
        uploadCallback = filePathCallback;
        if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0
                && params.getAcceptTypes()[0].length() > 0) {
            setAcceptType(params.getAcceptTypes()[0], params.isCaptureEnabled() ? "capture" : null);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        Activity activity = panel.activity;
        if (activity == null) {
            uploadCallback = null;
            return false;
        }
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || uploadCallback == null) {
            return;
        }
        Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        uploadCallback.onReceiveValue(result == null ? null : new Uri[]{result});
        uploadCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void destroy() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        panel = null;
    }
}
