/*
 * Lists devices that can be added as trusted, and each tap on a row toggles its check image. The
 * selection is kept in selectedDevices and selectedCount, and every change is reported to the
 * AddTrustDeviceDialog through updateSelection. A new selection is refused with a centered toast
 * once selectedCount plus the trusted devices already stored in MdeviceState would reach
 * maxSafeNum.
 */
package org.velreren.android.video.ui.account.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.PTextView;

/**
 * 添加信任设备时的设备选择列表适配器
 */
public class TrustDeviceAdapter extends RecyclerView.Adapter<TrustDeviceAdapter.TrustDeviceViewHolder> {
    /**
     * The constructor casts its Context to PageActivity, so it must be one or a ClassCastException
     * is thrown.
     */
    private PageActivity host;
    private List<OnlineDeviceInfo.Device> devices;
    /**
     * Receives each selection change and supplies the height used to place the limit toast.
     */
    private AddTrustDeviceDialog callback;
    /**
     * Changed only in toggleSelection, in step with selectedDevices.
     */
    private int selectedCount = 0;
    /**
     * Survives rebinds so recycled rows show the right check state; membership uses Device's
     * equals and hashCode.
     */
    private Set<OnlineDeviceInfo.Device> selectedDevices = new HashSet<OnlineDeviceInfo.Device>();

    public TrustDeviceAdapter(Context context, AddTrustDeviceDialog callback) {
        this.host = (PageActivity) context;
        this.callback = callback;
    }

    @Override
    public TrustDeviceViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (devices != null && devices.size() > 0) {
            return devices.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(TrustDeviceViewHolder holder,
                                 int position) {
        bindItem(holder, position);
    }

    public TrustDeviceViewHolder createHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(host).inflate(R.layout.psdk_add_trust_device_item, parent, false);
        return new TrustDeviceViewHolder(item);
    }

    /**
     * A null list is ignored and the previous list is kept.
     */
    public void setDevices(List<OnlineDeviceInfo.Device> devices) {
        if (devices != null) {
            this.devices = devices;
            notifyDataSetChanged();
        }
    }

    public void bindItem(final TrustDeviceViewHolder holder, final int position) {
        final OnlineDeviceInfo.Device device = devices.get(position);
        switch (device.deviceType) {
            case "2":
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_phone);
                break;
            case "3":
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pad);
                break;
            default:
                holder.platformIcon.setImageResource(R.drawable.psdk_online_device_pc);
        }
        String name = device.deviceName;
        if (TextUtils.isEmpty(name)) {
            name = device.defaultName;
        }
        holder.nameText.setText(name);
        holder.platformText.setText(device.platform + "  " + device.location);
        // The check image's enabled flag stands for selected; it is set from the set on every bind
        // because holders are recycled.
        holder.checkStatus.setEnabled(selectedDevices.contains(device));
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder.checkStatus, device);
            }
        });
    }

    /**
     * The check image shows the selection state of the device: enabled means selected.
     * selectedCount only counts choices made in this dialog.
     */
    private void toggleSelection(ImageView statusView, OnlineDeviceInfo.Device device) {
        if (statusView.isEnabled()) {
            statusView.setEnabled(false);
            selectedCount--;
            selectedDevices.remove(device);
            this.callback.updateSelection(device, false);
        } else {
            OnlineDeviceInfo deviceInfo = MdeviceState.getInstance().getTrustDevices();
            // With no stored trust info or list, a tap on an unselected row does nothing. Example:
            // maxSafeNum 5 with 3 trusted devices allows a first pick (0+3<5) and a second
            // (1+3<5), but a third (2+3) gets the toast.
            if (deviceInfo != null && deviceInfo.devices != null) {
                //判断信任设置是否达到上限
                if (selectedCount + deviceInfo.devices.size() < deviceInfo.maxSafeNum) {
                    statusView.setEnabled(true);
                    selectedCount++;
                    selectedDevices.add(device);
                    this.callback.updateSelection(device, true);
                } else {
                    // The toast is shifted from the center by half of the dialog's measured
                    // height.
                    int offset = this.callback.measureHeight() / 2;
                    String toast = String.format(host.getString(R.string.psdk_trust_device_limit), deviceInfo.maxSafeNum);
                    PassportSdk.getLocalStore().toastByCenter(host, toast, offset);
                }
            }
        }
    }


    public class TrustDeviceViewHolder extends RecyclerView.ViewHolder {
        private PRelativeLayout rootLayout;
        private ImageView checkStatus;
        private ImageView platformIcon;
        private PTextView nameText;
        private PTextView platformText;

        public TrustDeviceViewHolder(View item) {
            super(item);
            rootLayout = (PRelativeLayout) item.findViewById(R.id.rl_item_root);
            checkStatus = (ImageView) item.findViewById(R.id.img_check_status);
            // Rows start unselected; bindItem then sets the real state.
            checkStatus.setEnabled(false);

            platformIcon = (ImageView) item.findViewById(R.id.iv_device_platform);
            nameText = (PTextView) item.findViewById(R.id.tv_device_name);
            platformText = (PTextView) item.findViewById(R.id.tv_device_platform);
        }
    }
}
