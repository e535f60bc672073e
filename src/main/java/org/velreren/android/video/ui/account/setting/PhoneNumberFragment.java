/*
 * An account page shows the bound phone number and sets up primary-device buttons according to a
 * page action code. The code, phone number and area code come from the saved instance Bundle on
 * recreation, or else from the hosting activity's data Bundle, and are saved again in
 * onSaveInstanceState. onViewCreated must find the views before loadMdeviceInfo, because
 * refreshButtons writes to them. With action 4, the primary-device info is fetched when not
 * cached. If the device lock is on, the result opens the change-phone page; otherwise it settles
 * on action 2. A failure resets the action to 0.
 */
package org.velreren.android.video.ui.account.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;

import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.PageFragment;
import org.velreren.android.video.ui.account.prefs.AccountMaskUtils;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.android.video.ui.account.view.AccountViewHelper;

public class PhoneNumberFragment extends PageFragment {
    // 0: no action; 2: cannot set; 3: danger; 4: primary device info needed first
    int pageAction;
    String phoneNumber,areaCode;
    TextView submitButton, secondSubmitButton,primaryDeviceText2, primaryDeviceText3;
    View rootView = null;

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // When shown again, data is reread but loadMdeviceInfo is not rerun. An action of 4
        // therefore falls into refreshButtons' final branch and enables the modify button.
        if (!isHidden) {
            restoreArguments();
            refreshButtons();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the reads in onViewCreated; the action is saved under a different
        // key from the one restoreArguments reads.
        outState.putInt("page_action_number",pageAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode",areaCode);
    }

    @Override
    public void onViewCreated(View root,Bundle savedInstanceState) {
        super.onViewCreated(root,savedInstanceState);
        // rootView must be set before findViews, which looks every view up on it.
        rootView=root;
        findViews();
        // Saved state wins over activity data; a missing action key gives 0, which leaves the
        // buttons untouched.
        if (savedInstanceState!=null)
        {
            pageAction = savedInstanceState.getInt("page_action_number");
            phoneNumber=savedInstanceState.getString("phoneNumber");
            areaCode=savedInstanceState.getString("areaCode");
        }
        else
            restoreArguments();
        loadMdeviceInfo();
        AccountViewHelper.applyTheme(activity);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.psdk_phonenumber;
    }

    void findViews(){
        submitButton=(TextView)rootView.findViewById(R.id.tv_submit);
        secondSubmitButton=(TextView)rootView.findViewById(R.id.tv_submit2);
        primaryDeviceText2=(TextView)rootView.findViewById(R.id.tv_primarydevice_text2);
        primaryDeviceText3=(TextView)rootView.findViewById(R.id.tv_primarydevice_text3);
    }

    void refreshButtons(){
        // Action 0 changes nothing. Codes 2 and 3 disable the submit button with an explanatory
        // label. Any other nonzero code, 4 included, enables it as a modify button. The number
        // text and both other listeners are set for every nonzero code.
        if (pageAction!= 0) {
            if(pageAction==2) {
                submitButton.setEnabled(false);
                submitButton.setText(R.string.psdk_phone_my_account_primarydevice_cantset);
                submitButton.setClickable(false);
            }
            else if(pageAction==3) {
                submitButton.setEnabled(false);
                submitButton.setText(R.string.psdk_phone_my_account_primarydevice_danger);
                submitButton.setClickable(false);
            }
            else {
                submitButton.setEnabled(true);
                submitButton.setText(R.string.psdk_account_phonenumber_modify);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("isMdeviceChangePhone",true);
                        // Sets the same isMdeviceChangePhone flag that loadMdeviceInfo uses when
                        // the device lock is on.
                        activity.showPage(PageId.CHANGE_PHONE.ordinal(),bundle);
                    }
                });
            }
            primaryDeviceText2.setText(formatNumber(areaCode,phoneNumber));
            secondSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showPage(PageId.BIND_PHONE_NUMBER.ordinal(), null);
                }
            });
            primaryDeviceText3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the change-phone page with no bundle, unlike the submit button.
                    activity.showPage(PageId.CHANGE_PHONE.ordinal(), null);
                }
            });
        }
    }

    String formatNumber(String areaCode,String phoneNumber){
        return AccountMaskUtils.formatPhoneNumber(areaCode,phoneNumber);
    }

    void restoreArguments(){
        Object data = activity.getData();
        // Only a Bundle is read, and other data leaves the fields unchanged. Missing keys give
        // null strings and action 0.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            areaCode=bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
        }
    }

    void loadMdeviceInfo(){
        // Every action other than 4 only refreshes the buttons, with no request made.
        if (pageAction==4) {
            // Cached info in the MdeviceState singleton skips both the request and the device-lock
            // check and goes straight to action 2.
            if (MdeviceState.getInstance().getMdeviceInfo() == null){
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                MdeviceRequests.queryMdeviceInfo(new ApiCallback() {
                    @Override
                    public void onFailure(Object response) {
                        // The callback can arrive after the fragment is detached, so the activity
                        // is touched only while it is still added.
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                        // Resetting to 0 turns refreshButtons into a no-op, so the buttons keep
                        // their layout defaults.
                        pageAction=0;
                        refreshButtons();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleMdeviceInfo((MdeviceInfo)data);
                    }

                    public void handleMdeviceInfo(MdeviceInfo mdeviceInfo) {
                        if (mdeviceInfo == null) {
                            // Null info takes the failure path: the same toast, then a reset to
                            // action 0.
                            onFailure(null);
                        } else {
                            // The info is cached before the isAdded check, so later loads reuse it
                            // even if this fragment has gone.
                            MdeviceState.getInstance().setMdeviceInfo(mdeviceInfo);
                            if (!isAdded()) {
                                return;
                            }
                            activity.dismissLoadingBar();
                            if (AccountActions.isDeviceLockOn()) {
                                Bundle bundle=new Bundle();
                                bundle.putBoolean("isMdeviceChangePhone",true);
                                activity.showPage(PageId.CHANGE_PHONE.ordinal(), true,bundle);
                            } else{
                                // With the lock off, the page settles on action 2, shown as cannot
                                // set.
                                pageAction= 2;
                                refreshButtons();
                            }
                        }
                    }
                });
            } else {
                pageAction= 2;
                refreshButtons();
            }
        }
        else
            refreshButtons();
    }
}
