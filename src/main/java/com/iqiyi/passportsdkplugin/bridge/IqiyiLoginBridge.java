/*
 * Logs the user in by borrowing the session of another app through the passport SDK's interflow
 * channel. It refuses if a session already exists, then checks that interflow is available and
 * asks the other side for its login info. If that side is logged in, it fetches a token and
 * exchanges it through InterflowApi.loginWithToken. Each stage runs inside the previous stage's
 * asynchronous callback. Failures without detail reach the caller as onFailed with empty code and
 * message, and a null listener silences every report.
 */
package com.iqiyi.passportsdkplugin.bridge;

import android.os.Bundle;

import com.iqiyi.passportsdk.PassportHelper;
import com.iqiyi.passportsdk.callback.RequestCallback;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.callback.InterflowInfoCallback;
import com.iqiyi.passportsdk.interflow.callback.InterflowTokenCallback;

public class IqiyiLoginBridge {
    /**
     * The listener may be null, and every report is guarded. Results arrive on whatever thread the
     * SDK callbacks use, not necessarily before this method returns.
     */
    public static void login(final RequestCallback listener){
        // This early exit keeps an existing session from being replaced by the other app's
        // account, and reports failure with an empty code.
        if(PassportHelper.isLogin()){
            if(listener != null){
                listener.onFailed("","已经登录");
            }
            return ;
        }

       // Availability is checked against the context held by PassportHelper, so that context must
       // already be set up.
       if(InterflowManager.isInterflowAvailable(PassportHelper.getContext())){
           InterflowManager.getInterflowInfo(new InterflowInfoCallback() {
               @Override
               public void onFail() {
                   if(listener != null){
                       listener.onFailed("","");
                   }
               }

               @Override
               public void onGetInfo(Bundle bundle) {
                   // If the login flag is absent from the bundle it reads as false, so the flow
                   // falls through to the plain failure below. The bundle itself is dereferenced
                   // without a null check.
                   if (bundle.getBoolean("KEY_INFO_ISLOGIN")) {
                       InterflowManager.getInterflowToken(new InterflowTokenCallback() {
                           @Override
                           public void onFail() {
                               if(listener != null){
                                   listener.onFailed("","");
                               }
                           }

                           @Override
                           public void onGetToken(String iqiyiToken) {
                               // The token exchange has three outcomes. Each one is relayed
                               // unchanged, so this is the only path where the caller sees a real
                               // error code or message.
                               com.iqiyi.passportsdk.interflow.api.InterflowApi.loginWithToken(iqiyiToken, new RequestCallback() {
                                   @Override
                                   public void onSuccess() {
                                       if(listener != null){
                                           listener.onSuccess();
                                       }
                                   }

                                   @Override
                                   public void onNetworkError() {
                                       if(listener != null){
                                           listener.onNetworkError();
                                       }
                                   }

                                   @Override
                                   public void onFailed(String code, String msg) {
                                       if(listener != null){
                                           listener.onFailed(code,msg);
                                       }
                                   }
                               });
                           }
                       });
                   } else if (listener != null) {
                       listener.onFailed("","");
                   }
               }
           });
       }else if (null != listener) {
           listener.onFailed("","不支持iqiyi登录");
       }
    }

}
