/*
 * Web page screen with a light toolbar style. When KEY_STYLE is STYLE_LITE, which is also the
 * default when the extra is absent, it sets up the status bar helper, places the web view in a
 * layout region sized below a 16:9 area, and releases the helper on destroy. Other styles use the
 * parent's content view.
 */
package com.iqiyi.passportsdkplugin.webview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.passportsdkplugin.R;

import org.velreren.basecore.statusbar.StatusBarHelper;
import org.velreren.basecore.utils.IntentUtils;

public class WebViewActivity4PassportLite extends CommonWebViewNewActivity {

    public static final String KEY_STYLE = "KEY_STYLE";
    public static final int STYLE_LITE = 1;


    @Override
    public void finish() {
        super.finish();
        // Zero animation resources make the screen close with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreateSuccess(Bundle savedInstanceState) {
        // The styling runs after the parent has read the intent, attached the view and started
        // loading, so the view already exists.
        super.onCreateSuccess(savedInstanceState);
        mCommonWebViewNew.setToolbarColor(Color.WHITE);
        mCommonWebViewNew.setTitleColor(Color.BLACK);
        mCommonWebViewNew.setBackTextColor(Color.BLACK);
        mCommonWebViewNew.setBackIcon(ContextCompat.getDrawable(this, R.drawable.phone_account_back_small_black));
        mCommonWebViewNew.setCloseTVTextColor(Color.BLACK);
        mCommonWebViewNew.setBottomLineColor(Color.BLACK);
        mCommonWebViewNew.setSeparatorVisible(false);
        mCommonWebViewNew.setRightToolbarVisible(false);
    }

    @Override
    protected void onDestroy() {
        // Release uses the same style check as setup, so the helper is released only when it was
        // set up.
        if (IntentUtils.getIntExtra(getIntent(), KEY_STYLE, STYLE_LITE) == STYLE_LITE) {
            StatusBarHelper.getInstance(this).release();
        }
        super.onDestroy();
    }

    @Override
    protected void setContentViewImp() {
        if (IntentUtils.getIntExtra(getIntent(), KEY_STYLE, STYLE_LITE) == STYLE_LITE) {
            // Status bar setup runs before the layout is set.
            StatusBarHelper.getInstance(this).setup();
            setContentView(R.layout.activity_lite_webview);
            FrameLayout contentLayout = findViewById(R.id.fl_webview);
            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
            // Example: a display 1080 wide and 2340 tall gives a height of 2340 - 1080*9/16 = 2340
            // - 607 = 1733, because integer division truncates 607.5.
            int width = getResources().getDisplayMetrics().widthPixels;
            // the web view takes the screen height minus a 16:9 area of full width
            params.height = getResources().getDisplayMetrics().heightPixels - width * 9 / 16;
            contentLayout.setLayoutParams(params);
            contentLayout.addView(mCommonWebViewNew.getRootView());
        } else {
            super.setContentViewImp();
        }
    }
}
