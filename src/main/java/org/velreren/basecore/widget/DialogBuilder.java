/*
 * Collects dialog settings through chained setters and turns them into a dialog that is already
 * showing when create() returns it. create() inflates the customdialog layout and fills in the
 * title and either the message or a supplied view. It decides which of the three buttons to show
 * from which button texts are non-null, and wires each shown button to its listener followed by
 * dismiss. Numeric and color settings use sentinel values (-1, zero, UNSET_COLOR) that keep the
 * layout or theme default. create() shows the dialog before setting its content view, so the
 * top-margin changes that depend on the attached view run after that step.
 */
package org.velreren.basecore.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.widget.R;

public class DialogBuilder {
    // Default button text color; a different value means a custom color was set
    static final int UNSET_COLOR = Color.parseColor("#0abe06");
    Activity activity;
    String title;
    String message;
    String positiveText;
    DialogInterface.OnClickListener positiveListener;
    /**
     * Only takes effect when greater than zero. In that case height is also applied to the content
     * area, even when it is still 0.
     */
    int width;
    String neutralText;
    String negativeText;
    int height;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener neutralListener;
    int positiveTextColor = UNSET_COLOR;
    /**
     * Replaces every child of ll_content, but only when message is empty.
     */
    View customView;
    int negativeTextColor = UNSET_COLOR;
    int neutralTextColor = UNSET_COLOR;
    /**
     * The default of -1 means unset. Any positive value picks the alternate dialog style, pushes
     * the content view down by that many pixels, and gives the confirm button a different
     * background.
     */
    int topMargin = -1;
    boolean neutralBold = false;
    boolean notCancelable = false;
    /**
     * The default of -1 keeps the theme's gravity, because CustomDialog applies only values above
     * zero.
     */
    int gravity = -1;
    /**
     * Overwritten on every create() call with the newly inflated layout, so it refers to the most
     * recently built dialog.
     */
    View contentView;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnDismissListener dismissListener;
    /**
     * Applied to the dialog window's dim amount on each create(); 0.5 is the default.
     */
    float dimAmount = 0.5f;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The resource is resolved to text immediately through the activity, so a later locale change
     * does not affect a builder that has already been configured.
     */
    public DialogBuilder setPositiveButton(@StringRes int strResId, DialogInterface.OnClickListener listener) {
        this.positiveText = activity.getText(strResId).toString();
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(String positiveBtnText, DialogInterface.OnClickListener listener) {
        this.positiveText = positiveBtnText;
        this.positiveListener = listener;
        return this;
    }

    boolean positiveBold = false;

    public DialogBuilder setPositiveBold(boolean positiveBold) {
        this.positiveBold = positiveBold;
        return this;
    }

    /**
     * Has no setter in this class; create() bolds the cancel button only when this is true.
     */
    boolean negativeBold = false;

    /**
     * Each call inflates a new layout and creates a new CustomDialog from the builder's current
     * settings, so the same builder can produce several separate dialogs.
     */
    public CustomDialog create() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int dialogStyle = R.style.custom_dialog_style;
        if (topMargin > 0) {
            dialogStyle = R.style.age_select_dialog_style;
        }
        final CustomDialog myDialog = new CustomDialog(activity, dialogStyle, gravity);
        contentView = inflater.inflate(R.layout.customdialog, null);
        // The dim amount is set on the window here, before the dialog is shown.
        myDialog.getWindow().setDimAmount(dimAmount);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.getPaint().setFakeBoldText(true);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        Button btnConfirm = (Button) contentView.findViewById(R.id.confirm_btn);
        final Button btnCancel = (Button) contentView.findViewById(R.id.cancel_btn);
        final Button btnNeutral = (Button) contentView.findViewById(R.id.neutral_btn);
        final LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
        LinearLayout llBasicLayout = (LinearLayout) contentView.findViewById(R.id.layout);

        // Sets both the outer layout and the content area to the given width. It also sets the
        // content height and zeroes the content's vertical margins, although
        // adjustContentTopMargin can later replace that zero top margin.
        if (width > 0) {
            FrameLayout.LayoutParams basicLayoutParams = (FrameLayout.LayoutParams) llBasicLayout.getLayoutParams();
            basicLayoutParams.width = width;
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) llContent.getLayoutParams();
            contentLayoutParams.width = width;
            contentLayoutParams.height = height;
            contentLayoutParams.bottomMargin = 0;
            contentLayoutParams.topMargin = 0;
        }

