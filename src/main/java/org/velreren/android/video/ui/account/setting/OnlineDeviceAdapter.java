/*
 * Fills a RecyclerView with the account's devices in one of two modes: mode 0 lists online
 * devices, where every row after the first can log that device out, and any other mode lists
 * trusted devices, where every row after the first can be deleted. One extra footer row follows
 * the devices: a tip text in mode 0, or an add-trusted-device button otherwise. A row action first
 * goes through a confirm dialog; offlineDevice or deleteDevice then sends the request, removes the
 * device from the shown list on success and refreshes through setDevices, while a P00159 failure
 * leads to phone verification instead. The trust list and its limit are read from and written back
 * to the MdeviceState singleton, which TrustDeviceAdapter also reads for its own limit check.
 */
package org.velreren.android.video.ui.account.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportUserHelper;
import com.iqiyi.passportsdk.account.ResultCallback2;
import com.iqiyi.passportsdk.mdevice.MdeviceRequests;
import com.iqiyi.passportsdk.mdevice.MdeviceState;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.dialog.AddTrustDeviceDialog;
import org.velreren.android.video.ui.account.page.PageActivity;
import org.velreren.android.video.ui.account.util.AccountFormatUtils;
import org.velreren.android.video.ui.account.view.PLinearLayout;
import org.velreren.android.video.ui.account.view.PRelativeLayout;
import org.velreren.android.video.ui.account.view.PTextView;
import org.velreren.basecore.widget.ptr.core.PtrAbstractLayout;

/**
 * 设备管理列表适配器
 */
public class OnlineDeviceAdapter extends RecyclerView.Adapter<OnlineDeviceAdapter.OnlineDeviceViewHolder> {

    /**
     * Told when the list changed on the server (a device was removed), so the page reloads it.
     */
    public interface OnlineDeviceListener {
        /**
         * deleteDevice calls this with false after a successful delete; nothing in this class
         * passes true.
         */
        void onChanged(boolean protectChanged);
    }

    /**
     * The constructor casts its Context to PageActivity, so the adapter must be built from a
     * PageActivity or the cast throws ClassCastException; it supplies strings, dialogs, the
     * loading bar and page navigation.
     */
    private PageActivity host;
    private int mode = 0;// 0-在线设备; 1-信任设备信息
    /**
     * Device rows in display order; setDevices stores the caller's list by reference, and
     * offlineDevice and deleteDevice remove entries from this same list object.
     */
    private List<OnlineDeviceInfo.Device> devices;
    /**
     * Sent as the second argument of the dev_logout pingback.
     */
    private String source;
    /**
     * May be null; only deleteDevice uses it, after a null check.
     */
    private OnlineDeviceListener listener;

    /**
     * The list starts empty, so getItemCount is 0 and no footer shows until setDevices supplies
     * devices.
     */
    public OnlineDeviceAdapter(Context context, int mode, String source, OnlineDeviceListener listener) {
        this.host = (PageActivity) context;
        this.devices = new ArrayList<OnlineDeviceInfo.Device>();
        this.mode = mode;
        this.source = source;
        this.listener = listener;
    }

