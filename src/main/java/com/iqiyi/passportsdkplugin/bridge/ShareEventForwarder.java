/*
 * Adapts the share library's ShareListener into client notifications. Cancel, success and failure
 * each become a Share action handed to the plugin's dispatchCallbacks. Only the result string of a
 * success is kept, and the HashMap is not passed on.
 */
package com.iqiyi.passportsdkplugin.bridge;

import com.iqiyi.news.sharelib.model.ShareListener;

import java.util.HashMap;

import org.velreren.android.corejar.CoreLogs;

class ShareEventForwarder implements ShareListener {
    final PassportAgentPluginImpl outer;

    ShareEventForwarder(PassportAgentPluginImpl outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel() {
        outer.dispatchCallbacks(new ShareCancelAction(this));
    }

    @Override
    public void onSuccess(String result, HashMap<String, Object> map) {
        outer.dispatchCallbacks(new ShareSuccessAction(this, result));
    }

    @Override
    public void onFail(Throwable error) {
        // Failures are logged here with the Throwable, since ShareErrorAction writes no log of its
        // own.
        CoreLogs.d(outer.tag, "share onError:" + error);
        outer.dispatchCallbacks(new ShareErrorAction(this, error));
    }
}
