package org.velreren.basecore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * The app's message dialog (layout customdialog): a title, a message or a custom view, and up to
 * two buttons. A button with a listener calls only the listener (which dismisses the dialog when it
 * wants to); a button without one dismisses the dialog. Without setShowTwoButtons(true) only one
 * button shows, the positive one when it has text. create() and show() both show the dialog.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Activity activity, int themeId) {
        super(activity, themeId);
    }

    /**
     * Builder for the dialog; B and D let {@link AlertDialogBuilder.Builder} return its own types.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B, D>, D extends CommonDialog> {
        protected final Activity activity;
        String title;
        String message;
        View customView;
        String positiveText;
        String negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        int positiveTextColor;
        int negativeTextColor;
        boolean showTwoButtons;
        boolean cancelable = true;
        boolean backCancelable = true;
        boolean canceledOnTouchOutside = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public B setTitle(String title) {
            this.title = title;
            return (B) this;
        }

        public B setTitle(@StringRes int title) {
            return setTitle(activity.getString(title));
        }

        public B setMessage(String message) {
            this.message = message;
            return (B) this;
        }

        public B setView(View view) {
            this.customView = view;
            return (B) this;
        }

        public B setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return (B) this;
        }

        public B setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(activity.getString(text), listener);
        }

        public B setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return (B) this;
        }

        public B setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(activity.getString(text), listener);
        }

        public B setPositiveButtonTextColor(int color) {
            this.positiveTextColor = color;
            return (B) this;
        }

        public B setNegativeButtonTextColor(int color) {
            this.negativeTextColor = color;
            return (B) this;
        }

        public B setShowTwoButtons(boolean showTwoButtons) {
            this.showTwoButtons = showTwoButtons;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        /**
         * False: the back key does not close the dialog.
         */
        public B setBackCancelable(Boolean backCancelable) {
            this.backCancelable = backCancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        protected D newDialog(Activity activity, int themeId) {
            return (D) new CommonDialog(activity, themeId);
        }

        private void bindButton(final D dialog, Button button, String text, int color,
                                final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            if (color != 0) {
                button.setTextColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }

        public D create() {
            final D dialog = newDialog(activity, R.style.custom_dialog_style);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.customdialog, null);
            TextView tvTitle = (TextView) contentView.findViewById(R.id.title);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            TextView tvMessage = (TextView) contentView.findViewById(R.id.message);
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
            } else if (customView != null) {
                LinearLayout llContent = (LinearLayout) contentView.findViewById(R.id.ll_content);
                llContent.removeAllViews();
                llContent.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            Button btnConfirm = (Button) contentView.findViewById(R.id.confirm_btn);
            Button btnCancel = (Button) contentView.findViewById(R.id.cancel_btn);
            boolean showPositive = positiveText != null;
            boolean showNegative = negativeText != null && (showTwoButtons || !showPositive);
            if (showPositive) {
                bindButton(dialog, btnConfirm, positiveText, positiveTextColor, positiveListener, DialogInterface.BUTTON_POSITIVE);
            } else {
                btnConfirm.setVisibility(View.GONE);
            }
            if (showNegative) {
                bindButton(dialog, btnCancel, negativeText, negativeTextColor, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            } else {
                btnCancel.setVisibility(View.GONE);
            }
            if (!showPositive || !showNegative) {
                contentView.findViewById(R.id.second_line).setVisibility(View.GONE);
            }
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable && backCancelable);
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            if (!backCancelable) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }
            dialog.show();
            return dialog;
        }

        public D show() {
            return create();
        }
    }
}