    @Override
    public OnlineDeviceViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // One extra position is counted for the footer: with 3 devices this returns 4, positions 0
        // to 2 are devices and 3 is the footer; an empty or null list returns 0, so the footer is
        // not shown either.
        if (devices != null && devices.size() > 0) {
            return devices.size() + 1;
        }
        return 0;
    }

    /**
     * Type 1 is returned only at position devices.size(), one past the last device; createHolder
     * and bindItem test the same boundary, so all three must stay in step.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一项为底部附加视图
        return position == devices.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(OnlineDeviceViewHolder holder,
                                 int position) {
        bindItem(holder, position);
    }

    /**
     * Device rows inflate the item layout; the footer is a bare PLinearLayout made in code and
     * filled later by showFooter at bind time. The boolean tells the holder which fields to look
     * up.
     */
    public OnlineDeviceViewHolder createHolder(ViewGroup parent, int viewType) {
        OnlineDeviceViewHolder holder;
        if (viewType != 1) {
            View item = LayoutInflater.from(host).inflate(R.layout.psdk_online_device_item, parent, false);
            holder = new OnlineDeviceViewHolder(item, false);
        } else {
            //底部附加视图
            PLinearLayout headerLayout = new PLinearLayout(host);
            holder = new OnlineDeviceViewHolder(headerLayout, true);
        }
        return holder;
    }

    /**
     * The reference is kept as given; a null list is stored but no refresh is requested.
     */
    public void setDevices(List<OnlineDeviceInfo.Device> devices) {
        this.devices = devices;
        if (devices != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Position devices.size() builds the footer, any other position fills a device row. Because
     * holders are recycled, each branch sets the text, color and click listener of offlineText
     * again, so a row that once carried an action loses it when it is rebound as position 0.
     */
    public void bindItem(final OnlineDeviceViewHolder holder, final int position) {
        if (position == devices.size()) {
            showFooter(holder.rootLayout);
        } else {
            final OnlineDeviceInfo.Device device = devices.get(position);
            // 分类图标
            switch (device.deviceType) {
                case "2":
                    holder.platformIcon
                            .setImageResource(R.drawable.psdk_online_device_phone);
                    break;
                case "3":
                    holder.platformIcon
                            .setImageResource(R.drawable.psdk_online_device_pad);
                    break;
                default:
                    holder.platformIcon
                            .setImageResource(R.drawable.psdk_online_device_pc);
            }
            // 名称
            String name = device.deviceName;
            // A null or empty deviceName falls back to defaultName.
            if (TextUtils.isEmpty(name)) {
                name = device.defaultName;
            }
            holder.nameText.setText(name);

            //播放中
            if ("1".equals(device.isPlaying)) {
                holder.playingText.setVisibility(View.VISIBLE);
            } else {
                holder.playingText.setVisibility(View.GONE);
            }

            // Mode 0 is the online list; every other mode value takes the trust-device branch.
            if (mode == 0) {
                // 归属地
                holder.platformText.setText(String.format("%s  %s", device.platform, device.location));
                // 主设备
                if (position == 0) {
                    // The first row gets the primarydevice label in grey with its listener
                    // cleared, so no action is left over from a recycled row.
                    holder.offlineText
                            .setText(R.string.psdk_account_primarydevice_benji);
                    holder.offlineText.setOnClickListener(null);
                    holder.offlineText.setTextColor(Color.parseColor("#999999"));
                } else {
                    // Other rows get a red offline action; only the confirm button of the dialog
                    // calls offlineDevice, cancel just sends a pingback.
                    holder.offlineText.setText(R.string.psdk_offline);
                    holder.offlineText.setTextColor(Color.parseColor("#e32024"));
                    holder.offlineText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Two pingbacks fire before the dialog opens; cancel and confirm then
                            // each send their own event with dev_offline as the second argument.
                            PassportPingback.sendEventPingback("dev_logout",source);
                            PassportPingback.sendEventPingback("dev_offline");
                            AccountDialogs.buildTwoButtonDialog(
                                    host,
                                    host.getString(R.string.psdk_offline_device),
                                    host.getString(R.string.psdk_offline_device_tip),
                                    host.getString(R.string.psdk_btn_cancel),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendEventPingback("dev_logcncl", "dev_offline");
                                        }
                                    },
                                    host.getString(R.string.psdk_offline_device),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendEventPingback("dev_logoutok", "dev_offline");
                                            offlineDevice(device); // 下线设备
                                        }
                                    });
                        }
                    });
                }
            } else {
                // 登录时间
                String timeText = AccountFormatUtils.formatTimestamp(device.addTime);
                // Trust rows show the formatted addTime with defaultName in place of platform and
                // location.
                holder.platformText.setText(String.format("%s  %s", timeText, device.defaultName));

                // This red is for the delete action; the first-row branch below overrides it with
                // grey.
                holder.offlineText.setTextColor(Color.parseColor("#eb3f25"));
                // 信任设备
                if (position == 0) {
                    holder.offlineText.setText(R.string.psdk_account_primarydevice_benji);
                    holder.offlineText.setOnClickListener(null);
                    holder.offlineText.setTextColor(Color.parseColor("#999999"));
                } else {
                    // Other rows offer delete; the confirm button of the dialog calls
                    // deleteDevice, cancel only sends a pingback.
                    holder.offlineText.setText(R.string.psdk_delete);
                    holder.offlineText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PassportPingback.sendEventPingback("prot_deldev", "prot_ok");
                            PassportPingback.sendEventPingback("prot_confdel");
                            AccountDialogs.buildConfirmDialog(host,
                                    host.getString(R.string.psdk_delete_device_tip),
                                    host.getString(R.string.psdk_btn_cancel),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendEventPingback("prot_delcncl", "prot_confdel");
                                        }
                                    },
                                    host.getString(R.string.psdk_delete_device),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PassportPingback.sendEventPingback("prot_delok", "prot_confdel");
                                            deleteDevice(device); //删除信任设备
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    //显示底部视图
    private void showFooter(PLinearLayout rootLayout) {
        if (mode == 0) {
            //在线设备显示提示信息
            showTipText(rootLayout);
        } else {
            //信任设备显示添加按钮
            showAddDeviceButton(rootLayout);
        }
    }

    //下线设备
    private void offlineDevice(final OnlineDeviceInfo.Device device) {
        // A loading bar covers the request, and each of the three callbacks dismisses it before
        // doing anything else.
        host.showLoginLoadingBar(host.getString(R.string.psdk_loading_wait));
        MdeviceRequests.kickDevice(new ResultCallback2() {
            @Override
            public void onSuccess() {
                host.dismissLoadingBar();
                // The device is removed from the list the adapter shows, and setDevices on that
                // same list triggers notifyDataSetChanged; unlike deleteDevice, the listener is
                // not told and MdeviceState is not updated.
                devices.remove(device);
                setDevices(devices);
                PassportSdk.getLocalStore().toast(host, R.string.psdk_offline_device_success);
            }

            @Override
            public void onFailure(String api, String errMsg) {
                host.dismissLoadingBar();
                // For failure code P00159 the device stays online and the user is offered phone
                // verification instead; any other failure code gets a failure toast.
                if ("P00159".equals(api)) {
                    PassportPingback.sendEventPingback("dev_offverif");
                    AccountDialogs.buildTwoButtonDialog(host,
                            host.getString(R.string.psdk_offline_device),
                            host.getString(R.string.psdk_offline_device_sms_verify),
                            host.getString(R.string.psdk_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendEventPingback("dev_verifcncl", "dev_offverif");
                                }
                            },
                            host.getString(R.string.psdk_please_verify_phone),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendEventPingback("dev_offverifgo", "dev_offverif");
                                    // The chosen device and state 2 are stored in the shared
                                    // MdeviceState before the verification page opens with the
                                    // user's phone number and no back step; deleteDevice stores
                                    // state 3 on the same path.
                                    MdeviceState.getInstance().setSelectedDevice(device);
                                    MdeviceState.getInstance().setState(2);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", PassportUserHelper.getPhone());
                                    host.showPageNoBack(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else {
                    PassportSdk.getLocalStore().toast(host, R.string.psdk_offline_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                host.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(host, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }

    //删除信任设备
    private void deleteDevice(final OnlineDeviceInfo.Device device) {
        // Same request pattern as offlineDevice, with the loading bar dismissed first in each
        // callback.
        host.showLoginLoadingBar(host.getString(R.string.psdk_loading_wait));
        MdeviceRequests.deleteTrustDevice(new ResultCallback2() {
            @Override
            public void onSuccess() {
                host.dismissLoadingBar();
                // After removal, the trimmed list is written into the trust-device info held by
                // MdeviceState, so TrustDeviceAdapter's limit check counts one device fewer.
                devices.remove(device);

                OnlineDeviceInfo deviceInfo = MdeviceState.getInstance().getTrustDevices();
                // The cast requires the list given to setDevices to be an ArrayList, otherwise it
                // throws ClassCastException.
                deviceInfo.devices = (ArrayList<OnlineDeviceInfo.Device>) devices;
                MdeviceState.getInstance().setTrustDevices(deviceInfo);

                setDevices(devices);
                PassportSdk.getLocalStore().toast(host, R.string.psdk_delete_device_success);

                // Called only after both the local list and MdeviceState have been updated and the
                // toast shown.
                if (listener != null) {
                    listener.onChanged(false);
                }
            }

            @Override
            public void onFailure(String api, String errMsg) {
                host.dismissLoadingBar();
                // Same P00159 handling as offlineDevice, but with the delete title, delete
                // pingbacks and state 3.
                if ("P00159".equals(api)) {
                    PassportPingback.sendEventPingback("prot_delverif");
                    AccountDialogs.buildTwoButtonDialog(host,
                            host.getString(R.string.psdk_delete_device),
                            host.getString(R.string.psdk_offline_device_sms_verify),
                            host.getString(R.string.psdk_btn_cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendEventPingback("prot_verifcncl", "prot_delverif");
                                }
                            },
                            host.getString(R.string.psdk_please_verify_phone),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PassportPingback.sendEventPingback("prot_delverifgo", "prot_delverif");
                                    MdeviceState.getInstance().setSelectedDevice(device);
                                    MdeviceState.getInstance().setState(3);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", PassportUserHelper.getPhone());
                                    host.showPageNoBack(PhoneAccountActivity.PageId.VERIFICATION_PHONE_ENTRANCE.ordinal(), bundle);
                                }
                            });
                } else {
                    PassportSdk.getLocalStore().toast(host, R.string.psdk_delete_device_fail);
                }
            }

            @Override
            public void onNetworkError() {
                host.dismissLoadingBar();
                PassportSdk.getLocalStore().toast(host, R.string.psdk_tips_network_fail_and_try);
            }
        }, device, "", "", "", "");
    }


    //显示提示信息
    private void showTipText(PLinearLayout rootLayout) {
        // The footer is sized to wrap its content; margins are in pixels, and setTextSize(12f)
        // uses sp as its default unit.
        PtrAbstractLayout.PtrLayoutParams rootParams = new PtrAbstractLayout.PtrLayoutParams(PRelativeLayout.LayoutParams.WRAP_CONTENT, PRelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);

        PTextView textView = new PTextView(host);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PRelativeLayout.LayoutParams.WRAP_CONTENT, PRelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 24;
        lp.rightMargin = 30;
        lp.topMargin = 18;
        textView.setLayoutParams(lp);
        textView.setLineSpacing(0, 1.2f);
        textView.setText(R.string.psdk_device_page_tip);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(12f);

        // Old children are cleared first so rebinding a recycled footer does not stack a second
        // tip text.
        rootLayout.removeAllViewsInLayout();
        rootLayout.addView(textView);
    }


    //信任设备添加按钮
    private void showAddDeviceButton(PLinearLayout rootLayout) {
        // The footer hides only when the add-candidate list is known and empty; a null info or
        // null list still shows the button.
        OnlineDeviceInfo addDeviceInfo = MdeviceState.getInstance().getAddTrustDevices();
        //没有可添加的设备时隐藏
        if (addDeviceInfo != null && addDeviceInfo.devices != null && addDeviceInfo.devices.size() == 0) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            // maxDevices stays 0 when no trust info is stored, so the size check below fails and
            // the dimmed limit text is shown.
            int maxDevices = 0;
            OnlineDeviceInfo trustDevices = MdeviceState.getInstance().getTrustDevices();
            if (trustDevices != null) {
                maxDevices = trustDevices.maxSafeNum;
            }
            //移除所有部件重新添加
            if (rootLayout.getChildCount() > 0) {
                // Rebinding starts from an empty footer so exactly one button view is present.
                rootLayout.removeAllViews();
            }

            //底部按钮
            PtrAbstractLayout.PtrLayoutParams rootParams = new PtrAbstractLayout.PtrLayoutParams(PRelativeLayout.LayoutParams.MATCH_PARENT, PRelativeLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(rootParams);

            PTextView addTrustDeviceText = new PTextView(host);
            // The height of 120 and the left padding of 30 are in pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PRelativeLayout.LayoutParams.MATCH_PARENT,
                    120);
            addTrustDeviceText.setLayoutParams(lp);
            addTrustDeviceText.setBackgroundColor(Color.parseColor("#ffffff"));
            addTrustDeviceText.setGravity(Gravity.CENTER_VERTICAL);
            addTrustDeviceText.setPadding(30, 0, 0, 0);
            addTrustDeviceText.setTextSize(15f);

            // Example: maxSafeNum 3 with 2 trusted rows gives 2 < 3 and a clickable green button;
            // with 3 rows the dimmed limit text is shown instead.
            if (devices != null && devices.size() < maxDevices) {
                addTrustDeviceText.setText(host.getString(R.string.psdk_add_trust_device));
                addTrustDeviceText.setTextColor(Color.argb(255, 11, 190, 6));
                addTrustDeviceText.setClickable(true);
                addTrustDeviceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendEventPingback("dev_protadd", "prot_ok");
                        AddTrustDeviceDialog dialog = new AddTrustDeviceDialog();
                        // When the dialog closes, the list is reloaded from MdeviceState's trust
                        // devices so devices added there appear; if that info is null the current
                        // list stays.
                        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                OnlineDeviceInfo trustDevices = MdeviceState.getInstance().getTrustDevices();
                                if (trustDevices != null) {
                                    setDevices(trustDevices.devices);
                                }
                            }
                        });
                        dialog.show(host.getSupportFragmentManager(), "addTrustDevice");
                    }
                });
            } else {
                // The label is built as add text, then "（", then the limit text, then "）"; start
                // is the first occurrence of limitText, and AbsoluteSizeSpan(24) sets only that
                // part to 24 pixels.
                String limitText = host.getString(R.string.psdk_trust_device_limit, maxDevices);
                String showText = host.getString(R.string.psdk_add_trust_device) + "（" + limitText + "）";
                int start = showText.indexOf(limitText);
                SpannableStringBuilder style = new SpannableStringBuilder(showText);
                style.setSpan(new AbsoluteSizeSpan(24), start, start + limitText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addTrustDeviceText.setText(style);
                // Alpha 77 of 255 (about 30 percent) dims the green used by the enabled button;
                // the new view has no listener and is not clickable.
                addTrustDeviceText.setTextColor(Color.argb(77, 11, 190, 6));
                addTrustDeviceText.setClickable(false);
            }
            rootLayout.addView(addTrustDeviceText);
        }
    }

    /**
     * Footer holders set only rootLayout, while device holders set every other field and leave
     * rootLayout null, so bindItem must read the fields that match the position's view type.
     */
    public class OnlineDeviceViewHolder extends RecyclerView.ViewHolder {
        public PLinearLayout rootLayout;
        private ImageView platformIcon;
        public PTextView nameText;
        public PTextView platformText;
        public PTextView offlineText;
        public PTextView playingText;


        public OnlineDeviceViewHolder(View item, boolean header) {
            super(item);
            if (!header) {
                platformIcon = (ImageView) item.findViewById(R.id.iv_device_platform);
                nameText = (PTextView) item.findViewById(R.id.tv_device_name);
                platformText = (PTextView) item.findViewById(R.id.tv_device_platform);
                offlineText = (PTextView) item.findViewById(R.id.tv_offline);
                playingText = (PTextView) item.findViewById(R.id.psdk_tv_playing);
            } else {
                rootLayout = (PLinearLayout) item;
            }
        }
    }
}
