/*
 * Keeps per-field guide flags in the passport SDK preference store and uses them to choose which
 * profile-editing dialog to show next. Each setter stores the inverse of its argument, and each
 * isXUnset returns the inverse of the stored value, reading an absent key as true. So isXUnset is
 * true only when the stored value is false, for example after resetGuideFlags or setXFlag(true).
 * openSelfInfoPage and openSelfInfoForPaopao check the flags in a fixed priority and finish the
 * container when nothing matches or the user-info guide switch is off.
 */
package org.velreren.android.video.ui.account.lite.edit;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceSwitches;
import com.iqiyi.passportsdk.support.LogBuffer;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.lite.avatar.BirthDialog;
import org.velreren.android.video.ui.account.lite.avatar.GenderSelectDialog;
import org.velreren.android.video.ui.account.lite.avatar.LiteEditInfoDialog;
import org.velreren.android.video.ui.account.lite.avatar.LiteSingleAvatarDialog;
import org.velreren.android.video.ui.account.lite.avatar.NicknameDialog;
import org.velreren.basecore.utils.SharedPrefsUtils;

public class SelfInfoShowHelper {

    /**
     * Keys in the com.iqiyi.passportsdk.SharedPreferences file; the nickname flag uses the literal
     * NICK instead of a constant.
     */
    public static String ICON_KEY = "ICON";
    public static String GENDER_KEY = "GENDER";
    public static String SELF_INTRO_KEY = "SELF_INTRO";
    public static String BIRTHDAY_KEY = "BIRTHDAY";

    private static final String LOG_TAG = "LiteSelfInfoShowHelper";

