/*
 * Shows a JSSDKWebView page that loads a URL with common parameters appended and can return a
 * token to its caller. The static starters put the type, URL and title into intent extras.
 * onCreate reads these back, picks a layout, wires up the title bar and installs a JS callback.
 * That callback updates the title when it changes and, when the page reports RESULT_OK, sets a
 * result carrying the token before finishing. Type 2 gets a shortened web area, a white title bar
 * and a file chooser, which onDestroy turns off again.
 */
package org.velreren.android.video.ui.account.safetyinspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.http.UrlUtils;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.thirdparty.JSSDKWebView;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.basecore.uiutils.FileChooserCallback;

public class JsSdkWebActivity extends AccountBaseActivity implements View.OnClickListener {

    private JSSDKWebView webView;
    private TextView titleView;
    private TextView backView;
    private RelativeLayout titleLayout;
    private int h5Type;
    private String h5Url;
    private String h5Title;

    public static void start(Context context, String url) {
        // Both public starters pass type 0, so the type-2 layout is used only when the activity is
        // launched with an H5TYPE extra of 2 some other way.
        startWithType(context, url, 0, null);
    }

    public static void startWithTitle(Context context, String url, String title) {
        startWithType(context, url, 0, title);
    }

    private static void startWithType(Context context, String url, int type, String title) {
        Intent intent = new Intent(context, JsSdkWebActivity.class);
        intent.putExtra("H5TYPE", type);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phoneTopMyAccountBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type defaults to 0 when the extra is missing, which selects the standard layout.
        h5Type = ConfigProvider.getIntExtraSafe(getIntent(), "H5TYPE", 0);
        h5Url = ConfigProvider.getStringExtraSafe(getIntent(), "H5URL");
        h5Title = ConfigProvider.getStringExtraSafe(getIntent(), "H5TITLE");
        // 针对视频H5处理，做一些特殊处理
        if (h5Type == 2) {
            FileChooserCallback.with(this).enable();
            setContentView(R.layout.psdk_pwebview_lite);
            RelativeLayout rlWv = (RelativeLayout) findViewById(R.id.rl_wv);
            ViewGroup.LayoutParams params = rlWv.getLayoutParams();
            int widthPx = this.getResources().getDisplayMetrics().widthPixels;
            int heightPx = this.getResources().getDisplayMetrics().heightPixels;
            // The web container takes the screen height minus a 16:9 band as wide as the screen.
            // On 1080x1920 that is 1920 − 607 = 1313 px, where integer division turns 9720/16 into
            // 607.
            params.height = heightPx - (widthPx * 9 / 16);    // 16：9
            rlWv.setLayoutParams(params);
        } else {
            setContentView(R.layout.psdk_pwebview);
        }
        webView = (JSSDKWebView) findViewById(R.id.jssdkWebview);
        titleView = (TextView) findViewById(R.id.phoneTitle);
        backView = (TextView) findViewById(R.id.phoneTopMyAccountBack);
        backView.setOnClickListener(this);
        titleLayout = (RelativeLayout) findViewById(R.id.phoneTitleLayout);
        // 针对视频H5处理
        if (h5Type == 2) {
            titleLayout.setBackgroundColor(Color.WHITE);
            titleView.setTextColor(Color.BLACK);
            backView.setBackgroundResource(R.drawable.phone_account_back_small_black);
        }
        // An empty or missing title leaves the layout's default text until the page fires
        // onTitleChanged.
        if (!TextUtils.isEmpty(h5Title)) {
            titleView.setText(h5Title);
        }
        webView.jsCallback = new JSSDKWebView.JsCallback() {
            @Override
            public void onTitleChanged(String title) {
                titleView.setText(title);
            }

            @Override
            public void onResult(JSONObject response) {
                if ((response != null) && ("RESULT_OK".equals(response.optString("result")))) {
                    String token = response.optString("token");
                    Intent intent = new Intent();
                    intent.putExtra("token", token);
                    // The inspect_request_type of the launching intent is copied into the result
                    // so the caller can tell which request the token answers.
                    int inspectRequestType = ConfigProvider.getIntExtraSafe(getIntent(), "inspect_request_type", 0);
                    intent.putExtra("inspect_request_type", inspectRequestType);
                    setResult(Activity.RESULT_OK, intent);
                }
                // The activity finishes on every result. Only a RESULT_OK response sets a result
                // here.
                finish();
            }
        };
        h5Url = UrlUtils.appendCommonParams(h5Url);
        webView.loadUrl(h5Url);
    }

    @Override
    protected void onDestroy() {
        // The chooser is disabled only for type 2, matching the enable call in onCreate.
        if (h5Type == 2) {
            FileChooserCallback.with(this).disable();
        }
        super.onDestroy();
    }
}
