/*
 * Sets an avatar in two server steps. uploadHeadPic sends the file with the auth cookie, and
 * parsePicUrl pulls the picture URL from the JSON reply. modifyIcon then confirms that URL before
 * the success message goes to the handler. Only failures of modifyIcon whose error starts with
 * "P00181" carry the error text.
 */
package org.velreren.android.video.ui.account.edit;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a local image, then confirms its returned URL through modifyIcon, and reports to the
 * handler: what 1 with the URL as obj, or what 2 on failure. setHandler must be called before
 * uploadAvatar, because the failure paths use the handler without a null check.
 */
public class AvatarUploader
{
    private final String tag = this.getClass().getSimpleName();
    /**
     * Target of all result messages; setHandler sets it.
     */
    private Handler handler = null;
    
    /**
     * picUrl comes from parsePicUrl and is sent back as obj of what 1 once the server accepts it.
     */
    private void modifyIcon(final String picUrl) {
        PassportApi.modifyIcon(picUrl, new ApiCallback<Void>() {
            @Override
            public void onFailure(final Object error) {
                // An error starting with "P00181" is passed on as obj so the receiver can show its
                // text; any other error sends an empty what 2.
                if (error instanceof String && ((String)error).startsWith("P00181")) {
                    final Message message = Message.obtain();
                    message.what = 2;
                    message.obj = error;
                    AvatarUploader.this.handler.sendMessage(message);
                }
                else {
                    AvatarUploader.this.handler.sendEmptyMessage(2);
                }
            }
            
            @Override
            public void onSuccess(final Void result) {
                AvatarUploader.this.handler.obtainMessage(1, picUrl).sendToTarget();
            }
        });
    }
    
    /**
     * Returns data.picurl only when code equals "A00000" and data is an object. For
     * {"code":"A00000","data":{"picurl":"u"}} it returns "u"; another code, missing fields, blank
     * input or unparsable JSON give null.
     */
    public String parsePicUrl(final String response) {
        String picUrl = null;
        if (response != null && !ConfigProvider.isBlank(response)) {
            try {
                final JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.has("code") && "A00000".equals(jsonObj.optString("code")) && jsonObj.has("data")) {
                    final JSONObject data = jsonObj.optJSONObject("data");
                    if (data != null && data.has("picurl")) {
                        picUrl = data.optString("picurl");
                    }
                }
            }
            catch (JSONException ex) {
                LogBuffer.logFormat(this.tag, "parsePic:%s", ex.getMessage());
            }
        }
        return picUrl;
    }
    
    public void setHandler(final Handler handler) {
        this.handler = handler;
    }
    
    public void uploadAvatar(final String filePath, final String authCookie) {
        PassportRequests.uploadHeadPic(filePath, authCookie, new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(final Object error) {
                AvatarUploader.this.handler.sendEmptyMessage(2);
            }
            
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                // A null reply is treated as a failure and sends what 2.
                if (jsonObject == null) {
                    this.onFailure(null);
                }
                else {
                    final String picUrl = AvatarUploader.this.parsePicUrl(jsonObject.toString());
                    // Without a handler the result is dropped and modifyIcon is not called.
                    if (AvatarUploader.this.handler != null) {
                        // A reply without a usable URL fails here, without calling modifyIcon.
                        if (picUrl == null || ConfigProvider.isBlank(picUrl)) {
                            AvatarUploader.this.handler.sendEmptyMessage(2);
                        }
                        else {
                            AvatarUploader.this.modifyIcon(picUrl);
                        }
                    }
                }
            }
        });
    }
}
