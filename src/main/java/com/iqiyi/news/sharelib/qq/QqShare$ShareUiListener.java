package com.iqiyi.news.sharelib.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Reports a finished share as onComplete("QQ", null) with no data; errors go to onError.
 */
class QqShare$ShareUiListener implements IUiListener {
    final QqShare qqShare;

    QqShare$ShareUiListener(QqShare qqShare) {
        this.qqShare = qqShare;
    }

    @Override
    public void onComplete(Object response) {

        if (qqShare.callback != null) {
            qqShare.callback.onComplete("QQ", null);
        }
    }

    @Override
    public void onError(UiError e) {

        if (qqShare.callback != null) {
            qqShare.callback.onError(new Throwable(e.ʼ));
        }
    }

    /**
     * Cancel is not forwarded, so the listener receives no callback when the user backs out.
     */
    @Override
    public void onCancel() {

    }

}
