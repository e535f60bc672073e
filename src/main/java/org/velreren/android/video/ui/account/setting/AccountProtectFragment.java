package org.velreren.android.video.ui.account.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.support.PassportPingback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.AccountPage;

/**
 * Account protection: the protection switch and the list of devices logged in to the account,
 * each of which can be sent offline. "isNeedRefreshData" false shows the list MdeviceState holds.
 */
public class AccountProtectFragment extends AccountPage implements OnlineDeviceAdapter.OnlineDeviceListener {
    private CheckBox protectSwitch;
    private TextView protectTip;
    private OnlineDeviceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_account_protect;
    }

    @Override
    protected String getPageTag() {
        return "AccountProtectUI";
    }

    @Override
    protected String getPageName() {
        return "devmng-main";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        protectSwitch = (CheckBox) rootView.findViewById(R.id.cb_account_protect);
        protectTip = (TextView) rootView.findViewById(R.id.tv_account_protect_tip);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new OnlineDeviceAdapter(activity, 0, getPageName(), this);
        recyclerView.setAdapter(adapter);
        protectSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchProtect(protectSwitch.isChecked());
            }
        });
        Object data = activity.getData();
        boolean refresh = !(data instanceof Bundle) || ((Bundle) data).getBoolean("isNeedRefreshData", true);
        OnlineDeviceInfo info = MdeviceState.getInstance().getOnlineDevices();
        if (refresh || info == null) {
            loadDevices();
        } else {
            showDevices(info);
        }
        trackPageShown();
    }

    private void showDevices(OnlineDeviceInfo info) {
        protectSwitch.setChecked(info.openProtect);
        protectTip.setText(info.openProtect ? R.string.psdk_account_protect_on : R.string.psdk_account_protect_off);
        adapter.setDevices(info.devices);
    }

    private void loadDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceRequests.getOnlineDevices(new ApiCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo info) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                MdeviceState.getInstance().setOnlineDevices(info);
                showDevices(info);
            }

            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    private void switchProtect(final boolean open) {
        PassportPingback.sendSeatPingback(open ? "prot_open" : "prot_close", getPageName());
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        ApiCallback<Void> callback = new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                loadDevices();
            }

            @Override
            public void onFailure(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                protectSwitch.setChecked(!open);
                if (error instanceof String) {
                    PassportSdk.getLocalStore().toast(activity, (String) error);
                } else {
                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        };
        if (open) {
            MdeviceRequests.openDeviceProtect(callback);
        } else {
            MdeviceRequests.closeDeviceProtect(callback);
        }
    }

    @Override
    public void onChanged(boolean protectChanged) {
        loadDevices();
    }
}