    /**
     * Sets OPEN_USERINFO_GUIDE to true and writes false to all five field flags, which makes each
     * isXUnset return true. Writes go through SharedPrefsUtils while the readers use
     * PassportSdk.getLocalStore(); both name the same preference file.
     */
    public static void resetGuideFlags(Context context) {

        SharedPrefsUtils.putBoolean(context, "OPEN_USERINFO_GUIDE", true, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsUtils.putBoolean(context, "NICK", false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsUtils.putBoolean(context, GENDER_KEY, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsUtils.putBoolean(context, ICON_KEY, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsUtils.putBoolean(context, SELF_INTRO_KEY, false, "com.iqiyi.passportsdk.SharedPreferences");
        SharedPrefsUtils.putBoolean(context, BIRTHDAY_KEY, false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Checks in this order: nick and icon together, nick, icon, gender, birthday. The first match
     * opens its dialog and stops; the self-intro flag is never consulted.
     */
    public static void openSelfInfoPage(LiteAccountActivity container) {

        if (MdeviceSwitches.isUserInfoGuideOpen()) {
            if (isNickAndIconUnset()) {
                LiteEditInfoDialog.showEditInfoDialog(container, null);
                LogBuffer.log(LOG_TAG,"enter LiteEditInfoUINew");
            } else if (isNickUnset()) {
                NicknameDialog.showNicknameDialog(container);
                LogBuffer.log(LOG_TAG,"enter LiteSingleNicknameUI");
            } else if (isIconUnset()) {
                LiteSingleAvatarDialog.showDialog(container, null);
                LogBuffer.log(LOG_TAG,"enter LiteSingeAvatarUI");
            } else if (isGenderUnset()) {
                GenderSelectDialog.showGenderDialog(container);
                LogBuffer.log(LOG_TAG,"enter LiteBirthUI");
            } else if (isBirthdayUnset()) {
                BirthDialog.showBirthDialog(container);
                LogBuffer.log(LOG_TAG,"enter LiteBirthUI");
            } else {
                container.finish();
                LogBuffer.log(LOG_TAG,"enter default, so finish");
            }
        } else {
            container.finish();
            LogBuffer.log(LOG_TAG,"switch is  off, so finish");
        }
    }

    /**
     * Worked example: setIconFlag(true) stores false, so isIconUnset returns true;
     * setIconFlag(false) stores true, so it returns false.
     */
    public static void setIconFlag(boolean done) {
        PassportSdk.getLocalStore().saveKeyValue(ICON_KEY, !(done), "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isNickAndIconUnset() {
        boolean nickFlag = PassportSdk.getLocalStore().getValue("NICK", true, "com.iqiyi.passportsdk.SharedPreferences");
        boolean iconFlag = PassportSdk.getLocalStore().getValue(ICON_KEY, true, "com.iqiyi.passportsdk.SharedPreferences");
        // True only when both stored values are false, the same as isNickUnset() && isIconUnset().
        return !(nickFlag || iconFlag);
    }

    /**
     * Marks the session valid before any check, so the finish paths also run with it set. Only
     * nick and icon are checked, with icon before nick, the reverse of openSelfInfoPage, and the
     * flow ends through finishPaopaoFlow instead of a plain finish.
     */
    public static void openSelfInfoForPaopao(LiteAccountActivity container) {

        LoginState.getInstance().setSessionValid(true);
        if (MdeviceSwitches.isUserInfoGuideOpen()) {
             if (isNickAndIconUnset()) {
                LiteEditInfoDialog.showEditInfoDialog(container, null);
                LogBuffer.log(LOG_TAG, "enter LiteEditInfoUINew for paopao");
            } else if (isIconUnset()) {
                LiteSingleAvatarDialog.showDialog(container, null);
                LogBuffer.log(LOG_TAG, "enter LiteSingeAvatarUI for paopao");
            } else if (isNickUnset()) {
                NicknameDialog.showNicknameDialog(container);
                LogBuffer.log(LOG_TAG, "enter LiteSingleNicknameUI for paopao");
            } else {
                finishPaopaoFlow(container);
            }
        } else {
            finishPaopaoFlow(container);
        }
    }

    /**
     * Same inversion as setIconFlag, applied to the NICK key.
     */
    public static void setNickFlag(boolean done) {

        PassportSdk.getLocalStore().saveKeyValue("NICK", !(done), "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isNickUnset() {

        // An absent key reads as true, so with no stored value this returns false.
        return !(PassportSdk.getLocalStore().getValue("NICK", true, "com.iqiyi.passportsdk.SharedPreferences"));
    }

    /**
     * Passes null to the pending ResultCallback, if there is one, before finishing, so the caller
     * is notified even when no dialog was shown.
     */
    public static void finishPaopaoFlow(LiteAccountActivity container) {
        ResultCallback callback = LoginState.getInstance().getResultCallback();
        if (callback != null) {
            callback.accept(null);
        }
        container.finish();
        LogBuffer.log(LOG_TAG,"enter showSelfIntroDialogForPaopao default, so finish");
    }

    /**
     * Same inversion as setIconFlag, applied to BIRTHDAY_KEY.
     */
    public static void setBirthdayFlag(boolean done) {
        PassportSdk.getLocalStore().saveKeyValue(BIRTHDAY_KEY, !(done), "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isIconUnset() {
        //check icon
        return !(PassportSdk.getLocalStore().getValue(ICON_KEY, true, "com.iqiyi.passportsdk.SharedPreferences"));
    }

    /**
     * Same inversion as setIconFlag, applied to GENDER_KEY.
     */
    public static void updateGenderFlag(boolean done) {
        PassportSdk.getLocalStore().saveKeyValue(GENDER_KEY, !(done), "com.iqiyi.passportsdk.SharedPreferences");
    }

    public static boolean isBirthdayUnset() {
        return !(PassportSdk.getLocalStore().getValue(BIRTHDAY_KEY, true, "com.iqiyi.passportsdk.SharedPreferences"));
    }

    public static boolean isGenderUnset() {
        return !(PassportSdk.getLocalStore().getValue(GENDER_KEY, true, "com.iqiyi.passportsdk.SharedPreferences"));
    }

    /**
     * True when either the NICK or the ICON stored value is false.
     */
    public static boolean isNickOrIconUnset(){
        return isNickUnset() || isIconUnset();
    }
}
