package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The birthday picker of the edit-info pages.
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
