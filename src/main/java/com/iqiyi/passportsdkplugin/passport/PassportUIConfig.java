/*
 * Gives the passport UI its look and feature switches. The top bar, title and page colors are
 * fixed hex strings. The text, button and divider colors come from TestUIConfig's static fields,
 * and the logo comes from a drawable resource. Most edit and page switches are fixed to true. The
 * phone edit, account protect, appeal and master device switches instead ask MdeviceSwitches on
 * every call.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.iqiyi.passportsdk.iface.CallbackRegistry;
import com.iqiyi.passportsdk.mdevice.MdeviceSwitches;
import com.iqiyi.passportsdkplugin.R;
import com.iqiyi.passportsdkplugin.test.TestUIConfig;

import org.velreren.context.ContextHolder;

public class PassportUIConfig implements CallbackRegistry {

    @Override
    public String getTopbarBackgroudColor() {
        // Colors are returned as "#rrggbb" strings, not color ints, unlike getLoadingCircleColor
        // below.
        return "#ffffff";
    }

    @Override
    public String getTitleTextColor() {
        return "#222222";
    }

    @Override
    public String getPageBackgroudColor() {
        return "#fafafa";
    }


    @Override
    public String getTextColorLevel1() {
        // These color getters read TestUIConfig's static fields at each call rather than holding
        // copies, so they return whatever those fields hold at that moment.
        return TestUIConfig.textColorLevel1;
    }

    @Override
    public String getTextColorLevel2() {
        return TestUIConfig.textColorLevel2;
    }

    @Override
    public String getTextColorLevel3() {
        return TestUIConfig.textColorLevel3;
    }

    @Override
    public String getTextColorPrimary() {
        return TestUIConfig.textColorPrimary;
    }

    @Override
    public String getTextColorWarning() {
        return TestUIConfig.textColorWarning;
    }

    @Override
    public String getButtonTextColorLight() {
        return TestUIConfig.buttonTextColorLight;
    }

    @Override
    public String getButtonTextColorDark() {
        return TestUIConfig.buttonTextColorDark;
    }

    @Override
    public String getDevideLineColorEntrance() {
        // The interface spells these methods "Devide", while the TestUIConfig fields they read are
        // spelled "divide".
        return TestUIConfig.divideLineColorEntrance;
    }

    @Override
    public String getDevideLineColorPage() {
        return TestUIConfig.divideLineColorPage;
    }

    @Override
    public String getDevideLineColorVertical() {
        return TestUIConfig.divideLineColorVertical;
    }

    @Override
    public Drawable getLogoDrawable() {
        // Needs ContextHolder.context to be set before the first call.
        return ContextCompat.getDrawable(ContextHolder.context, R.drawable.plugin_toutiao_app_icon);
    }

    @Override
    public boolean isShowEditAvatar() {
        return true;
    }

    @Override
    public boolean isShowEditNickName() {
        return true;
    }

    @Override
    public boolean isShowEditGender() {
        return true;
    }

    @Override
    public boolean isShowEditBirthday() {
        return true;
    }

    @Override
    public boolean isShowEditSign() {
        return true;
    }

    @Override
    public boolean isToModifyPersonalInfoAfterRegister() {
        // After registration the user is sent on to edit personal info, and every edit field above
        // is shown.
        return true;
    }

    @Override
    public boolean isOpenEditPhone() {
        // Not fixed like its neighbours: the answer comes from MdeviceSwitches at each call.
        return MdeviceSwitches.isEditPhoneOpen();
    }

    @Override
    public boolean isOpenEditEmail() {
        return true;
    }

    @Override
    public boolean isOpenEditPwd() {
        return true;
    }

    @Override
    public boolean isShowFeedback() {
        return true;
    }

    @Override
    public boolean isShowSkipSetpassword() {
        return true;
    }

    @Override
    public boolean isShowForgetPassword() {
        return true;
    }

    public boolean isShowRegisterProtocol() {
        return true;
    }

    @Override
    public boolean isShowHelpFeedback() {
        // Help feedback is off even though isShowFeedback above returns true.
        return false;
    }

    @Override
    public boolean isOpenAccountProtect() {
        // Account protect, appeal and master device switches also follow MdeviceSwitches at each
        // call.
        return MdeviceSwitches.isAccountProtectOpen();
    }

    @Override
    public boolean isOpenAppealSys() {
        return MdeviceSwitches.isAppealSysOpen();
    }

    @Override
    public boolean isShowSafePageLogout() {
        return true;
    }

    @Override
    public boolean isOpenMasterDevice() {
        return MdeviceSwitches.isMasterDeviceOpen();
    }

    @Override
    public int getLoadingCircleColor() {
        // The loading circle color is an int, unlike the string colors above.
        return 0;
    }

    public boolean showLoginProtect() {
        return false;
    }
}
