/*
 * Maps an integer login type to an integer page identifier. Types 6 and 9 also depend on the
 * MdeviceState singleton: its password-modify type for 6 and its state for 9. That state has to be
 * set before the call.
 */
package org.velreren.android.video.ui.account.prefs;

import com.iqiyi.passportsdk.mdevice.MdeviceState;

public class LoginTypeMapper {

    /**
     * 根据登录方式返回界面标识
     *
     */
    public static int mapLoginTypeToPage(int loginType) {
        // Any type not listed falls through to 3, the same page as type 2.
        int page;
        if (loginType == 1
                || loginType == 4
                || loginType == 5
                || loginType == 10) {
            page = 22;
        } else if (loginType == 3) {
            page = 18;
        } else if (loginType == 6) {
            if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                page = 25;
            } else {
                page = 24;
            }
        } else if (loginType == 7) {
            page = 4;
        } else if (loginType == 8) {
            page = 2;
        } else if (loginType == 2) {
            page = 3;
        } else if (loginType == 9) {
            // getState is read up to three times. For example, state 3 gives 29, and any state
            // other than 1, 2 or 3 gives 26.
            if (MdeviceState.getInstance().getState() == 2) {
                page = 28;
            } else if (MdeviceState.getInstance().getState() == 3) {
                page = 29;
            } else if (MdeviceState.getInstance().getState() == 1) {
                page = 24;
            } else {
                page = 26;
            }
        } else {
            page = 3;
        }
        return page;
    }
}
