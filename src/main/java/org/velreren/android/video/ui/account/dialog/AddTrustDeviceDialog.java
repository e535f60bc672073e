/*
 * Shows a bottom sheet where the user picks online devices to add as trusted devices and submits
 * them in one request. onCreateView inflates the layout, sets up the window and sends a page
 * pingback. Each onResume rebuilds the list and clears the selection, then fills the list from the
 * candidate cache in MdeviceState or fetches it from the server. updateSelection keeps the chosen
 * devices and turns the add button on or off. On submit the chosen ids and names go to the server
 * as comma-joined strings. Any ids the server returns are dropped from the selection, and the
 * remaining devices move from the candidate cache into the cached trusted list.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.setting.TrustDeviceAdapter;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener {

    private PTextView addDeviceButton;
    private ImageView closeButton;
    private PtrSimpleRecyclerView deviceList;
    /**
     * Created lazily by updateSelection, so it stays null until the first toggle. submitAddDevices
     * iterates it and expects at least one entry, which holds because the add button is enabled
     * only while the list is non-empty.
     */
    private List<OnlineDeviceInfo.Device> selectedDevices;
    private TrustDeviceAdapter adapter;
    private PageActivity activity;
    private Dialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    private View rootView;
    /**
     * Written only by measureHeight.
     */
    private int dialogHeight = 0;
    
    /**
     * Runs on every resume, so the adapter is replaced and any earlier selection is cleared each
     * time the dialog returns to the front. The add button starts disabled and only
     * updateSelection turns it back on. Pull-to-refresh and load-more are both off because the
     * list is filled in one pass.
     */
    private void initViews() {
        addDeviceButton = (PTextView) rootView.findViewById(R.id.btn_add_device);
        closeButton = (ImageView) rootView.findViewById(R.id.img_close);
        deviceList = (PtrSimpleRecyclerView) rootView.findViewById(R.id.ptr_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TrustDeviceAdapter(activity, this);
        deviceList.setAdapter(adapter);
        if (selectedDevices != null) {
            selectedDevices.clear();
        }
        addDeviceButton.setEnabled(false);
        addDeviceButton.setClickable(false);
        
        deviceList.setPullRefreshEnable(false);
        deviceList.setPullLoadEnable(false);
        
        addDeviceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
    
    /**
     * A cached, non-empty candidate list is used as is. Otherwise the server is asked and a
     * non-empty answer is cached, so the next resume skips the request.
     */
    private void refreshDeviceList() {
        OnlineDeviceInfo deviceInfo = MdeviceState.getInstance().getAddTrustDevices();
        if (deviceInfo == null || deviceInfo.devices.size() == 0) {
            // Nothing cached: the candidates come from the server and are cached for this dialog.
            MdeviceRequests.getOnlineDevicesForAddTrust(new ApiCallback<OnlineDeviceInfo>() {
                @Override
                public void onSuccess(OnlineDeviceInfo info) {
                    // An empty or missing answer leaves the list blank and the cache unchanged, so
                    // the next resume asks the server again.
                    if (info != null && info.devices != null && info.devices.size() > 0) {
                        MdeviceState.getInstance().setAddTrustDevices(info);
                        adapter.setDevices(info.devices);
                    }
                }
            });
            return;
        }
        
        adapter.setDevices(deviceInfo.devices);
    }
    
    /**
     * Example: devices ("a1", "Pad") and ("b2", "TV") produce ids "a1,b2" and names "Pad,TV". Each
     * entry is appended with a trailing comma, and the last comma is trimmed afterwards.
     */
    private void submitAddDevices() {
        StringBuilder deviceIdBuilder = new StringBuilder();
        StringBuilder deviceNameBuilder = new StringBuilder();
        for (OnlineDeviceInfo.Device device : selectedDevices) {
            // Stamped in whole seconds since the epoch before the devices are copied into the
            // cached trusted list.
            device.addTime = (int)(System.currentTimeMillis() / 1000);
            deviceIdBuilder.append(device.deviceId).append(",");
            deviceNameBuilder.append(device.deviceName).append(",");
        }
        // These deletes need at least one appended device, or the index would be -1. The enabled
        // state of the add button is what guarantees that on the click path.
        deviceIdBuilder.deleteCharAt(deviceIdBuilder.length() - 1);
        deviceNameBuilder.deleteCharAt(deviceNameBuilder.length() - 1);
        
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        MdeviceRequests.addTrustDevice(new ApiCallback() {
            

            @Override
            public void onFailure(Object data) {
                activity.dismissLoadingBar();
                // A String failure is treated as a message to show: the sheet closes and that text
                // appears in a message dialog. Any other failure keeps the sheet open with a
                // network toast so the user can tap add again.
                if (data instanceof String) {
                    dialog.dismiss();
                    AccountDialogs.showMessageDialog(activity, (String) data, null);
                    return;
                }
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess(Object data) {
                JSONArray idArray = (JSONArray) data;
                handleDevices(idArray);
            }
            
            // Each id in the response is removed from the selection before anything is cached.
            // Example: selection a1, b2 and response ["b2"] give only a1 added to the trusted
            // cache and removed from the candidate cache.
            public void handleDevices(JSONArray idArray) {
                activity.dismissLoadingBar();
                if (idArray != null && idArray.length() != 0) {
                    String removedId = "";
                    for (int i = 0; i < idArray.length(); i++) {
                        try {
                            removedId = idArray.getString(i);
                        } catch (JSONException e) {
                            LogBuffer.log("AddTrustDeviceDialog-->", e.getMessage());
                        }
                        Iterator<OnlineDeviceInfo.Device> it = selectedDevices.iterator();
                        while (it.hasNext()) {
                            if (removedId.equals(it.next().deviceId)) {
                                it.remove();
                            }
                        }
                    }
                }
                
                OnlineDeviceInfo deviceInfo =  MdeviceState.getInstance().getTrustDevices();
                if (deviceInfo != null && deviceInfo.devices != null) {
                    deviceInfo.devices.addAll(selectedDevices);
                }
                // Called even when no trusted list was cached, in which case null is stored back.
                MdeviceState.getInstance().setTrustDevices(deviceInfo);
                removeDevices(selectedDevices);
                dialog.dismiss();
            }

            
        }, deviceIdBuilder.toString(), deviceNameBuilder.toString());
    }
    
    /**
     * Uses Device.equals to remove entries from the cached candidates. A later refresh then shows
     * only the devices still left, with no server call unless that list is empty.
     */
    private void removeDevices(List<OnlineDeviceInfo.Device> removeList) {
        if (removeList == null || removeList.size() == 0) {
            return;
        }
        
        OnlineDeviceInfo deviceInfo =  MdeviceState.getInstance().getAddTrustDevices();
        if (deviceInfo == null || deviceInfo.devices.size() == 0) {
            return;
        }
        
        deviceInfo.devices.removeAll(removeList);
    }
    
    /**
     * Both buttons send a seat pingback before acting. Close only dismisses, and the dismiss
     * listener is then reached through onStop.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_device) {
            PassportPingback.sendSeatPingback("dev_addtr", getTrackEvent());
            submitAddDevices();
        } else if (id == R.id.img_close) {
            PassportPingback.sendSeatPingback("dev_addcls", getTrackEvent());
            dialog.dismiss();
        }
    }
    
    private String getTrackEvent() {
        return "dev_addtr";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.psdk_add_trust_device, container);
        
        // FEATURE_NO_TITLE has to be requested before the dialog gets its content. The window is
        // anchored at full width, with no decor padding and a transparent background, so the
        // layout draws its own edges.
        dialog = getDialog();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;// 显示在底部
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The host must be a PageActivity, because its loading bar and the message dialog both go
        // through it.
        activity = (PageActivity)getActivity();
        PassportPingback.sendPagePingback(getTrackEvent());
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        initViews();
        refreshDeviceList();
    }
    
    /**
     * Fires the listener on every stop, which includes the host going to the background, not only
     * a dismiss. It passes null as the DialogInterface, so listeners must not rely on that
     * argument.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }
    
    
    /**
     * Reads the current decor view height, which is 0 until the window has been laid out.
     */
    public int measureHeight() {
        dialogHeight = dialog.getWindow().getDecorView().getHeight();
        return dialogHeight;
    }
    
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
    
    /**
     * Adding the same device twice keeps two entries, and unchecking removes only the first. The
     * button is enabled exactly when at least one entry remains, and it must already exist, so
     * calls have to come after initViews.
     */
    public void updateSelection(OnlineDeviceInfo.Device device, boolean checked) {
        if (selectedDevices == null) {
            selectedDevices = new ArrayList<>();
        }
        if (checked) {
            selectedDevices.add(device);
        } else {
            selectedDevices.remove(device);
        }
        if (selectedDevices.size() > 0) {
            addDeviceButton.setEnabled(true);
            addDeviceButton.setClickable(true);
        } else {
            addDeviceButton.setEnabled(false);
            addDeviceButton.setClickable(false);
        }
    }
}
