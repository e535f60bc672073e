/*
 * Forwards a deep link to the router and closes. onCreate takes the intent's data string and
 * rewrites the qycenter form into the iqiyi scheme. It then passes the string to
 * ActivityRouter.startByName and finishes, even when no data was given.
 */
package org.velreren.video.router.view;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.utils.RouterLog;

public class CenterRouterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data != null) {
            String uri = getIntent().getDataString();
            // 兼容分支：将qycenter协议的地址转换为iqiyi协议
            if (data.getScheme().equals("qycenter") && "qiyi.video.center".equals(data.getHost())) {
                uri = uri.replaceFirst("qycenter", "iqiyi").replace("qiyi.video.center/", "");
            }
            ActivityRouter.getInstance().startByName(this, uri);
        }
        finish();
        RouterLog.logError("CenterRouterActivity onCreate....");
    }

}
