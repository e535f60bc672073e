/*
 * Shows a dialog with four entry boxes for a code drawn in an image, on top of
 * PhoneAccountActivity. It loads that image from the passport module, takes one character per box,
 * and hands the joined code to the account page that matches pageTag. currentIndex is the single
 * cursor shared by the focus listeners, the key listener and PwdTextWatcher; whenever a box gains
 * focus, focus is moved to the box at currentIndex, so boxes fill strictly left to right. Filling
 * the fourth box submits. showError marks the underlines, clears the boxes and, after a 650 ms
 * pause or an earlier delete key, resets the lines and loads a new image.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.support.LogBuffer;
import com.iqiyi.passportsdk.support.PassportPingback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleManager;

public class VcodeEnterDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Chooses both the request bean used to fetch the image and the page that receives the
     * submitted code.
     */
    private String pageTag;

    /**
     * Filled lazily by getPageIndex on first use; maps a page tag to its
     * PhoneAccountActivity.PageId ordinal.
     */
    private LinkedHashMap<String, Integer> pageIndexMap;
    private PhoneAccountActivity activity;
    private ViewGroup dialogView;
    private ArrayList<EditText> pwdBlocks;
    /**
     * Index, from 0 to 3, of the box that takes the next character; every listener in this class
     * reads or moves it.
     */
    private int currentIndex;
    private PDraweeView vcodeImage;
    private ImageView refreshIcon;
    /**
     * Underline views that run parallel to pwdBlocks by index; a line is disabled once its box is
     * filled and enabled again when the box is cleared.
     */
    private ArrayList<View> lineViews;
    private InputMethodManager inputMethodManager;

    private TextView vcodeMsg;
    private TextView retryText;
    private String fromRpage;

    /**
     * True from showError until the reset message runs; while it is set, the delete key ends the
     * pause instead of deleting.
     */
    private boolean isCountingDown = false;

    /**
     * Posted by showError with a delay; it only sends message 0, so the reset itself always runs
     * inside the handler.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Bound to the main looper, so the reset touches views on the UI thread even though it is
     * scheduled with a delay.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The reset can be started early by the delete key, so the pending delayed
                // runnable is removed here to keep the reset from running twice.
                removeCallbacks(resetRunnable);
                for (View lineView : lineViews) {
                    lineView.setEnabled(true);
                    lineView.setSelected(false);
                }
                isCountingDown = false;
                // A rejected code gets a new image, so the user never retries against the old one.
                loadVcodeImage();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Arguments go through a Bundle so pageTag and fromRpage are restored in onCreate if the
     * fragment is recreated.
     */
    public static VcodeEnterDialog newInstance(String pageTag, String fromRpage) {
        Bundle bundle = new Bundle();
        bundle.putString("mPageTag", pageTag);
        bundle.putString("fromRpage", fromRpage);
        VcodeEnterDialog dialog = new VcodeEnterDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Starts the refresh icon spinning, shows the image view, then asks the passport module for
     * the image URL and loads it. The listener stops the spin once the image is set, or swaps the
     * image for the retry text on failure. Callbacks check isAdded because the load may finish
     * after the dialog has been removed.
     */
    private void loadVcodeImage() {
        Animation rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.psdk_phone_account_vcode_refresh_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        refreshIcon.setAnimation(rotateAnim);
        refreshIcon.startAnimation(rotateAnim);
        vcodeImage.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        PassportExBean bean;
        // The login-by-phone page asks for its image with a different bean than every other page.
        if("LoginByPhoneUI".equals(pageTag)) {
            bean = PassportExBean.obtain(120);
        }else{
            bean = PassportExBean.obtain(121);
        }
        bean.isStatic = true;
        String url = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(bean);
        vcodeImage.loadImage(Uri.parse(url), new BaseControllerListener<Object>() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo
                    , @Nullable Animatable animatable) {
                if (isAdded()) {
                    refreshIcon.clearAnimation();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (isAdded()) {
                    vcodeImage.setVisibility(View.GONE);
                    retryText.setVisibility(View.VISIBLE);
                    retryText.setText(R.string.psdk_phone_my_account_vcode_retry);
                    refreshIcon.clearAnimation();
                    // The literal "nul" is logged when no throwable was supplied, so the log entry
                    // is never a null string.
                    LogBuffer.getInstance().append(throwable != null ? throwable.toString() : "nul");
                }
            }
        });
    }

    /**
     * Must run before loadVcodeImage, because that method uses vcodeImage, retryText and
     * refreshIcon, which are looked up here. Adding the boxes and lines in order 1 to 4 makes a
     * list index match currentIndex.
     */
    private void initViews() {
        pwdBlocks.add((EditText) dialogView.findViewById(R.id.enter_pwd_block1));
        pwdBlocks.add((EditText) dialogView.findViewById(R.id.enter_pwd_block2));
        pwdBlocks.add((EditText) dialogView.findViewById(R.id.enter_pwd_block3));
        pwdBlocks.add((EditText) dialogView.findViewById(R.id.enter_pwd_block4));
        lineViews.add(dialogView.findViewById(R.id.vcode_line1));
        lineViews.add(dialogView.findViewById(R.id.vcode_line2));
        lineViews.add(dialogView.findViewById(R.id.vcode_line3));
        lineViews.add(dialogView.findViewById(R.id.vcode_line4));
        for (EditText pwdBlock : pwdBlocks) {
            pwdBlock.setInputType(InputType.TYPE_CLASS_TEXT);
            pwdBlock.addTextChangedListener(new PwdTextWatcher());
            // Tapping any box moves focus to the box at currentIndex and raises the keyboard, so
            // the user cannot skip ahead or edit a box that was already filled.
            pwdBlock.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        pwdBlocks.get(currentIndex).requestFocus();
                        inputMethodManager.showSoftInput(pwdBlocks.get(currentIndex), InputMethodManager.SHOW_FORCED);
                    }
                }
            });
            // A custom KeyListener replaces the default key handling, so hardware keys reach the
            // boxes only through onKeyUp below.
            pwdBlock.setKeyListener(new KeyListener() {
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT;
                }

                @Override
                public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
                    // Key-down is not consumed; every action happens on key-up.
                    return false;
                }

                @Override
                public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
                    // Outside the error pause, delete clears the box at currentIndex if it is
                    // filled (the last box after a full code), else the box before it. The text
                    // watcher then moves currentIndex back only for a box before it.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (isCountingDown) {
                            // A delete key during the error pause ends the pause at once instead
                            // of waiting for resetRunnable.
                            handler.sendEmptyMessage(0);
                        } else if (pwdBlocks.get(currentIndex).length() > 0) {
                            pwdBlocks.get(currentIndex).setText(null);
                        } else if (currentIndex != 0){
                            pwdBlocks.get(currentIndex - 1).setText(null);
                        }
                        // Delete is consumed so that no default handling removes a second
                        // character.
                        return true;
                    }
                    if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        // Turns the key code into its digit: KEYCODE_7 minus KEYCODE_0 is 7,
                        // appended as "7". The append fires PwdTextWatcher, which moves the cursor
                        // on.
                        pwdBlocks.get(currentIndex).getText().append(keyCode - KeyEvent.KEYCODE_0 + "");
                    }
                    return false;
                }

                @Override
                public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable content, int states) {
                }
            });
        }

        vcodeImage = (PDraweeView) dialogView.findViewById(R.id.iv_vcode);
        retryText = (TextView) dialogView.findViewById(R.id.tv_retry);
        refreshIcon = (ImageView) dialogView.findViewById(R.id.iv_refresh);
        vcodeMsg = (TextView) dialogView.findViewById(R.id.tv_vcode_msg);
        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.enter_pwd_edits).setOnClickListener(this);
        vcodeImage.setOnClickListener(this);
        retryText.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
    }

    /**
     * Joins the boxes in order, so "1", "2", "3", "4" gives "1234". The page at getPageIndex must
     * implement OnCodeSubmitListener; the cast and the index lookup can throw, and the text
     * watcher catches that and dismisses the dialog.
     */
    private void submitCode() {
        String realCode = "";
        for (EditText pwdBlock : pwdBlocks) {
            realCode += pwdBlock.getText().toString();
        }
        // The previous error text is cleared before the new code is sent, so a fresh result
        // replaces it.
        vcodeMsg.setText(null);
        OnCodeSubmitListener submitListener = (OnCodeSubmitListener) activity.getPage(getPageIndex());
        if (submitListener != null) {
            submitListener.onCodeSubmitted(realCode);
        } else {
            // With no page to receive the code, the dialog just closes.
            dismiss();
        }
    }

    /**
     * The map is built only when it is empty, so the page table is filled once per instance.
     */
    private int getPageIndex() {
        if (pageIndexMap == null) {
            pageIndexMap = new LinkedHashMap<>();
        }
        if (pageIndexMap.size() == 0) {
            initPageIndexMap();
        }
        // A tag absent from the map yields null here, and unboxing it throws.
        return pageIndexMap.get(pageTag);
    }

    private void initPageIndexMap() {
        pageIndexMap.put("LoginByPhoneUI", PageId.LOGIN_PHONE.ordinal());
        pageIndexMap.put("LoginBySMSUI", PageId.LOGIN_SMS.ordinal());
        pageIndexMap.put("LoginByResmsUI", PageId.LOGIN_RESMS.ordinal());
        pageIndexMap.put("PhoneRegisterUI", PageId.REGISTER.ordinal());
        pageIndexMap.put("PhoneBindPhoneNumberUI", PageId.BIND_PHONE_NUMBER.ordinal());
        pageIndexMap.put("PhoneVerifyDeviceUI", PageId.VERIFY_DEVICE.ordinal());
        pageIndexMap.put("PhoneVerifyCodeUI", PageId.VERIFY_SMS_CODE.ordinal());
        pageIndexMap.put("PhoneNumberChangeUI", PageId.CHANGE_PHONE.ordinal());
        pageIndexMap.put("ModifyPwdEntranceUI", PageId.MODIFY_PWD_ENTRANCE.ordinal());
        pageIndexMap.put("ModifyPwdPhoneUI", PageId.MODIFY_PWD_PHONE.ordinal());
        pageIndexMap.put("VerificationPhoneEntranceUI", PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    private String getRpage() {
        return "ar_vcodepop";
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not added, so calling it twice is harmless.
        if (isAdded()) {
            if (getDialog() != null) {
                // Switches the window to always-hidden input first, so the keyboard does not come
                // back after the call that hides it.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            inputMethodManager.hideSoftInputFromWindow(pwdBlocks.get(currentIndex).getWindowToken(), 0);
            // Allowing state loss lets the dialog close even after the host has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // activity stays null if the host is not a PhoneAccountActivity; the image loader and
        // submitCode both use this field.
        if (activity instanceof PhoneAccountActivity) {
            this.activity = (PhoneAccountActivity) activity;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_cancel) {
            PassportPingback.sendSeatPingback("psprt_P00107_3/3", fromRpage);
            dismiss();
        } else if (id == R.id.enter_pwd_edits) {
            // Tapping the box row, not a single box, also sends focus and the keyboard to the box
            // at currentIndex.
            pwdBlocks.get(currentIndex).requestFocus();
            inputMethodManager.showSoftInput(pwdBlocks.get(currentIndex), InputMethodManager.SHOW_FORCED);
        } else if (id == R.id.iv_refresh || id == R.id.tv_retry || id == R.id.iv_vcode) {
            // Every refresh sends vp_refresh; a second ping records whether the icon was tapped or
            // the image or retry text.
            PassportPingback.sendSeatPingback("vp_refresh", getRpage());
            if (id == R.id.iv_refresh) {
                PassportPingback.sendSeatPingback("psprt_P00107_2/3", fromRpage);
            } else {
                PassportPingback.sendSeatPingback("psprt_P00107_1/3", fromRpage);
            }
            loadVcodeImage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pwdBlocks = new ArrayList<>();
        this.lineViews = new ArrayList<>();
        this.currentIndex = 0;
        Bundle args = getArguments();
        if (args != null) {
            this.pageTag = args.getString("mPageTag");
            this.fromRpage = args.getString("fromRpage");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.psdk_Theme_dialog);
        dialogView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.psdk_vcode_enter_dialog, null);
        dialog.setTitle(null);
        // Touches outside do not cancel, so the dialog closes only through cancel, submission or
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        dialog.show();
        initViews();
        loadVcodeImage();
        // Records a page view under the fixed rpage returned by getRpage.
        PassportPingback.sendPagePingback(getRpage());
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending reset so it cannot touch views after they are gone.
        handler.removeCallbacks(resetRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Keeps the keyboard up whenever the dialog returns to the foreground.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // onCreateDialog has already filled pwdBlocks by the time onResume runs, so this index
        // lookup is valid.
        pwdBlocks.get(currentIndex).requestFocus();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adding only when not yet added prevents a second add of the same fragment;
        // commitAllowingStateLoss lets it be shown after state is saved.
        if (!isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Called when the page rejects a code. Lines are set enabled and selected to mark the error,
     * and all boxes are emptied with the cursor back at 0. The pause then runs for 650 ms until
     * resetRunnable fires, or until the delete key ends it early.
     */
    public void showError(String msg) {
        if (isAdded()) {
            for (View lineView : lineViews) {
                lineView.setEnabled(true);
                lineView.setSelected(true);
            }
            vcodeMsg.setText(msg);
            // currentIndex is reset before the boxes are cleared, so each clear seen by
            // PwdTextWatcher happens at index 0 and never steps the cursor below 0.
            currentIndex = 0;
            pwdBlocks.get(currentIndex).requestFocus();
            for (TextView pwdBlock : pwdBlocks) {
                pwdBlock.setText(null);
            }
            isCountingDown = true;
            handler.postDelayed(resetRunnable, 650L);
        }
    }

    public interface OnCodeSubmitListener {
        void onCodeSubmitted(String code);
    }

    /**
     * Works out whether an edit added or removed one character from the counts passed to
     * beforeTextChanged, then moves currentIndex and the line states to match. An edit that
     * replaces a character with another one, or changes several at once, matches neither branch
     * and is ignored.
     */
    private class PwdTextWatcher implements TextWatcher {

        /**
         * count is the number of characters being replaced and after the number replacing them:
         * typing into an empty box gives 0 and 1, clearing a one-character box gives 1 and 0.
         */
        int lengthBefore;
        int lengthAfter;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lengthAfter = after;
            lengthBefore = count;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lengthAfter == lengthBefore + 1) {
                lineViews.get(currentIndex).setEnabled(false);
                // At the fourth box the cursor stays at 3, so a later delete clears that box
                // without stepping back.
                if (currentIndex == 3) {
                    // last block filled: submit the code
                    PassportPingback.sendSeatPingback("vp_send", getRpage());
                    try {
                        submitCode();
                    } catch (Exception e) {
                        LogBuffer.logFormat("afterTextChanged", "doAction():%s", e.getMessage());
                        dismiss();
                    }
                } else {
                    currentIndex++;
                    pwdBlocks.get(currentIndex).requestFocus();
                }
            } else if (lengthAfter == lengthBefore - 1) {
                // If the cleared box is not the one at currentIndex, it was the box before it, so
                // the cursor steps back onto it. Clearing the current box, such as the last one
                // after a full code, leaves the cursor where it is.
                if (currentIndex != 0 && s != pwdBlocks.get(currentIndex).getText()) {
                    currentIndex--;
                }
                lineViews.get(currentIndex).setEnabled(true);
                pwdBlocks.get(currentIndex).requestFocus();
            }
        }
    }
}
