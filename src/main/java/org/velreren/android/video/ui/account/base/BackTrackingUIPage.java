/*
 * Base page that sends a pingback tagged with getPingbackTag on back presses and on finishing, and
 * hides the soft keyboard when finishing.
 */
package org.velreren.android.video.ui.account.base;

import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.passportsdk.util.Pingback;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public abstract class BackTrackingUIPage extends BaseUIPageFragment {
    protected View contentView = null;

    @Override
    public boolean onPageKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Pingback.sendPingback("psprt_back", getPingbackTag());
        }

        // Returning false leaves the back press unhandled, so the controller still pops this page.
        return false;
    }

    public abstract String getPageName();
    public abstract String getPingbackTag();

    protected void finishPage() {
        AccountActions.hideSoftKeyboard(pageActivity);
        Pingback.sendPingback(getPingbackTag());
    }
}
