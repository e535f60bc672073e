/*
 * Fragment tagged with an integer page id, which stays 0 until set; the default key hook reports
 * every key as unhandled.
 */
package org.velreren.android.video.ui.account.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class UIPage extends Fragment {
    int pageId;

    public void setPageId(int id) {
        this.pageId = id;
    }

    public boolean onPageKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public int getPageId() {
        return this.pageId;
    }
}
