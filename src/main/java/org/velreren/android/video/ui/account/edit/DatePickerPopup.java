/*
 * Builds a full-screen popup that hosts a date picker, inflated under a Holo Light theme and
 * seeded with the given date. The picker layout is added into the popup's container, and three
 * click listeners decide whether the chosen date reaches the listener.
 */
package org.velreren.android.video.ui.account.edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.CustomDatePicker;

/**
 * Full-screen popup wrapping a date picker. Only the OK button calls the
 * listener. Cancel and taps on the root area dismiss it without reporting a date.
 */
public class DatePickerPopup extends PopupWindow
{
    public DatePickerPopup(final Activity activity, final DatePickerDialog.OnDateSetListener onDateSetListener, int year, int month, int dayOfMonth) {
        // The popup is inflated with the activity's inflater and fills the screen in both
        // directions.
        super(activity.getLayoutInflater().inflate(R.layout.psdk_date_modify_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout pickerContainer = (LinearLayout)this.getContentView().findViewById(R.id.ll_picker);
        final TextView cancelView = (TextView)this.getContentView().findViewById(R.id.tv_cancel);
        final TextView okView = (TextView)this.getContentView().findViewById(R.id.tv_sexy_ok);
        Calendar.getInstance();
        // Inflating through a cloned inflater with this wrapper gives the picker layout the Holo
        // Light theme, whatever the activity's own theme.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        final View pickerView = LayoutInflater.from(activity).cloneInContext(contextThemeWrapper).inflate(R.layout.psdk_fragment_date, null, false);
        final CustomDatePicker customDatePicker = (CustomDatePicker)pickerView.findViewById(R.id.datePicker);
        // FOCUS_BLOCK_DESCENDANTS: the picker's inner fields cannot take focus.
        customDatePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // month is passed as given; DatePicker months are zero-based, so 0 means January.
        customDatePicker.updateDate(year, month, dayOfMonth);
        pickerContainer.addView(pickerView);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DatePickerPopup.this.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The listener receives the picker as its view and the picker's current values,
                // with the month again zero-based; the popup closes after the call.
                onDateSetListener.onDateSet(customDatePicker, customDatePicker.getYear(), customDatePicker.getMonth(), customDatePicker.getDayOfMonth());
                DatePickerPopup.this.dismiss();
            }
        });
        // A tap that reaches root_layout closes the popup without reporting a date.
        this.getContentView().findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DatePickerPopup.this.dismiss();
            }
        });
    }
}
