package com.iqiyi.passportsdk.iface;

import android.graphics.drawable.Drawable;

/**
 * The host's look and feature switches of the account screens.
 */
public interface CallbackRegistry {
    String getTopbarBackgroudColor();

    String getTitleTextColor();

    String getPageBackgroudColor();

    String getTextColorLevel1();

    String getTextColorLevel2();

    String getTextColorLevel3();

    String getTextColorPrimary();

    String getTextColorWarning();

    String getButtonTextColorLight();

    String getButtonTextColorDark();

    String getDevideLineColorEntrance();

    String getDevideLineColorPage();

    String getDevideLineColorVertical();

    Drawable getLogoDrawable();

    boolean isShowEditAvatar();

    boolean isShowEditNickName();

    boolean isShowEditGender();

    boolean isShowEditBirthday();

    boolean isShowEditSign();

    boolean isToModifyPersonalInfoAfterRegister();

    boolean isOpenEditPhone();

    boolean isOpenEditEmail();

    boolean isOpenEditPwd();

    boolean isShowFeedback();

    boolean isShowSkipSetpassword();

    boolean isShowForgetPassword();

    boolean isShowHelpFeedback();

    boolean isOpenAccountProtect();

    boolean isOpenAppealSys();

    boolean isShowSafePageLogout();

    boolean isOpenMasterDevice();

    int getLoadingCircleColor();

    /**
     * Whether the login screens open on SMS login rather than password login; hosts that do not
     * say keep password login first.
     */
    default boolean isSmsLoginDefault() {
        return false;
    }
}
