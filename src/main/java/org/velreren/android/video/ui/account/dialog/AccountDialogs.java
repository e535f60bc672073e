/*
 * Builds and shows the modal dialogs of the account screens, then mostly sends a page pingback for
 * each one. Most methods use CommonDialog.Builder. The choice, password, verification and insecure
 * dialogs instead inflate a layout into a plain Dialog styled psdk_Theme_dialog. The common
 * pattern is: replace a blank message with the sign-in-failed string, have each button dismiss the
 * dialog and then call an optional listener, disable touch-outside cancel, and send the
 * "psprt_pop" page pingback after show(). The register and logout protocol dialogs both go through
 * one private builder that loads a web page into the layout. The methods at the end only forward
 * to the ones above under other names.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.support.ConfigProvider;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;
import com.iqiyi.passportsdk.thirdparty.ProtocolWebView;
import com.velreren.video.wxapi.WXEntryActivity;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.LoginRegisterNavigator;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.AccountActions;
import org.velreren.basecore.widget.CommonDialog;

/**
 * Has no fields and keeps no state between calls. Every method is static, and each call creates
 * and shows a new dialog that is independent of any dialog already on screen.
 */
public class AccountDialogs {

    /**
     * Shows a cancel/confirm pair and returns the shown dialog, so the caller can dismiss it
     * later. message must be non-null, because toString() is called on it before the blank check.
     * For example, a call with "Retry?", "No", l1, "Yes", l2 gives a dialog where tapping Yes
     * closes it and then runs l2.onClick(null).
     */
    public static Dialog buildConfirmDialog(final Activity activity, 
        CharSequence message, String negativeButtonText,
        final View.OnClickListener negativeListener,
        String positiveButtonText,
        final View.OnClickListener positiveListener){

        //判空
        if(ConfigProvider.isBlank(message.toString())) {
            // A blank message would leave the dialog body empty, so the sign-in-failed resource
            // string is used instead. Most of the single-message methods below apply the same
            // fallback.
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        //dialog的构建
        CommonDialog.Builder builder = new CommonDialog.Builder(activity).
                setMessage(message.toString());

        //两个点击事件的处理
        CommonDialog dialog = builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the callback runs, so the listener may open
                // another dialog or finish the activity while this one is already closing.
                dialog.dismiss();
                if(negativeListener!=null){
                    // A DialogInterface click has no View, so the listener receives null.
                    // Listeners passed to this method must not dereference their argument.
                    negativeListener.onClick(null);
                }
            }
        }).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(positiveListener!=null){
                    positiveListener.onClick(null);
                }
            }
        }).setShowTwoButtons(true).
                show();
        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);

        // Sent only after show() has returned. If building or showing throws, no pingback is
        // recorded.
        PassportPingback.sendPagePingback("psprt_pop");
        // The dialog is returned already showing; the caller does not need to call show() again.
        return dialog;
    }

    /**
     * The negative button only dismisses and never calls listener. listener belongs to the
     * positive button, which exists only when showPositive is true, so with showPositive false
     * listener can never fire. This method sends no pingback, unlike buildConfirmDialog.
     */
    public static Dialog showOptionalButtonDialog(final Activity activity, String title, String msg, String negativeText, String positiveText, final View.OnClickListener listener, boolean showPositive) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(title).setMessage(msg)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // setShowTwoButtons(true) is set only in this branch, so the builder keeps its
        // single-button form when the positive button is left out.
        if (showPositive) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }
            }).setShowTwoButtons(true);
        }
        // Touch-outside cancel is turned off on the CommonDialog that show() returns.
        // setCancelable is not touched, so the back-key behaviour stays whatever CommonDialog has
        // by default.
        CommonDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns null, without showing anything or sending a pingback, when activity is null or
     * finishing, so callers must check the result. Otherwise the dialog body is the inflated guide
     * layout, not a text message. It has fixed cancel and open buttons, and each listener runs
     * after dismissal with null as its View.
     */
    public static Dialog buildFingerprintGuideDialog(AccountBaseActivity activity, 
        final View.OnClickListener cancelListener,
        final View.OnClickListener openListener){
        Dialog dialog = null;
        // A dialog window cannot be attached to a null or finishing activity, so the whole build
        // and the pingback are skipped in that case.
        if(activity != null && !activity.isFinishing()) {
            // The layout is inflated with a null root, so layout params declared on its root
            // element are not applied from a parent; CommonDialog places the view itself.
            View contentView = LayoutInflater.from(activity).inflate(
                    R.layout.psdk_dialog_finger_register_guide, null);

            String negativeButtonText = activity.getString(
                            R.string.psdk_btn_cancel);
            String positiveButtonText = activity.getString(
                    R.string.psdk_btn_open);

            //dialog的构建
            CommonDialog.Builder builder = new CommonDialog.Builder(
                    activity).setView(contentView);
            //两个点击事件的处理
            dialog = builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(null);
                    }
                }
            }).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (openListener != null) {
                        openListener.onClick(null);
                    }
                }
            }).setShowTwoButtons(true).show();
            //有效位置的过滤
            dialog.setCanceledOnTouchOutside(false);
            // This pingback sits inside the guard, so it is sent only when the dialog was actually
            // shown.
            PassportPingback.sendPagePingback("psprt_pop");
        }
        return dialog;
    }

    /**
     * Shows a cancel/OK message dialog in which seat tags all three seat pingbacks. Nothing
     * happens, not even the first seat pingback, when activity is null or finishing. Two page
     * pingbacks result from one call: "psprt_pop" from buildConfirmDialog and
     * "accguard_unprodevlogin" after it.
     */
    public static void showUnproductDeviceLoginDialog(
            final Activity activity,
            final CharSequence message,
            final String seat){
        // This negated form is the same guard as in buildFingerprintGuideDialog: a null or
        // finishing activity returns early.
        if (!(activity != null && !activity.isFinishing())){
            return;
        }
        // Sent before the dialog is built, so it is recorded even if building fails.
        PassportPingback.sendSeatPingback("psprt_P00908", seat);
        buildConfirmDialog(activity,
                message,
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendSeatPingback("accguard_unprodevlogin_cancel", seat);
                        // Cancel closes the host activity only when it is a WXEntryActivity. Any
                        // other host stays open, with only the dialog dismissed.
                        if (activity instanceof WXEntryActivity) {
                            activity.finish();
                        }
                    }
                },
                activity.getString(R.string.psdk_btn_OK),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendSeatPingback("accguard_unprodevlogin_ok", seat);
                        // The login tag is set before any navigation, whichever branch is taken
                        // below, and also when no branch matches.
                        LoginState.getInstance().setLoginTag("accguard_unprodevlogin_QR");
                        // Dispatches by host type. PhoneAccountActivity switches in place to the
                        // QR login page, using the enum ordinal. LiteAccountActivity and
                        // WXEntryActivity start the phone account screen with 11, false and -1,
                        // then finish themselves. InterflowActivity jumps with 11 and null. Any
                        // other activity gets only the pingback and the login tag.
                        if(activity instanceof PhoneAccountActivity){
                            ((PhoneAccountActivity) activity).switchToPage(PhoneAccountActivity.PageId.LOGIN_QR_CODE.ordinal());
                        }else if(activity instanceof LiteAccountActivity || activity instanceof  WXEntryActivity) {
                            // The phone account screen is started before finish(), so the launch
                            // uses an activity that is still live.
                            AccountActions.startPhoneAccount(activity, 11, false, -1);
                            activity.finish();
                        }else if(activity instanceof InterflowActivity){
                            ((InterflowActivity) activity).jumpToPhoneAccount(11, null);
                        }
                    }
                });
        // buildConfirmDialog has already sent "psprt_pop" by this point, so this is the second
        // page pingback of the call.
        PassportPingback.sendPagePingback("accguard_unprodevlogin");
    }

    /**
     * Shows a single OK button that only dismisses the dialog. The caller reacts through
     * dismissListener, which Android calls on any dismissal, including the OK tap.
     */
    public static void showMessageDialog(Activity activity, String message, DialogInterface.OnDismissListener dismissListener){
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        //dialog的构建
        CommonDialog dialog = new CommonDialog.Builder(activity).
                setMessage(message).
                setPositiveButton(R.string.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                show();
        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);
        //显示监听设置
        dialog.setOnDismissListener(dismissListener);
        // The dismiss listener was attached right after show(). Clicks are handled on the main
        // thread only after this method returns, so no tap can close the dialog before the
        // listener is set.
        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * 有标题的消息体框：一个确定按钮
     */
    public static void showTitledMessageDialog(Activity activity, String title, String message, DialogInterface.OnDismissListener dismissListener){
        // Only message is blank-checked; title is passed to the builder exactly as given.
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        //dialog的构建
        CommonDialog dialog = new CommonDialog.Builder(activity).
                setTitle(title).
                setMessage(message).
                setPositiveButton(R.string.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                show();
        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);
        //显示监听设置
        dialog.setOnDismissListener(dismissListener);
        // Sends the same "psprt_pop" page pingback as the untitled variant.
        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * Like showMessageDialog, but the single button shows caller text and has a click listener
     * instead of a dismiss listener. listener is tied to the button tap alone, so any other way
     * the dialog closes does not call it; it receives null as its View.
     */
    public static void showMessageWithAction(Activity activity, String message, String okText, final View.OnClickListener listener){
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        //dialog的构建
        CommonDialog dialog = new CommonDialog.Builder(activity).
                setMessage(message).
                setPositiveButton(okText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(listener!=null){
                                    listener.onClick(null);
                                }
                            }
                        }).
                show();
        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);

        // No dismiss listener is set here, so a caller learns about the close only through the
        // button listener.
        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * 文字提示+两个按钮+取消按钮
     */
    public static void showChoiceDialog(final Activity activity, String title, String okText1, final View.OnClickListener listener1,
                                        String okText2, final View.OnClickListener listener2){
        // Builds a plain Dialog from an inflated layout instead of CommonDialog. The buttons are
        // TextViews with View listeners, so each callback receives the tapped view rather than
        // null.
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.psdk_confirm_dialog_choice, null);
        TextView content = (TextView)view.findViewById(R.id.tv_text);
        TextView btn1 = (TextView)view.findViewById(R.id.tv_btn1);
        TextView btn2 = (TextView)view.findViewById(R.id.tv_btn2);
        TextView btn3 = (TextView)view.findViewById(R.id.tv_btn3);
        TextView btn4 = (TextView)view.findViewById(R.id.tv_btn4);
        View divider3 = view.findViewById(R.id.v_divider3);
        // The layout has four button slots. The third button and its divider are hidden, which
        // leaves two caller choices and a fixed cancel button.
        btn3.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);

        // title is the body text of this dialog, so it takes the sign-in-failed fallback that
        // message takes elsewhere.
        if(ConfigProvider.isBlank(title)) {
            title = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        content.setText(title);
        btn1.setText(okText1);
        btn2.setText(okText2);
        // btn4 is always the cancel button; its text comes from resources and its click only
        // dismisses.
        btn4.setText(activity.getString(R.string.psdk_btn_cancel));

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before listener1, so the listener runs with this dialog already
                // closing.
                dialog.dismiss();
                if(listener1!=null){
                    listener1.onClick(v);
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener2!=null){
                    listener2.onClick(v);
                }
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel has no callback. A caller that must react to the choice being abandoned
                // gets no signal from this button.
                dialog.dismiss();
            }
        });

        // Clears the window title; the text is shown through the content TextView instead.
        dialog.setTitle(null);
        // Touch outside does not close the dialog. setCancelable is left at the Android default of
        // true, so the back key still cancels it, and that path runs no listener.
        dialog.setCanceledOnTouchOutside(false);
        // The content view must be set before show(), or the dialog would appear without the
        // inflated layout.
        dialog.setContentView(view);
        dialog.show();

        // The pingback follows show() directly, so it records the dialog once per call.
        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * Shows three caller-defined choices, all visible, with no built-in cancel button. Each button
     * dismisses and then calls its own listener with the tapped view. The back key can still
     * cancel the dialog without calling any listener, since cancelable stays true.
     */
    public static void showPasswordChoiceDialog(final Activity activity, String title, String okText1, final View.OnClickListener listener1,
                                        String okText2, final View.OnClickListener listener2, String okText3, final View.OnClickListener listener3){
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.psdk_confirm_dialog_pwd, null);
        TextView content = (TextView)view.findViewById(R.id.tv_text);
        TextView btn1 = (TextView)view.findViewById(R.id.tv_btn1);
        TextView btn2 = (TextView)view.findViewById(R.id.tv_btn2);
        TextView btn3 = (TextView)view.findViewById(R.id.tv_btn3);

        // The same blank fallback as showChoiceDialog, applied to the body text.
        if(ConfigProvider.isBlank(title)) {
            title = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        content.setText(title);
        btn1.setText(okText1);
        btn2.setText(okText2);
        btn3.setText(okText3);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener1!=null){
                    listener1.onClick(v);
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener2!=null){
                    listener2.onClick(v);
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener3!=null){
                    listener3.onClick(v);
                }
            }
        });

        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * When supportMobile is false, btn3 and its divider are hidden, so listener3 cannot be reached. This
     * dialog sends "new_account" as its page pingback instead of "psprt_pop".
     */
    public static void showVerificationChoiceDialog(final Activity activity, String title, String okText1, final View.OnClickListener listener1,
                                                    String okText2, final View.OnClickListener listener2, String okText3, final View.OnClickListener listener3, boolean supportMobile, String okText4, final View.OnClickListener listener4){
        // Shows four caller-defined choices. The first three send a seat pingback in the
        // "new_account" block before their listener runs; the fourth sends none.
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.psdk_confirm_dialog_verification, null);
        TextView content = (TextView)view.findViewById(R.id.tv_text);
        TextView btn1 = (TextView)view.findViewById(R.id.tv_btn1);
        TextView btn2 = (TextView)view.findViewById(R.id.tv_btn2);
        TextView btn3 = (TextView)view.findViewById(R.id.tv_btn3);
        TextView btn4 = (TextView)view.findViewById(R.id.tv_btn4);
        View divider3 = view.findViewById(R.id.v_divider3);
        // title is the body text here as well, with the same sign-in-failed fallback.
        if(ConfigProvider.isBlank(title)) {
            title = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        content.setText(title);
        btn1.setText(okText1);
        btn2.setText(okText2);
        btn3.setText(okText3);
        btn4.setText(okText4);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The seat pingback is sent after dismissal but before listener1, so it is
                // recorded even if the listener throws.
                PassportPingback.sendSeatPingback("bind_account", "new_account");
                if(listener1!=null){
                    listener1.onClick(v);
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PassportPingback.sendSeatPingback("login_account", "new_account");
                if(listener2!=null){
                    listener2.onClick(v);
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PassportPingback.sendSeatPingback("register_account", "new_account");
                if(listener3!=null){
                    listener3.onClick(v);
                }
            }
        });

        // Visibility is decided after the listeners are wired. Order does not matter here, because
        // the dialog is not shown until further below.
        if (!supportMobile){
            divider3.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        }

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener4 != null) {
                    listener4.onClick(v);
                }
            }
        });

        dialog.setTitle(null);
        // Touch-outside cancel is off, but cancelable is left true, so the back key can close the
        // dialog without any pingback or listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
        PassportPingback.sendPagePingback("new_account");
    }

    /**
     * Same as showMessageWithCode with no dismiss listener, so the caller is not told when the
     * dialog closes.
     */
    public static void showSimpleMessage(Activity activity, String message, final String eventCode, final String block){
        showMessageWithCode(activity, message, eventCode, block, null);
    }

    /**
     * 弹出带错误码的一般提示
     */
    public static void showMessageWithCode(Activity activity, String message, final String eventCode, final String block, DialogInterface.OnDismissListener dismissListener){
        // The fallback runs before the code is appended, so a blank message still carries the
        // code.
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        // For example, message "Login failed" with eventCode "A1" becomes "Login failed(A1)". With
        // a blank message, the fallback string gets the suffix. A null eventCode leaves the
        // message unchanged.
        if (eventCode != null){
            message += "(" + eventCode + ")";
        }
        CommonDialog dialog = new CommonDialog.Builder(activity).
                setMessage(message).
                setPositiveButton(R.string.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The click pingback depends on eventCode. null sends none.
                                // "P00117" sends a seat pingback under "al_ronpwd". Any other code
                                // sends an event pingback with block, the code and "1/1". equals
                                // is called only after the null check, so it cannot meet a null
                                // receiver.
                                if (eventCode != null){
                                    if(eventCode.equals("P00117")){
                                        PassportPingback.sendSeatPingback("psprt_ok", "al_ronpwd");
                                    }else{
                                        PassportPingback.sendEventPingback(block, eventCode, "1/1");
                                    }
                                }
                                // Here dismissal comes after the pingback. There is no click
                                // listener, so callers react through dismissListener.
                                dialog.dismiss();
                            }
                        }).
                show();
        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);
        // A null dismissListener is accepted by Dialog and leaves no listener attached.
        dialog.setOnDismissListener(dismissListener);
        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * 不安全登录Dialog
     */
    public static void showInsecureDialog(final Activity activity, String title, String message, String okText1, final View.OnClickListener listener1,
                                          String okText2, final View.OnClickListener listener2){
        // Shows a separate title view next to the body. Unlike the other layout dialogs,
        // setCancelable(false) also blocks the back key, so only the two buttons close it.
        final Dialog dialog = new Dialog(activity, R.style.psdk_Theme_dialog);
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.psdk_confirm_dialog_insecure, null);
        TextView titleView = (TextView)view.findViewById(R.id.tv_title);
        TextView content = (TextView)view.findViewById(R.id.tv_text);
        TextView btn1 = (TextView)view.findViewById(R.id.tv_btn1);
        TextView btn2 = (TextView)view.findViewById(R.id.tv_btn2);

        // Only message takes the fallback; title goes to its view as given, blank or not.
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        titleView.setText(title);
        content.setText(message);
        btn1.setText(okText1);
        btn2.setText(okText2);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the listener, so the listener runs with this dialog
                // already closing.
                dialog.dismiss();
                if(listener1!=null){
                    listener1.onClick(v);
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener2!=null){
                    listener2.onClick(v);
                }
            }
        });

        dialog.setTitle(null);
        // With back-key cancel disabled, either button still closes the dialog even when its
        // listener is null, so the dialog can always be left.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();

        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * 注册提示框
     */
    public static void showRegisterDialog(final AccountBaseActivity activity){
        // Logs first, then defers to the register confirm dialog, whose agree action sends the
        // activity to registration through the LoginRegisterNavigator singleton.
        LogBuffer.log("ConfirmDialog---->", "show register dialog");
        showRegisterConfirmDialog(activity, new View.OnClickListener(){
            public void onClick(View v) {
                // activity is captured as final so the anonymous listener can use it after the
                // dialog is dismissed.
                LoginRegisterNavigator.getInstance().navigateToRegister(activity);
            }
        });
    }

    /**
     * 注册确认框
     */
    public static void showRegisterConfirmDialog(final AccountBaseActivity activity, View.OnClickListener agreeListener){
        // No callback is given for "not agree", so that button only dismisses. agreeListener runs on
        // "agree".
        showRegisterProtocolDialog(activity, null,agreeListener);
    }

    /**
     * Shared by the register and logout dialogs. It shows a title, a ProtocolWebView loading
     * webViewUrl, an HTML tips line and a not-agree/agree pair. It does nothing when activity is
     * null or finishing. The dialog is not returned and no page pingback is sent.
     */
    private static void showProtocolDialog(final AccountBaseActivity activity,
                                          String dialogTitle, String webViewUrl, String tips,
                                          final View.OnClickListener disagreeListener, final View.OnClickListener agreeListener){
        if(activity != null && !activity.isFinishing()) {
            View contentView = LayoutInflater.from(activity).inflate(
                    R.layout.psdk_protocol_common_layout, null);
            String negativeButtonText = activity.getString(
                    R.string.psdk_not_agree);
            String positiveButtonText = activity.getString(
                    R.string.psdk_agree);
            // The title view is filled with whatever dialogTitle the caller passed, without a
            // blank check.
            TextView protocolTitle = (TextView) contentView.findViewById(R.id.psdk_protocl_title);
            protocolTitle.setText(dialogTitle);
            ProtocolWebView webView = (ProtocolWebView)contentView
                    .findViewById(R.id.psdk_protocl_webview);

            // The URL comes from callers' string resources. The load starts before the dialog is
            // shown, so the page may already be loading when it appears.
            webView.loadUrl(webViewUrl);
            TextView secondTipsTextView = (TextView) contentView.findViewById(R.id.psdk_tv_bottom_tips);
            // The text color comes from the SDK callback registry and may be empty.
            String textColor = PassportSdk.getCallbackRegistry().getTextColorPrimary();
            // An empty color string falls back to "#0bbe06"; any other value goes straight to
            // Color.parseColor. For example, "" gives #0bbe06 and "#ff0000" gives red. A non-empty
            // value that parseColor cannot read throws IllegalArgumentException before the dialog
            // is built.
            ConfigProvider.setHtmlText(secondTipsTextView, tips, Color.parseColor(TextUtils.isEmpty(textColor)? "#0bbe06" : textColor));
            //dialog的构建
            CommonDialog.Builder builder = new CommonDialog.Builder(
                    activity).setView(contentView);
            //两个点击事件的处理
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both protocol buttons dismiss first; a null listener on either one
                            // means the button only closes the dialog.
                            dialog.dismiss();
                            if (disagreeListener != null) {
                                disagreeListener.onClick(null);
                            }
                        }
                    }).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (agreeListener != null) {
                                agreeListener.onClick(null);
                            }
                        }
                    }).setShowTwoButtons(true)
                    .show().setCanceledOnTouchOutside(false);

        }
    }

    /**
     * 带选择按钮的对话框
     */
    public static Dialog buildTwoButtonDialog(Activity activity, String title, String message, String negativeButtonText,
                                                        final View.OnClickListener negativeListener, String positiveButtonText,
                                                        final View.OnClickListener positiveListener) {

        //dialog的构建
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        // Unlike buildConfirmDialog, neither title nor message is blank-checked and no pingback is
        // sent. Both listeners receive null as their View.
        builder.setTitle(title).setMessage(message).
                setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(null);
                        }
                    }
                });
        builder.setPositiveButton(positiveButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(null);
                        }
                    }
                }).setShowTwoButtons(true);
        // show() returns the same dialog that is handed back below, so callers can dismiss it
        // themselves.
        CommonDialog dialog = builder.show();

        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * 弹出的消息提示，只有确定按钮，不发送pingback
     */
    public static void showMessageDialogSilently(Activity activity, String message, DialogInterface.OnDismissListener dismissListener){
        // Uses the same fallback, single OK button and dismiss listener as showMessageDialog.
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        //dialog的构建
        CommonDialog dialog = new CommonDialog.Builder(activity).
                setMessage(message).
                setPositiveButton(R.string.psdk_btn_OK,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The OK tap only dismisses; any reaction belongs in
                                // dismissListener, which is attached once show() has returned.
                                dialog.dismiss();
                            }
                        }).
                show();
        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);
        //显示监听设置
        dialog.setOnDismissListener(dismissListener);
    }

    /**
     * 不可消失的消息提示框
     * @param okText 确定按钮的文案
     */
    public static void showNonCancelableDialog(Activity activity, String message, String okText, final View.OnClickListener listener){
        // The blank fallback applies here as well; okText is used as given.
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        //dialog的构建
        CommonDialog.Builder builder = new CommonDialog.Builder(activity).
                setMessage(message).
                setPositiveButton(okText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissal comes before the listener, which receives null as its
                                // View.
                                dialog.dismiss();
                                if(listener != null) {
                                    listener.onClick(null);
                                }
                            }
                        });
        CommonDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        // With cancel disabled, the back key cannot close the dialog through the normal cancel
        // path.
        dialog.setCancelable(false);
        // The key listener consumes every key, back included, before the dialog's own key handling
        // sees it. The OK button is therefore the only way out.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Sent once, after the dialog is fully set up and showing.
        PassportPingback.sendPagePingback("psprt_pop");
    }

    /**
     * 登出确认框
     */
    public static void showLogoutProtocolDialog(AccountBaseActivity activity,
                                                   final View.OnClickListener agreeListener){
        // No "not agree" callback is passed, so disagreeing only dismisses. agreeListener runs on "agree".
        showProtocolDialog(activity, activity.getString(R.string.psdk_logout_protocol_text),
                activity.getString(R.string.psdk_logout_protocol),
                activity.getString(R.string.psdk_logout_dialog_tips_protocol),
                null, agreeListener);
    }

    /**
    * 注册确认框
     */
    public static void showRegisterProtocolDialog(final AccountBaseActivity activity,
            final View.OnClickListener disagreeListener, final View.OnClickListener agreeListener){

        // The stored slide token is cleared before the dialog is shown. It is cleared even when
        // showProtocolDialog then skips the dialog for a finishing activity.
        PassportManager.getInstance().setSlideToken(null);

        // activity.getString runs here, before showProtocolDialog's own null check, so activity
        // must be non-null when this method is called.
        showProtocolDialog(activity, activity.getString(R.string.psdk_rigister_protocol_and_private),
                activity.getString(R.string.psdk_register_protocol),
                activity.getString(R.string.psdk_register_protocol_tips),
                disagreeListener, agreeListener);

    }

    /**
     * 退出确认框
     */
    public static void showExitConfirmDialog(Activity activity, String message, DialogInterface.OnDismissListener dismissListener){
        // Shows a single button labelled with the psdk_multieditinfo_exit_y resource, which only
        // dismisses. The caller acts in dismissListener.
        if(ConfigProvider.isBlank(message)) {
            message = activity.getString(R.string.psdk_member_sign_in_failed);
        }
        //dialog的构建
        CommonDialog dialog = new CommonDialog.Builder(activity).
                setMessage(message).
                setPositiveButton(R.string.psdk_multieditinfo_exit_y,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).
                show();
        //有效位置的过滤
        dialog.setCanceledOnTouchOutside(false);
        //显示监听设置
        dialog.setOnDismissListener(dismissListener);
        // The same "psprt_pop" page pingback as the other message dialogs.
        PassportPingback.sendPagePingback("psprt_pop");
    }

    /*
     * The names below are the forms the callers use; each shows one of the dialogs above.
     */

    public static void showServerErrorDialog(Activity activity, String message, String eventCode, String block) {
        // No dismiss listener is passed; the code suffix and the click pingback follow eventCode
        // as in showMessageWithCode.
        showMessageWithCode(activity, message, eventCode, block, null);
    }

    /**
     * Identical to showServerErrorDialog.
     */
    public static void showErrorDialog(Activity activity, String message, String eventCode, String block) {
        showMessageWithCode(activity, message, eventCode, block, null);
    }

    /**
     * This overload has no code or block; it goes to the plain OK dialog with a dismiss listener.
     */
    public static void showErrorDialog(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        showMessageDialog(activity, message, dismissListener);
    }

    /**
     * A null eventCode gives no suffix, and the OK tap sends no event pingback, so block has no
     * effect on this path.
     */
    public static void showErrorMessage(Activity activity, String message, String block) {
        showMessageWithCode(activity, message, null, block, null);
    }

    /**
     * Same path as showErrorMessage: no code, no click pingback.
     */
    public static void showTipsDialog(Activity activity, String message, String block) {
        showMessageWithCode(activity, message, null, block, null);
    }

    /**
     * Returns the shown dialog from buildConfirmDialog unchanged; message must be non-null there.
     */
    public static Dialog showConfirmDialog(Activity activity, CharSequence message, String negativeButtonText,
            View.OnClickListener negativeListener, String positiveButtonText, View.OnClickListener positiveListener) {
        return buildConfirmDialog(activity, message, negativeButtonText, negativeListener, positiveButtonText, positiveListener);
    }

    /**
     * Same delegation and the same non-null message rule as showConfirmDialog.
     */
    public static Dialog showDialog(Activity activity, CharSequence message, String negativeButtonText,
            View.OnClickListener negativeListener, String positiveButtonText, View.OnClickListener positiveListener) {
        return buildConfirmDialog(activity, message, negativeButtonText, negativeListener, positiveButtonText, positiveListener);
    }

    /**
     * Same delegation again, without the title that buildTwoButtonDialog accepts.
     */
    public static Dialog showTwoButtonDialog(Activity activity, CharSequence message, String negativeButtonText,
            View.OnClickListener negativeListener, String positiveButtonText, View.OnClickListener positiveListener) {
        return buildConfirmDialog(activity, message, negativeButtonText, negativeListener, positiveButtonText, positiveListener);
    }

    public static Dialog createTwoButtonDialog(Activity activity, String title, String message, String negativeButtonText,
            View.OnClickListener negativeListener, String positiveButtonText, View.OnClickListener positiveListener) {
        // Keeps buildTwoButtonDialog's behaviour: no blank fallback and no pingback.
        return buildTwoButtonDialog(activity, title, message, negativeButtonText, negativeListener, positiveButtonText, positiveListener);
    }

    public static Dialog buildOptionalButtonDialog(Activity activity, String title, String msg, String negativeText,
            String positiveText, View.OnClickListener listener, boolean showPositive) {
        // Although named build, the target shows the dialog before returning it.
        return showOptionalButtonDialog(activity, title, msg, negativeText, positiveText, listener, showPositive);
    }

    public static void showThreeButtonDialog(Activity activity, String title, String okText1, View.OnClickListener listener1,
            String okText2, View.OnClickListener listener2, String okText3, View.OnClickListener listener3) {
        // Maps to the three-button password dialog, not to showChoiceDialog, so all three buttons
        // show and there is no built-in cancel.
        showPasswordChoiceDialog(activity, title, okText1, listener1, okText2, listener2, okText3, listener3);
    }

    public static void showVerificationDialog(Activity activity, String title, String okText1, View.OnClickListener listener1,
            String okText2, View.OnClickListener listener2, String okText3, View.OnClickListener listener3, boolean supportMobile,
            String okText4, View.OnClickListener listener4) {
        // Passes supportMobile through; when it is false the third button is hidden.
        showVerificationChoiceDialog(activity, title, okText1, listener1, okText2, listener2, okText3, listener3, supportMobile, okText4, listener4);
    }

    public static void buildChoiceDialog(Activity activity, String title, String okText1, View.OnClickListener listener1,
            String okText2, View.OnClickListener listener2, String okText3, View.OnClickListener listener3) {
        // Despite the name, this shows the three-button password dialog, the same as
        // showThreeButtonDialog.
        showPasswordChoiceDialog(activity, title, okText1, listener1, okText2, listener2, okText3, listener3);
    }

    public static void showAlert(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        // Plain OK dialog with the blank fallback and a dismiss listener.
        showMessageDialog(activity, message, dismissListener);
    }

    public static void showAlertDialog(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        // Same as showAlert; the overload below takes a listener instead of a message.
        showMessageDialog(activity, message, dismissListener);
    }

    /**
     * The phone number was refused: the OK button runs the listener (sending the code anyway).
     */
    public static void showAlertDialog(Activity activity, View.OnClickListener listener) {
        // The message comes from resources, so the blank fallback never applies.
        showMessageWithAction(activity, activity.getString(R.string.psdk_phone_my_account_phone_error), activity.getString(R.string.psdk_btn_OK), listener);
    }

    public static void showTipDialog(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        // Same target as showAlert.
        showMessageDialog(activity, message, dismissListener);
    }

    public static void showCompleteDialog(Activity activity, String message, DialogInterface.OnDismissListener dismissListener) {
        // Same target as showAlert.
        showMessageDialog(activity, message, dismissListener);
    }

    public static void showAlertWithTitle(Activity activity, String title, String message, DialogInterface.OnDismissListener dismissListener) {
        // Goes to the titled one-button dialog; only message takes the fallback.
        showTitledMessageDialog(activity, title, message, dismissListener);
    }

    public static void showResultDialog(Activity activity, String title, String message, DialogInterface.OnDismissListener dismissListener) {
        // Same as showAlertWithTitle.
        showTitledMessageDialog(activity, title, message, dismissListener);
    }

    public static void showOneButtonDialog(Activity activity, String message, String okText, View.OnClickListener listener) {
        // The button text is given by the caller, and listener runs only on the button tap.
        showMessageWithAction(activity, message, okText, listener);
    }

    public static void showRegisterAction(AccountBaseActivity activity, View.OnClickListener agreeListener) {
        // Goes through showRegisterConfirmDialog, so the slide token is cleared and disagree only
        // dismisses.
        showRegisterConfirmDialog(activity, agreeListener);
    }

    public static void showGuardMessage(Activity activity, CharSequence message, String seat) {
        // Forwards seat unchanged; nothing shows when activity is null or finishing.
        showUnproductDeviceLoginDialog(activity, message, seat);
    }

    /**
     * A login that failed without a server message: the default sign-in-failed text.
     */
    public static void showLoginErrorDialog(Activity activity) {
        // No dismiss listener is given, so the caller is not told when the dialog closes.
        showMessageDialog(activity, null, null);
    }

    public static void showBlockedDialog(Activity activity) {
        // The same call as showLoginErrorDialog; the two are indistinguishable to the user.
        showMessageDialog(activity, null, null);
    }

    /**
     * Two actions without a message of their own (the default sign-in-failed text): cancel, then OK.
     */
    public static Dialog showDualActionDialog(Activity activity, View.OnClickListener negativeListener,
            View.OnClickListener positiveListener) {
        // Both button texts are read from resources on activity, so activity must be non-null. The
        // message goes through buildConfirmDialog's blank check.
        return buildConfirmDialog(activity, "", activity.getString(R.string.psdk_btn_cancel), negativeListener,
                activity.getString(R.string.psdk_btn_OK), positiveListener);
    }
}
