package com.iqiyi.news.wxapi;

import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;

public class WXEntryActivity extends com.velreren.video.wxapi.WXEntryActivity {
    @Override
    protected ThirdpartyLoginCallback getThirdpartyLoginCallback()
    {
        // Only delegates to the parent, so behaviour matches the base activity.
        return super.getThirdpartyLoginCallback();
    }
}
