/*
 * Implements the SDK's CommonJsBridge by forwarding each call to host utilities. Background work
 * goes to JobDispatcher and logging to CoreLogs. Raw bitmap data comes from ImageLoader and toasts
 * from ToastUtils. Typed key-value pairs are stored in named preference files through
 * PreferenceUtils, and strings are read from and written to files through FileUtils. No state is
 * kept. The storage and file methods take their Context from PassportSdk.getContext() rather than
 * from a parameter.
 */
package com.iqiyi.passportsdkplugin.passport;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.external.CommonJsBridge;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.imageloader.BaseImageLoader.LoadListener;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.job.JobDispatcher;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.basecore.widget.ToastUtils;

public class PassportBaseCore implements CommonJsBridge {
    @Override
    public void asyncPost(Runnable runnable) {
        // The runnable is handed off and nothing is returned, so callers must deliver any results
        // from inside the runnable itself.
        JobDispatcher.post(runnable);
    }


    @Override
    public void printLog(String TAG, String msg) {
        CoreLogs.d(TAG, msg);
    }

    /**
     * This varargs overload is not an interface override; it forwards an object array to
     * CoreLogs.d for callers that hold a PassportBaseCore directly.
     */
    public void printLog(String TAG, Object... obj) {
        CoreLogs.d(TAG, obj);
    }

    @Override
    public void getBitmapRawData(Context context, String netUrl, boolean load_webp_as_bitmap, LoadListener loadListener) {
        ImageLoader.getBitmapRawData(context,netUrl,load_webp_as_bitmap,loadListener);
    }


    @Override
    public void toast(Context context, int resid) {
        ToastUtils.showToast(context, resid);
    }

    @Override
    public void toast(Context context, String msg) {
        ToastUtils.showToast(context, msg);

    }

    @Override
    public void toastByCenter(Context context, String msg, int duration) {
        // The toast is placed at the bottom, centred horizontally. Toast.LENGTH_LONG and the
        // caller's duration are both passed to makeToastAt, which decides how they combine.
        Toast toast = ToastUtils.makeToastAt(context, msg, Toast.LENGTH_LONG,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, duration);
        toast.show();
    }



    //* 存值
    @Override
    public void saveKeyValue(String name, boolean value, String preferencename) {
        // Each saveKeyValue overload selects the PreferenceUtils.saveValue overload of the same
        // value type; preferencename chooses the preference file.
        PreferenceUtils.saveValue(PassportSdk.getContext(), name, value, preferencename);
    }

    @Override
    public void saveKeyValue(String name, int value, String preferencename) {
        PreferenceUtils.saveValue(PassportSdk.getContext(), name, value, preferencename);

    }

    @Override
    public void saveKeyValue(String name, long value, String preferencename) {
        PreferenceUtils.saveValue(PassportSdk.getContext(), name, value, preferencename);

    }

    @Override
    public void saveKeyValue(String name, String value, String preferencename) {
        PreferenceUtils.saveValue(PassportSdk.getContext(), name, value, preferencename);

    }

    // 读值

    @Override
    public String getValue(String name, String defaultValue, String preferencename) {
        // Each getValue overload matches a saveKeyValue overload by type, so a value should be
        // read with the same type and preference name it was saved with.
        return PreferenceUtils.getValue(PassportSdk.getContext(), name, defaultValue, preferencename);
    }

    @Override
    public int getValue(String name, int defaultValue, String preferencename) {
        return PreferenceUtils.getValue(PassportSdk.getContext(), name, defaultValue, preferencename);
    }

    @Override
    public long getValue(String name, long defaultValue, String preferencename) {
        return PreferenceUtils.getValue(PassportSdk.getContext(), name, defaultValue, preferencename);
    }

    @Override
    public boolean getValue(String name, boolean defaultValue, String preferencename) {
        return PreferenceUtils.getValue(PassportSdk.getContext(), name, defaultValue, preferencename);
    }

    //删除值

    @Override
    public void removeKeyValue(String key, String preferencename) {
        // Removes the key only from the file named by preferencename; the same key in other
        // preference files is untouched.
        PreferenceUtils.removeValue(PassportSdk.getContext(), key, preferencename);

    }



    @Override
    public String getStringFromFile(String filepath, String defaultvalue) {
        // A FileUtils instance is fetched on each call, and the caller's default passes straight
        // through to readString.
        return FileUtils.getInstance(PassportSdk.getContext()).readString(filepath, defaultvalue);
    }

    @Override
    public void saveStringToFile(String filepath, String content) {
        FileUtils.getInstance(PassportSdk.getContext()).writeString(filepath, content);
    }


}
