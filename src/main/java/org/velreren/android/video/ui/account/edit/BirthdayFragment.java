/*
 * Birth-date page that shows the star sign for the picked date and, on save, sends the date as
 * epoch seconds through saveUserInfo. The picker starts on today's date and is placed into the
 * layout's holder frame. Its calendar view updates the sign as the selected day changes. A save
 * with a future date is refused with a toast. After a successful save, onSaveCompleted clears the
 * birthday flag, toasts and finishes the activity. The back button toasts and finishes without
 * saving.
 */
package org.velreren.android.video.ui.account.edit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;

import java.util.Calendar;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

/**
 * 出生日期 + 星座设置页面
 * 星座会实时变化，先不保存
 */
public class BirthdayFragment extends BaseEditInfoFragment {

    private TextView astroText;

    private CustomDatePicker datePicker;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.psdk_multieditinfo_birthday, null);
        astroText = (TextView) v.findViewById(R.id.tv_astro);

        // The picker is inflated through a Holo Light wrapper, so it takes that theme whatever
        // theme the activity uses.
        Context contextThemeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        LayoutInflater datePickerInflater = LayoutInflater.from(activity).cloneInContext(contextThemeWrapper);
        View myDateView = datePickerInflater.inflate(R.layout.psdk_fragment_date, null, false);
        datePicker = (CustomDatePicker) myDateView.findViewById(R.id.datePicker);
        // Descendants of the picker cannot take focus, which keeps its inner fields from being
        // focused for typed input.
        datePicker.setDescendantFocusability(CustomDatePicker.FOCUS_BLOCK_DESCENDANTS);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, matching what the picker and getAstroSign expect.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getCalendarView().setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                astroText.setText(EditInfoUtils.getAstroSign(activity, month, dayOfMonth));
            }
        });

        // Sets the sign for the initial date, because the listener fires only on later changes.
        astroText.setText(EditInfoUtils.getAstroSign(activity, datePicker.getMonth(), datePicker.getDayOfMonth()));

        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.datePicker_holder);
        frameLayout.addView(myDateView);

        v.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBirthday();
            }
        });

        v.findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_reg_success);
                activity.finish();
            }
        });

        return v;
    }

    @Override
    protected void onSaveCompleted() {
        SelfInfoShowHelper.setBirthdayFlag(false);
        PassportSdk.getLocalStore().toast(activity, R.string.psdk_phone_my_account_reg_success);
        activity.finish();
    }

    /**
     * Rejects future dates one field at a time: the year, then the month within the current year,
     * then the day within the current month. For example, with today at 0-based month 4 day 10,
     * picking the current year, month 4 and day 12 shows the day toast.
     */
    private void saveBirthday() {
        Calendar calendar = Calendar.getInstance();
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();

        int currentYear = calendar.get(Calendar.YEAR);
        if (year > currentYear) {
            PassportSdk.getLocalStore().toast(activity, "年份不可以设置为未来时间!");
            return;
        }
        if (year == currentYear) {
            int currentMonth = calendar.get(Calendar.MONTH);
            if (month > currentMonth) {
                PassportSdk.getLocalStore().toast(activity, "月份不可以设置为未来时间!");
                return;
            }
            if (month == currentMonth) {
                int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (day > currentDay) {
                    PassportSdk.getLocalStore().toast(activity, "日期不可以设置为未来时间!");
                    return;
                }
            }
        }

        String monthStr;
        // Converts the 0-based month to 1-based and pads it: 0 becomes "01", 8 becomes "09", 9
        // becomes "10".
        if (month < 9) {
            monthStr = "0" + (month + 1);
        } else {
            monthStr = "" + (month + 1);
        }
        // The day is not padded, so year 1990, month 2, day 5 gives "1990-03-5"; the "dd" pattern
        // in convertDateToTimestamp still parses a single digit.
        String date = year + "-" + monthStr + "-" + day;
        // The timestamp is parsed in the default time zone; name and gender stay empty so only the
        // birthday changes.
        saveUserInfo("", String.valueOf(EditInfoUtils.convertDateToTimestamp(date)), "");
    }

}
