/*
 * Process-wide holder for the device-management flow's shared data. It keeps the selected device,
 * the fetched device lists and device info, the password-modify type, the email, the retry count
 * and a ModifyPwdCall. The single instance is created on first getInstance call through a holder
 * class. All fields are plain fields that callers set and read directly. The only logic is in
 * getModifyPwdCall, which creates a default object when none is set.
 */
package com.iqiyi.passportsdk.mdevice;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo.Device;

public class MdeviceState {

    /**
     * Class initialization runs only when getInstance first touches SingletonHolder, which gives
     * lazy, once-only creation.
     */
    private static class SingletonHolder {
        private static MdeviceState instance = new MdeviceState();
    }

    public static MdeviceState getInstance() {
        return SingletonHolder.instance;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setModifyPwdCall(ModifyPwdCall call) {
        this.modifyPwdCall = call;
    }

    public void setMdeviceInfo(MdeviceInfo mdeviceInfo) {
        this.mdeviceInfo = mdeviceInfo;
    }


    public Device getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Starts at 0. Only setState changes it.
     */
    private int state = 0;


    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    private Device selectedDevice;

    public void setOnlineDevices(OnlineDeviceInfo onlineDevices) {
        this.onlineDevices = onlineDevices;
    }

    private MdeviceInfo mdeviceInfo;
    /**
     * The three lists are filled independently through their setters and stay null until set.
     */
    private OnlineDeviceInfo onlineDevices, trustDevices, addTrustDevices;


    /**
     * MdeviceRequests.setDeviceMode reads this value to choose between requestType "25" and "24".
     */
    public void setPwdModifyType(String type) {
        this.pwdModifyType = type;
    }

    public String getPwdModifyType() {
        return this.pwdModifyType;
    }

    private String pwdModifyType, email;
    /**
     * Defaults to 3 until setRetryCount replaces it. No shown code changes it by itself.
     */
    private int retryCount = 3;
    private ModifyPwdCall modifyPwdCall;

    public void setRetryCount(int retry) {
        this.retryCount = retry;
    }

    public void setTrustDevices(OnlineDeviceInfo trustDevices) {
        this.trustDevices = trustDevices;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public MdeviceInfo getMdeviceInfo() {
        return mdeviceInfo;
    }

    public void setAddTrustDevices(OnlineDeviceInfo addTrustDevices) {
        this.addTrustDevices = addTrustDevices;
    }

    public OnlineDeviceInfo getOnlineDevices() {
        return onlineDevices;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Never returns null. Without a prior setModifyPwdCall, it stores and returns a call with
     * value 0, so later calls get the same object.
     */
    public ModifyPwdCall getModifyPwdCall() {
        if (modifyPwdCall == null) {
            modifyPwdCall = ModifyPwdCall.withValue(0);
        }
        return modifyPwdCall;
    }

    public OnlineDeviceInfo getTrustDevices() {
        return this.trustDevices;
    }

    public int getState() {
        return state;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OnlineDeviceInfo getAddTrustDevices() {
        return addTrustDevices;
    }

    /**
     * Private, so getInstance is the only way to obtain the state.
     */
    private MdeviceState() {

    }
}
