/*
 * Runnable that passes a prepared Bundle to tencent.ʻ along with QqShare's activity and UI
 * listener. If that activity is null or finishing when it runs, nothing happens and no callback
 * fires.
 */
package com.iqiyi.news.sharelib.qq;

import android.os.Bundle;

class QqShare$ShareToQqRunnable implements Runnable {

    final QqShare qqShare;
    final Bundle bundle;

    QqShare$ShareToQqRunnable(QqShare qqShare, Bundle bundle) {
        this.qqShare = qqShare;
        this.bundle = bundle;
    }

    @Override
    public void run() {

        if (this.qqShare.activity != null && !this.qqShare.activity.isFinishing()) {
            this.qqShare.tencent.ʻ(this.qqShare.activity, this.bundle, this.qqShare.getUiListener());
        }
    }

}
