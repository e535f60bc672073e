/*
 * Lets the user start a password change from a phone number. Tapping submit either opens the
 * safety inspection page or calls the inherited resendVerifyCode; MdeviceState's modify-password
 * call value decides which. When the account already has both a phone and an area code, the phone
 * field, region picker, clear button and divider are hidden and the formatted bound number is
 * shown instead. inspectFlag comes from the activity's data on first creation and from saved state
 * after recreation. onSaveInstanceState writes it back under the same key.
 */
package org.velreren.android.video.ui.account.modifypwd;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.mdevice.MdeviceState;

import org.velreren.android.video.ui.account.verify.BasePhoneVerifyFragment;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;

public class ModifyPwdPhoneFragment extends BasePhoneVerifyFragment {
    private TextView phoneText;

    /**
     * Only a Bundle from the activity data is read; null or any other object leaves inspectFlag as
     * it was.
     */
    private void readPageData() {
        Object data = activity.getData();
        Bundle bundle = (data != null && data instanceof Bundle) ? (Bundle)data : null;
        if (bundle != null) {
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    /**
     * Hands the inspection page the phone from getInputPhone, so the account phone takes priority
     * over typed text. The current area code and action code 8 go with it.
     */
    private void openInspectPage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getInputPhone());
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getActionCode());
        activity.showPage(PhoneAccountActivity.PageId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // A null saved state means a fresh open, so the flag comes from the page data.
        if (savedInstanceState == null) {
            readPageData();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        initViews();
        loadSavedRegion();
        //自动打开键盘
        AccountActions.showSoftInput(phoneInput, activity);
        trackPageShown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_get_sms_code;
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdPhoneUI";
    }

    @Override
    public void initViews() {
        super.initViews();
        phoneText = (TextView)rootView.findViewById(R.id.tv_modifypwd_phone);
        String phone = PassportUserHelper.getPhone();
        String areaCode = PassportUserHelper.getAreaCode();
        
        // Both values must be non-empty; if either is missing, the editable input stays and submit
        // keeps whatever state the base class gave it.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(areaCode)) {
            phoneText.setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.GONE);
            regionView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            
            phoneInput.setVisibility(View.GONE);
            rootView.findViewById(R.id.line_phone).setVisibility(View.GONE);
            
            String text = String.format(getString(R.string.psdk_modify_pwd_phone_bind),
                AccountFormatUtils.formatPhoneNumber(areaCode, phone));
            phoneText.setText(Html.fromHtml(text));
            // Nothing needs typing in this mode, so submit is enabled at once.
            submitButton.setEnabled(true);
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportPingback.sendSeatPingback("get_sms", getPageName());
                // Value 1 hides the keyboard and takes the inspection route; any other value sends
                // the code request directly.
                if(MdeviceState.getInstance().getModifyPwdCall().value == 1) {
                    //收键盘
                    AccountActions.hideSoftInput(getActivity());
                    openInspectPage();
                } else {
                    resendVerifyCode();
                }
            }
        });
    }

    @Override
    protected int getActionCode() {
        // VerifyEmailCodeFragment opens the password apply page for this action code, as it does
        // for 11.
        return 8;
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_phone";
    }

    @Override
    protected String getInputPhone() {
        String mobileNumber = PassportUserHelper.getPhone();
        // An empty or null account phone falls back to the text typed in the base page's input.
        return TextUtils.isEmpty(mobileNumber) ? super.getInputPhone() : mobileNumber;
    }

}
