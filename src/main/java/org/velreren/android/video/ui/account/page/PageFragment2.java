/*
 * Fragment that carries the page id set by PageFactory. By default it does not consume key events.
 */
package org.velreren.android.video.ui.account.page;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class PageFragment2 extends Fragment {
    private int pageId;

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public int getPageId() {
        return this.pageId;
    }
}
