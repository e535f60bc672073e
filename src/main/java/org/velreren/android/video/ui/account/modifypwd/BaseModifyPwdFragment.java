package org.velreren.android.video.ui.account.modifypwd;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.account.PasswordStrengthChecker;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.AccountPage;

/**
 * Base for password entry pages: checks a candidate password and shows its strength on three bars
 * plus a tip line.
 */
public abstract class BaseModifyPwdFragment extends AccountPage {

    protected TextView strengthTips;
    protected View bar1;
    protected View bar2;
    protected View bar3;

    /**
     * Page name of this page's pingbacks.
     */
    protected abstract String getRpage();

    @Override
    protected String getPageName() {
        return getRpage();
    }

    /**
     * Must run after contentView is inflated. updateStrength uses these fields, so it cannot be
     * called before this.
     */
    public void initBaseViews() {
        strengthTips = (TextView) rootView.findViewById(R.id.tv_strength_tips);
        bar1 = rootView.findViewById(R.id.view1);
        bar2 = rootView.findViewById(R.id.view2);
        bar3 = rootView.findViewById(R.id.view3);
    }

    /**
     * Checks stop at the first failure, so each call yields at most one hint and one pingback. The
     * order is invalid characters, then the 8 to 20 length range, then character types. Returns
     * null when all checks pass.
     */
    public String validatePassword(final String pwd) {
        String pwdHint = null;
        if (!PasswordStrengthChecker.containsOnlyValidChars(pwd)) {
            pwdHint = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_invalid);
            PassportPingback.sendSeatPingback("psprt_mimabaohanwuxiaozifu", getRpage());
        } else if (!PasswordStrengthChecker.isLengthInRange(8, 20, pwd)) {
            pwdHint =
                    activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
            PassportPingback.sendSeatPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
        } else if (!PasswordStrengthChecker.hasEnoughCharTypes(pwd)) {
            pwdHint = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_hint);
            PassportPingback.sendSeatPingback("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getRpage());
        }
        return pwdHint;
    }

    /**
     * 设置密码强度，显示强度条
     *
     * @param strength   密码强度
     * @param showTips 是否显示提示文字
     */
    public void updateStrength(int strength, boolean showTips) {
        // Strength 1 to 3 fills that many bars from the left with the normal drawable, and 0
        // empties all three. Example: 2 fills bar1 and bar2 and leaves bar3 empty. Any other value
        // changes nothing.
        switch (strength) {
            case 1://弱
                bar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                bar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                bar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                // When showTips is false, the tip keeps whatever text it showed before.
                if (showTips) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth1);
                }

                break;
            case 2://中
                bar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                bar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                bar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (showTips) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth2);
                }
                break;

            case 3://强
                bar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                bar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                bar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                if (showTips) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth3);
                }

                break;

            case 0://空
                bar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                bar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                bar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (showTips) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth0);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 设置密码强度，显示强度条
     *
     * @param strength 密码强度
     */
    public void setStrength(int strength) {
        // Always updates the tip text as well as the bars.
        updateStrength(strength, true);
    }
}
