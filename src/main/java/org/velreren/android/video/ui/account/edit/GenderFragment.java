/*
 * Gender page. Tapping either row marks it and saves gender code "1" or "0" straight away through
 * saveUserInfo. After a successful save, onSaveCompleted clears the gender flag and replaces this
 * page with BirthdayFragment on the back stack. The back button toasts and finishes the activity
 * without saving.
 */
package org.velreren.android.video.ui.account.edit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.PassportSdk;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;

/**
 * 性別设置页面
 */
public class GenderFragment extends BaseEditInfoFragment {

    /**
     * Check marks for the two rows; a tap shows one mark and hides the other.
     */
    private View boyChoice;
    private View girlChoice;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.psdk_multieditinfo_gender, null);
        View boy = v.findViewById(R.id.rl_boy);
        View girl = v.findViewById(R.id.rl_girl);
        boyChoice = v.findViewById(R.id.boy_choice);
        girlChoice = v.findViewById(R.id.girl_choice);
        boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBoy();
            }
        });

        girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGirl();
            }
        });
        v.findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });
        return v;
    }

    @Override
    protected void onSaveCompleted() {
        SelfInfoShowHelper.updateGenderFlag(false);
        // Added to the back stack, so going back from the birthday page returns here.
        activity.switchFragment(new BirthdayFragment(), "MultiEditInfoBirthdayUI", true);
    }

    private void selectBoy() {
        boyChoice.setVisibility(View.VISIBLE);
        girlChoice.setVisibility(View.GONE);

        // Name and birthday are sent empty, so only the gender changes.
        saveUserInfo("", "", "1");
    }

    private void selectGirl() {
        girlChoice.setVisibility(View.VISIBLE);
        boyChoice.setVisibility(View.GONE);

        saveUserInfo("", "", "0");
    }
}
