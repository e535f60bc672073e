/*
 * Subclasses the passport SDK's PassportClient without adding members; @Keep stops shrinkers
 * stripping it.
 */
package org.velreren.android.passport;

import android.support.annotation.Keep;

import com.iqiyi.passportsdkplugin.passport.PassportClient;

@Keep
public class GphoneClient extends PassportClient {
}