        if (positiveBold) {
            btnConfirm.getPaint().setFakeBoldText(true);
        }
        if (negativeBold) {
            btnCancel.getPaint().setFakeBoldText(true);
        }
        if (neutralBold) {
            btnNeutral.getPaint().setFakeBoldText(true);
        }
        if (positiveTextColor != UNSET_COLOR) {
            btnConfirm.setTextColor(positiveTextColor);
        }
        if (negativeTextColor != UNSET_COLOR) {
            btnCancel.setTextColor(negativeTextColor);
        }
        if (neutralTextColor != UNSET_COLOR) {
            btnNeutral.setTextColor(neutralTextColor);
        }

        // The neutral button is only shown when all three buttons have text
        if (neutralText == null || positiveText == null || negativeText == null) {
            btnNeutral.setVisibility(View.GONE);
            contentView.findViewById(R.id.single_line).setVisibility(View.GONE);
        } else {
            btnNeutral.setText(neutralText);
            // The listener receives the dialog and the BUTTON_NEUTRAL constant, then the dialog is
            // dismissed. This means the listener runs while the dialog is still showing, before
            // any dismiss listener fires.
            if (neutralListener != null) {
                btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        neutralListener.onClick(myDialog, DialogInterface.BUTTON_NEUTRAL);
                        myDialog.dismiss();
                    }
                });
            } else {
                btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        }

        if (positiveText != null) {
            btnConfirm.setText(positiveText);
            if (positiveListener != null) {
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(myDialog, DialogInterface.BUTTON_POSITIVE);
                        myDialog.dismiss();
                    }
                });
            } else {
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        } else {
            // If only a negative text is set, the confirm button and the divider between the
            // buttons are hidden, and cancel gets the single-button background.
            btnConfirm.setVisibility(View.GONE);
            contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
            btnCancel.setBackgroundResource(R.drawable.single_btn_select);
        }

        if (negativeText != null) {
            btnCancel.setText(negativeText);
            if (negativeListener != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(myDialog, DialogInterface.BUTTON_NEGATIVE);
                        myDialog.dismiss();
                    }
                });
            } else {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
            }
        } else {
            // Mirrors the branch above. If both texts are null, both buttons are hidden and only
            // the title and content remain.
            btnCancel.setVisibility(View.GONE);
            contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
            btnConfirm.setBackgroundResource(R.drawable.single_btn_select);
        }

        final TextView tvMessage = (TextView) contentView.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            // Shrink the text once laid out if the message wraps to several lines
            tvMessage.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (tvMessage.getLineCount() > 1) {
                            tvMessage.setTextSize(15.0f);
                            // Posted again so that the line count is read after the smaller text
                            // has been laid out. If the message still wraps, the line spacing is
                            // widened to 1.2 times.
                            tvMessage.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (tvMessage.getLineCount() > 1) {
                                        tvMessage.setLineSpacing(0, 1.2f);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure in the resize step is printed and ignored, so the dialog
                        // keeps showing the message at its original size.
                        e.printStackTrace();
                    }
                }
            });

        } else if (customView != null) {
            // Only reached when there is no message, so a supplied message always takes priority
            // over customView.
            llContent.removeAllViews();
            llContent.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (notCancelable) {
            myDialog.setCancelable(false);
        }

        if (cancelListener != null) {
            myDialog.setOnCancelListener(cancelListener);
        }

        if (dismissListener != null) {
            myDialog.setOnDismissListener(dismissListener);
        }

        // Runs after the width block, so when both a title and a message are present it replaces
        // the zero top margin that block set.
        adjustContentTopMargin(title, message, llContent);
        myDialog.show();
        // The inflated view has no layout params until setContentView attaches it to the window's
        // content frame. The block below depends on that, so this order must be kept.
        myDialog.setContentView(contentView);

        if (topMargin > 0) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            params.topMargin = topMargin;
            Button btn = (Button) contentView.findViewById(R.id.confirm_btn);
            // Runs after the single-button background choice above, so with a positive topMargin
            // this background replaces single_btn_select on the confirm button.
            btn.setBackgroundResource(R.drawable.custom_dialog_right_btn_select_rect);
        }

        return myDialog;
    }

    /**
     * Adds the gap only when both a title and a message are shown. The density is truncated to an
     * int first: at density 2.75 the margin is 14 × 2 = 28 px, and at 0.75 it becomes 0.
     */
    void adjustContentTopMargin(String title, String message, LinearLayout llContent) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) llContent.getLayoutParams();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int density = (int) dm.density;
            lParams.topMargin = 14 * density;
            llContent.setLayoutParams(lParams);
        }
    }

    public DialogBuilder setNegativeButton(@StringRes int btnResId, DialogInterface.OnClickListener listener) {
        this.negativeText = activity.getText(btnResId).toString();
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(String btnTxt, DialogInterface.OnClickListener listener) {
        this.negativeText = btnTxt;
        this.negativeListener = listener;
        return this;
    }
}
