package org.velreren.android.video.ui.account.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.page.AccountPage;

/**
 * Trusted devices: the list of devices trusted for this account, each removable, and the footer
 * button that adds one (AddTrustDeviceDialog). "isNeedRefreshData" false shows the list
 * MdeviceState holds.
 */
public class TrustDeviceFragment extends AccountPage implements OnlineDeviceAdapter.OnlineDeviceListener {
    private OnlineDeviceAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.psdk_trust_device;
    }

    @Override
    protected String getPageTag() {
        return "TrustDeviceUI";
    }

    @Override
    protected String getPageName() {
        return "devmng-trust";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_devices);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new OnlineDeviceAdapter(activity, 1, getPageName(), this);
        recyclerView.setAdapter(adapter);
        Object data = activity.getData();
        boolean refresh = !(data instanceof Bundle) || ((Bundle) data).getBoolean("isNeedRefreshData", true);
        OnlineDeviceInfo info = MdeviceState.getInstance().getTrustDevices();
        if (refresh || info == null) {
            loadDevices();
        } else {
            adapter.setDevices(info.devices);
        }
        trackPageShown();
    }

    private void loadDevices() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        MdeviceRequests.listTrustDevices(new ApiCallback<OnlineDeviceInfo>() {
            @Override
            public void onSuccess(OnlineDeviceInfo info) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                MdeviceState.getInstance().setTrustDevices(info);
                adapter.setDevices(info.devices);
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

    @Override
    public void onChanged(boolean protectChanged) {
        loadDevices();
    }
}
