/*
 * Backs the SDK's PreferenceStore with app utilities. The two save methods show toasts. The typed
 * get and set methods go through SharedPrefsUtils with PassportSdk's app context, where spfName
 * picks the preference group. putPref only logs.
 */
package com.iqiyi.passportsdkplugin.impl;

import android.content.Context;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.client.PreferenceStore;

import org.velreren.android.corejar.log.Logger;
import org.velreren.basecore.utils.SharedPrefsUtils;
import org.velreren.basecore.widget.ToastUtil;

public class PlatformBridge implements PreferenceStore {

    @Override
    public void saveInt(Context context,int messageResId) {
        // Shows the message resource as a toast; nothing is stored.
        ToastUtil.showToast(context, messageResId);
    }

    @Override
    public void saveString(Context context, String msg) {
        // Shows the text as a toast; nothing is stored.
        ToastUtil.showToast(context, msg);
    }

    @Override
    public void setIntPref(String key, int value, String spfName) {
        SharedPrefsUtils.putInt(PassportSdk.getAppContext(),key,value,spfName);
    }

    @Override
    public void setLongPref(String key, long value, String spfName) {
        SharedPrefsUtils.putLong(PassportSdk.getAppContext(),key,value,spfName);
    }


    @Override
    public void setStringPref(String key, String value) {
        // Uses the SharedPrefsUtils overload without a group name.
        SharedPrefsUtils.putString(PassportSdk.getAppContext(),key,value);
    }

    @Override
    public void setStringPrefInGroup(String key, String value, String spfName) {
        SharedPrefsUtils.putString(PassportSdk.getAppContext(),key,value,spfName);
    }

    @Override
    public void setBoolPref(String key, boolean value, String spfName) {
        SharedPrefsUtils.putBoolean(PassportSdk.getAppContext(),key,value,spfName);
    }

    @Override
    public int getIntPref(String key, int defaultValue, String spfName) {
        return SharedPrefsUtils.getInt(PassportSdk.getAppContext(), key, defaultValue, spfName);
    }

    @Override
    public long getLongPref(String key, long defaultValue, String spfName) {
        return SharedPrefsUtils.getLong(PassportSdk.getAppContext(),key,defaultValue,spfName);
    }

    @Override
    public String getStringPrefInGroup(String key, String defaultValue, String spfName) {
        return SharedPrefsUtils.getString(PassportSdk.getAppContext(),key,defaultValue,spfName);
    }

    @Override
    public void removePref(String key, String spfName) {
        // Removal goes through SharedPreferencesHelper rather than SharedPrefsUtils. A key written
        // by the setters is removed here only if both helpers resolve spfName to the same file.
        org.velreren.basecore.utils.SharedPreferencesHelper.getInstance(PassportSdk.getAppContext()).remove(key,spfName);
    }

    @Override
    public boolean getBoolPref(String key, boolean defaultValue, String spfName) {
        return SharedPrefsUtils.getBoolean(PassportSdk.getAppContext(),key,defaultValue,spfName);
    }

    @Override
    public String getStringPref(String key, String spfName) {
        // Also uses SharedPreferencesHelper, and no default value is passed.
        return org.velreren.basecore.utils.SharedPreferencesHelper.getInstance(PassportSdk.getAppContext()).getString(key,spfName);
    }

    @Override
    public void putPref(String key, String value) {
        // The key is used as the log tag and the value as the message; nothing is persisted.
        Logger.d(key, value);
    }
}
