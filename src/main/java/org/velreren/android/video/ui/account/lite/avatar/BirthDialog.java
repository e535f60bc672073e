/*
 * Shows a bottom dialog where the user picks a birth date and saves it to the account.
 * onCreateDialog inflates and wires the views, and the save button runs isDateValid before sending
 * a request. isDateValid rejects future dates and also stores the chosen date in the birthday
 * field. The update call and the success handler both read that field, so the check must run
 * first. On a "success" reply the local user info is updated, a flag is cleared and the hosting
 * activity is finished.
 */
package org.velreren.android.video.ui.account.lite.avatar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.http.callback.ApiCallback;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Calendar;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.AccountDialogs;
import org.velreren.android.video.ui.account.edit.EditInfoUtils;
import org.velreren.android.video.ui.account.lite.BaseLiteDialogFragment;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

public class BirthDialog extends BaseLiteDialogFragment {
    private CustomDatePicker datePicker;
    private TextView saveView;
    private TextView titleView;
    private ImageView closeView;
    private Calendar calendar;
    private View birthView;
    /**
     * Holds the timestamp string that isDateValid builds; it stays stale or null until a valid
     * date has been checked.
     */
    private String birthday;

    /**
     * Adds the dialog through the activity's support fragment manager under the tag "LiteBirthUI".
     */
    public static void showBirthDialog(FragmentActivity activity) {
        new BirthDialog().show(activity.getSupportFragmentManager(), "LiteBirthUI");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        birthView = inflateDialogView();
        titleView = (TextView) birthView.findViewById(R.id.psdk_half_info_title);
        closeView = (ImageView) birthView.findViewById(R.id.psdk_half_info_close);
        datePicker = (CustomDatePicker) birthView.findViewById(R.id.psdk_half_info_datepicker);
        saveView = (TextView) birthView.findViewById(R.id.psdk_half_info_save);

        titleView.setText(R.string.psdk_half_info_select_birth_title);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole hosting activity, not just the dialog.
                activity.finish();
            }
        });

        // Stops the picker's child views from taking focus, so its inner fields cannot be focused
        // for editing.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // The current time is read once, when the dialog is created; the date listener compares
        // against this moment, while isDateValid reads a fresh Calendar.
        calendar = Calendar.getInstance();
        // The picker opens on today's date; the listener below reacts only to later changes made
        // in the calendar view.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));
        // Saving stays disabled while today's date is selected
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                if (year == calendar.get(Calendar.YEAR) &&
                        month == calendar.get(Calendar.MONTH) &&
                        dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
                    saveView.setEnabled(false);
                } else {
                    saveView.setEnabled(true);
                }
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result has already shown a toast, so no request is sent.
                if (isDateValid()) {
                    // This shows the "saving" loading bar. Every callback path
                    // calls hideLoadingBar, which hides it.
                    showLoadingBar();
                    // Only the fourth argument carries a value, the birthday timestamp; every
                    // other field is passed as an empty string.
                    PassportApi.updateUserInfo("", "", "", birthday, "", "", "", "", "", "", "", new ApiCallback
                            () {
                        @Override
                        public void onSuccess(Object data) {
                            handleResult(((String) data));
                        }

                        @Override
                        public void onFailure(Object data) {
                            // The fragment may have been detached while the request ran; in that
                            // case no UI work is done.
                            if (isAdded()) {
                                hideLoadingBar();
                                PassportSdk.getLocalStore().toast(activity, R.string.psdk_tips_network_fail_and_try);
                            }
                        }

                        public void handleResult(final String data) {
                            if (isAdded()) {
                                hideLoadingBar();
                                // Only the exact reply "success" counts; any other text falls
                                // through to the branches below.
                                if (!TextUtils.isEmpty(data) && data.equals("success")) {
                                    // Changes a copy of the user info and saves it back, so the
                                    // locally stored profile carries the new birthday.
                                    UserInfo info = PassportSdk.getUserInfoCopy();
                                    info.getLoginResponse().birthday = birthday;
                                    PassportSdk.saveUserInfo(info);
                                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_save_success);
                                    onSaveSuccess();
                                } else if (data != null && data.startsWith("P00181")) {
                                    final int index = data.indexOf("#");
                                    AccountDialogs.showMessageDialogSilently(activity, data.substring
                                            (index + 1), null);
                                } else {
                                    PassportSdk.getLocalStore().toast(activity, R.string.psdk_half_info_save_failed);
                                }
                            }
                        }
                    });
                }
            }
        });
        return createBottomDialog(birthView);
    }

    /**
     * Compares the year, then the month, then the day against now, and rejects at the first field
     * that lies in the future. An earlier year passes whatever its month and day, and today itself
     * passes.
     */
    private boolean isDateValid() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        if (year > calendar.get(Calendar.YEAR)) {
            PassportSdk.getLocalStore().toast(activity, activity.getString(R.string.psdk_half_info_year_cant_set_future)
            );
            return false;
        } else if (year == calendar.get(Calendar.YEAR)) {
            if (month > calendar.get(Calendar.MONTH)) {
                PassportSdk.getLocalStore().toast(activity, activity.getString(R.string
                        .psdk_half_info_month_cant_set_future));
                return false;
            } else if (month == calendar.get(Calendar.MONTH)) {
                if (day > calendar.get(Calendar.DAY_OF_MONTH)) {
                    PassportSdk.getLocalStore().toast(activity, activity.getString(R.string
                            .psdk_half_info_day_cant_set_future));
                    return false;
                }
            }
        }

        // Calendar months are zero-based; pad single-digit months to two digits
        String monthNew;
        // Month 8 (September) becomes "09" and month 9 (October) becomes "10"; the day is not
        // padded, so the 5th is written as "5".
        if (month < 9) {
            monthNew = "0" + (month + 1);
        } else {
            monthNew = (month + 1) + "";
        }

        // The date text, for example year-09-5, is turned into a timestamp, and its string form
        // becomes the value that is sent.
        birthday = String.valueOf(EditInfoUtils.convertDateToTimestamp(year + "-" + monthNew + "-" + day));
        return true;
    }

    /**
     * Clears the birthday flag in SelfInfoShowHelper and then closes the hosting activity.
     */
    private void onSaveSuccess() {
        SelfInfoShowHelper.setBirthdayFlag(false);
        finishActivity();
    }

    @Override
    protected void onBackKey() {
        // The back key also finishes the activity instead of only dismissing the dialog.
        finishActivity();
    }

    protected View inflateDialogView() {
        // Inflating through a Holo Light theme wrapper styles the layout, including the date
        // picker, with that theme instead of the activity's own.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        LayoutInflater themedInflater = LayoutInflater.from(activity).cloneInContext(context);
        return themedInflater.inflate(R.layout.psdk_half_info_birth, null);
    }

    @Override
    public void showLoadingBar() {
        // Uses the activity's loading bar with the "saving" text; hideLoadingBar dismisses it
        // through the same activity.
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void hideLoadingBar() {
        activity.dismissLoadingBar();
    }
}
