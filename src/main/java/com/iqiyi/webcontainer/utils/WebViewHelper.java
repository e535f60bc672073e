/*
 * Loads cloud-control switches from shared preferences once, when the singleton is first
 * requested, and fixes a sampling draw for the rest of the process. loadCloudControl reads a JSON
 * object whose v940, v960 and v970 arrays set the enabled flag, the sampling base and the
 * auto-load flag. The constructor then draws sampleRatio in [0, sampleBase), so for a sampleBase
 * above 1, shouldSample holds with probability 1/sampleBase.
 */
package com.iqiyi.webcontainer.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.basecore.utils.WebLogUtils;
import org.velreren.context.ContextHolder;

@SuppressWarnings({ "unused"})
public class WebViewHelper{
    private WebViewHelper(){
        loadCloudControl();
        sampleRatio = new Random().nextDouble() * sampleBase;
    }

    public static class Holder{
        @SuppressLint("StaticFieldLeak")
        private static final WebViewHelper INSTANCE = new WebViewHelper();
    }

    public static WebViewHelper getInstance(){
        return Holder.INSTANCE;
    }


    private int parseIntValue(JSONArray cloudControl) {
        int value = -1;
        if (cloudControl != null) {

            CoreLogs.Log2.v("CommonWebViewHelper", "i=" + cloudControl.optInt(0, -1));
            value = cloudControl.optInt(0, -1);
        }
        return value;
    }

    private boolean parseBooleanValue(JSONArray cloudControl){

        // A missing array means true. Only the string "false" in the first slot gives false; a
        // JSON boolean false is not equal to that string, so it still yields true.
        if(cloudControl == null)
            return true;
        else
            return !"false".equals(cloudControl.opt(0));
    }

    /*
     *setting control
     * */
    private void loadCloudControl() {

        webLoadEnabled = WebLogUtils.isWebLoadEnabled(ContextHolder.appContext);

        if(!TextUtils.isEmpty(SharedPrefsUtils.getString(ContextHolder.appContext,"_NC_WEB_LOAD_URL_LIST",""))) {
            try {
                JSONObject cloudControl = new JSONObject(SharedPrefsUtils.getString(ContextHolder.appContext,"_NC_WEB_LOAD_URL_LIST",""));
                this.cloudControl = cloudControl.optJSONArray("v940");
                // get(0) throws on an empty v940 array, and the catch then skips the v960 and v970
                // reads as well, leaving their defaults in place.
                if(this.cloudControl!=null && "false".equals(this.cloudControl.get(0)))
                    enabled = false;
                //采样控制
                sampleBase = parseIntValue(cloudControl.optJSONArray("v960"));
                //自动预加载控制
                autoLoadEnabled = parseBooleanValue(cloudControl.optJSONArray("v970"));
                CoreLogs.Log2.v("CommonWebViewHelper",this.cloudControl);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else{
            CoreLogs.Log2.v("CommonWebViewHelper","CloudControl value is null");
        }
    }

    /*
     *
     *return true if less than 1, false otherwise
     * */
    public boolean shouldSample(){
        // With sampleBase 100, the ratio lies in [0, 100), so about one process in a hundred
        // samples. With the default 0, or the -1 that a missing v960 produces, the ratio is at
        // most 0, so sampling is always on.
        return sampleRatio<1;
    }

    private boolean enabled = true;
    private boolean webLoadEnabled = true;
    private boolean autoLoadEnabled = true;
    private JSONArray cloudControl;

    private Double sampleRatio = 0D;

    /*采样控制*/
    private int sampleBase = 0;
}
