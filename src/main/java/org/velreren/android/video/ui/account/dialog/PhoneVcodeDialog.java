/*
 * A dialog fragment that shows a verification image from the passport module and four single-digit
 * input blocks, each with an underline view at the same index. Digits reach the blocks through a
 * custom key listener. A text watcher then moves the shared cursor mCurrentIndex forward or back,
 * and after the fourth digit it joins the blocks and hands the code to the host activity's page
 * that matches the page tag. showErrorMessage marks the lines and clears the blocks, and 650 ms
 * later handler message 0 resets them and reloads the image. The calls must come in this order:
 * newInstance fills the arguments, onAttach gets the input manager and activity, onCreate makes
 * the lists, and onCreateDialog inflates the views before anything reads them.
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
import com.iqiyi.passportsdk.util.PassportLogger;
import com.iqiyi.passportsdk.util.Pingback;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.PhoneAccountActivity.PageId;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.PDraweeView;
import org.velreren.video.module.icommunication.ModuleCommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PhoneVcodeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Written by newInstance and reset to null by dismiss; being static, every instance sees the
     * value from the latest newInstance call.
     */
    static String sPageTag;// set before created
    /**
     * Pingback seat passed as the second argument of the cancel and refresh pingbacks; shared
     * across instances like sPageTag.
     */
    static String sRseat;// set before created
    /**
     * Stays null when the host activity is not a PhoneAccountActivity.
     */
    PhoneAccountActivity mActivity;
    String mPageTag;
    ViewGroup mContentView;
    PDraweeView mVcodeImage;
    TextView mRetryView;
    ImageView mRefreshView;
    TextView mMsgView;
    /**
     * Index 0 to 3 into both mPwdBlocks and mVcodeLines, naming the block that takes the next
     * digit; the watcher, focus listener, key listener, dismiss and onResume all read it.
     */
    int mCurrentIndex;
    ArrayList<EditText> mPwdBlocks;
    InputMethodManager mInputMethodManager;
    LinkedHashMap<String, Integer> mPageIds;
    /**
     * True from showErrorMessage until handler message 0 runs, so a DEL key in that window
     * triggers the reset at once.
     */
    boolean mResending = false;

    /**
     * Posted 650 ms after an error; it only sends message 0, so the reset logic lives in one
     * place, handleMessage.
     */
    Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };
    /**
     * Runs on the main looper because the reset touches views; message 0 comes either from
     * mClearRunnable or from DEL while resending.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cancels the still pending runnable when DEL triggered the reset early, so
                    // the reset and image reload do not run a second time.
                    removeCallbacks(mClearRunnable);
                    for (View line : mVcodeLines) {
                        line.setEnabled(true);
                        line.setSelected(false);
                    }
                    mResending = false;
                    loadVcodeImage();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    /**
     * Underline views, one per block: disabled once their block is filled, enabled when it is
     * emptied, and selected to show the error state.
     */
    ArrayList<View> mVcodeLines;

    /**
     * Create a new instance of PhoneVcodeDialog
     *
     * @param pageTag
     *            where the dialog lies in
     * @param rseat
     *            pingback tag
     * @return The instance
     */
    public static PhoneVcodeDialog newInstance(String pageTag, String rseat) {
        // The tag also goes into the arguments Bundle, because onCreate reads mPageTag from there
        // rather than from the static field.
        sPageTag = pageTag;
        sRseat = rseat;
        PhoneVcodeDialog fragment = new PhoneVcodeDialog();

        Bundle args = new Bundle();
        args.putString("pageTag", pageTag);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not added, so repeated dismiss calls are harmless.
        if (isAdded()) {
            if (getDialog() != null)
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Hides the keyboard through the current block's window token; this needs initViews to
            // have filled mPwdBlocks.
            mInputMethodManager.hideSoftInputFromWindow(mPwdBlocks.get(mCurrentIndex).getWindowToken(), 0);
            sPageTag = null;
            sRseat = null;
            // Allows state loss so dismissing after the activity saved its state does not throw.
            dismissAllowingStateLoss();

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched here, before the views exist, because the focus listener, onClick and dismiss
        // all use it.
        mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity instanceof PhoneAccountActivity) {
            mActivity = (PhoneAccountActivity) activity;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            Pingback.sendPingback("psprt_P00107_3/3", sRseat);
            dismiss();
        } else if (id == R.id.enter_pwd_edits) {
            mPwdBlocks.get(mCurrentIndex).requestFocus();
            mInputMethodManager.showSoftInput(mPwdBlocks.get(mCurrentIndex), InputMethodManager.SHOW_FORCED);
        } else if (id == R.id.iv_refresh || id == R.id.tv_retry || id == R.id.iv_vcode) {
            Pingback.sendPingback("vp_refresh", getPageName());
            if (id == R.id.iv_refresh) {
                Pingback.sendPingback("psprt_P00107_2/3", sRseat);
            } else {
                Pingback.sendPingback("psprt_P00107_1/3", sRseat);
            }
            loadVcodeImage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only created here; initViews appends the four blocks and lines during onCreateDialog.
        mPwdBlocks = new ArrayList<>();
        mVcodeLines = new ArrayList<>();
        mCurrentIndex = 0;
        Bundle args = getArguments();
        if (args != null) {
            mPageTag = args.getString("pageTag");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view must be inflated before initViews looks up its children, and initViews
        // must run before loadVcodeImage uses mRefreshView and mVcodeImage.
        Dialog dialog = new Dialog(getActivity(), R.style.psdk_Theme_dialog);
        mContentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.psdk_vcode_enter_dialog, null);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(mContentView);
        dialog.show();
        initViews();
        loadVcodeImage();
        Pingback.sendPingback(getPageName());

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending reset so it cannot reload the image after the views are gone.
        mHandler.removeCallbacks(mClearRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mPwdBlocks.get(mCurrentIndex).requestFocus();
    }

    /**
     * To display the dialog
     *
     * @param manager
     *            to manage fragment
     * @param tag
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Guards against adding the same fragment twice; the commit also allows state loss.
        if (!isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * To load vcode
     **/
    void loadVcodeImage() {
        // Spins the refresh icon as a progress sign; both load callbacks stop it.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.psdk_phone_account_vcode_refresh_anim);
        animation.setInterpolator(new LinearInterpolator());
        mRefreshView.setAnimation(animation);
        mRefreshView.startAnimation(animation);

        // Each attempt shows the image and hides the retry text, and onFailure reverses that.
        mVcodeImage.setVisibility(View.VISIBLE);
        mRetryView.setVisibility(View.GONE);
        PassportExBean exBean;
        ModuleCommunication passport = ModuleManager.getInstance().getPassportModule();
        // The three login tags request with 120 and all other tags with 121; the module's answer
        // is cast to String and parsed as the image URI.
        if ("LoginByPhoneUI".equals(mPageTag) || "LoginByMailUI".equals(mPageTag)
                || "LoginByRepwdUI".equals(mPageTag)) {
            exBean = PassportExBean.obtain(120);
        } else {
            exBean = PassportExBean.obtain(121);
        }
        exBean.isStatic = true;
        String vcodeUrl = (String) passport.getDataFromModule(exBean);
        // The callbacks check isAdded because loading finishes later and may land after the dialog
        // has been removed.
        mVcodeImage.loadImage(Uri.parse(vcodeUrl), new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                if (isAdded()) {
                    mVcodeImage.setVisibility(View.GONE);
                    mRetryView.setVisibility(View.VISIBLE);
                    mRetryView.setText(R.string.psdk_phone_my_account_vcode_retry);
                    mRefreshView.clearAnimation();
                    // Logs the throwable's text, or "nul" when none was given.
                    PassportLogger.getInstance().append(throwable != null ? throwable.toString() : "nul");
                }
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                if (isAdded()) {
                    mRefreshView.clearAnimation();
                }
            }
        });
    }

    /**
     * Show error message
     *
     * @param errorMessage to show
     */
    public void showErrorMessage(String errorMessage) {
        // The lines are enabled and selected so all four show the error look until the reset
        // clears selection.
        if (isAdded()) {
            for (View line : mVcodeLines) {
                line.setEnabled(true);
                line.setSelected(true);
            }
            mMsgView.setText(errorMessage);
            // The cursor is set to 0 before the blocks are cleared: each clear reaches the
            // watcher's delete branch, and with index 0 the step-back test fails, so the cursor
            // stays on block 0.
            mCurrentIndex = 0;
            mPwdBlocks.get(mCurrentIndex).requestFocus();
            for (TextView tv : mPwdBlocks) {
                tv.setText(null);
            }
            // Opens the 650 ms window in which DEL resets at once instead of editing.
            mResending = true;
            mHandler.postDelayed(mClearRunnable, 650);
        }
    }

    void initViews() {
        // vcodes
        mPwdBlocks.add((EditText) mContentView.findViewById(R.id.enter_pwd_block1));
        mPwdBlocks.add((EditText) mContentView.findViewById(R.id.enter_pwd_block2));
        mPwdBlocks.add((EditText) mContentView.findViewById(R.id.enter_pwd_block3));
        mPwdBlocks.add((EditText) mContentView.findViewById(R.id.enter_pwd_block4));
        // vcode lines
        mVcodeLines.add(mContentView.findViewById(R.id.vcode_line1));
        mVcodeLines.add(mContentView.findViewById(R.id.vcode_line2));
        mVcodeLines.add(mContentView.findViewById(R.id.vcode_line3));
        mVcodeLines.add(mContentView.findViewById(R.id.vcode_line4));

        for (EditText editText : mPwdBlocks) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // One watcher per block: beforeTextChanged saves count (chars replaced) and after
            // (chars inserted), so typing into an empty block gives 0 and 1 and clearing one digit
            // gives 1 and 0; other edits are ignored.
            editText.addTextChangedListener(new TextWatcher() {
                int beforeCount;
                int afterCount;

                @Override
                public void afterTextChanged(Editable s) {
                    // A single inserted char marks the current line filled, then either submits on
                    // block 3 or moves the cursor to the next block.
                    if (afterCount == beforeCount + 1) {
                        mVcodeLines.get(mCurrentIndex).setEnabled(false);
                        if (mCurrentIndex == 3) {
                            Pingback.sendPingback("vp_send", getPageName());
                            // Any exception from submitCode, such as the page not being an
                            // OnCodeEnteredListener, is printed and closes the dialog.
                            try {
                                submitCode();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismiss();
                            }
                        } else {
                            mCurrentIndex++;
                            mPwdBlocks.get(mCurrentIndex).requestFocus();
                        }
                    } else if (afterCount == beforeCount - 1) {
                        // delete, this is automatic response to KeyListener
                        if (mCurrentIndex != 0 && s != mPwdBlocks.get(mCurrentIndex).getText()) {
                            mCurrentIndex--;
                        }
                        mVcodeLines.get(mCurrentIndex).setEnabled(true);
                        mPwdBlocks.get(mCurrentIndex).requestFocus();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Values are kept in fields so afterTextChanged, which gets no counts, can
                    // compare them.
                    beforeCount = count;
                    afterCount = after;
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Any block that gains focus hands it back to the block at the cursor, so taps
                    // on other blocks cannot break the left-to-right order.
                    if (hasFocus) {
                        mPwdBlocks.get(mCurrentIndex).requestFocus();
                        mInputMethodManager.showSoftInput(mPwdBlocks.get(mCurrentIndex), InputMethodManager.SHOW_FORCED);
                    }
                }
            });
            // ////////////////////key action ///////////////////////////////
            editText.setKeyListener(new KeyListener() {

                @Override
                public void clearMetaKeyState(View view, Editable content, int states) {
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_TEXT;
                }

                @Override
                public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyOther(View view, Editable text, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyUp(View v, Editable text, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // digit_0 -> digit_9 : 7->16
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        result = true;
                        if (mResending) {
                            mHandler.sendEmptyMessage(0);
                        } else {
                            if (mPwdBlocks.get(mCurrentIndex).length() > 0) {
                                mPwdBlocks.get(mCurrentIndex).setText(null);
                            } else if (mCurrentIndex != 0) {
                                mPwdBlocks.get(mCurrentIndex - 1).setText(null);
                            }
                        }
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        // The key code minus KEYCODE_0 gives the digit, e.g. KEYCODE_5 (12) minus
                        // 7 appends "5"; the append then fires the watcher.
                        mPwdBlocks.get(mCurrentIndex).getText().append("" + (keyCode - KeyEvent.KEYCODE_0));
                    }
                    // Only DEL reports the event as consumed; digit keys return false even after
                    // appending.
                    return result;
                }
            });
            // ////////////////////key action end ///////////////////////////////
        }
        // These views are looked up after the blocks; onClick tells them apart by id.
        mVcodeImage = (PDraweeView) mContentView.findViewById(R.id.iv_vcode);
        mRetryView = (TextView) mContentView.findViewById(R.id.tv_retry);
        mRefreshView = (ImageView) mContentView.findViewById(R.id.iv_refresh);
        mMsgView = (TextView) mContentView.findViewById(R.id.tv_vcode_msg);
        mContentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        mContentView.findViewById(R.id.enter_pwd_edits).setOnClickListener(this);
        mVcodeImage.setOnClickListener(this);
        mRetryView.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
    }

    void submitCode() {
        // Joins the blocks in order, e.g. "4", "7", "1", "9" gives "4719".
        String vcode = "";
        for (EditText editText : mPwdBlocks) {
            vcode += editText.getText().toString();
        }
        // Clears any earlier error message before the page checks the new code.
        mMsgView.setText(null);
        // The page is looked up by getPageId's index; if none is found the dialog just closes.
        OnCodeEnteredListener pageListener = (OnCodeEnteredListener) mActivity.getPage(getPageId());
        if (pageListener != null) {
            pageListener.onCodeEntered(vcode);
        } else {
            dismiss();
        }
    }

    int getPageId() {
        // The map is built lazily on first use; a tag that is not a key gives null, and unboxing
        // it to int throws NullPointerException, which the watcher's catch turns into dismiss.
        if (mPageIds == null) {
            mPageIds = new LinkedHashMap<String, Integer>();
        }
        if (mPageIds.size() == 0) {
            initPageIds();
        }
        return mPageIds.get(mPageTag);
    }

    /**
     * The ids are PageId ordinals, so reordering PageId changes which page findUIPage returns
     * for each tag.
     */
    void initPageIds() {
        mPageIds.put("LoginByPhoneUI", PageId.LOGIN_PHONE.ordinal());
        mPageIds.put("LoginBySMSUI", PageId.LOGIN_SMS.ordinal());
        mPageIds.put("LoginByMailUI", PageId.LOGIN_MAIL.ordinal());
        mPageIds.put("LoginByRepwdUI", PageId.LOGIN_REPWD.ordinal());
        mPageIds.put("LoginByResmsUI", PageId.LOGIN_RESMS.ordinal());
        mPageIds.put("PhoneRegisterUI", PageId.REGISTER.ordinal());
        mPageIds.put("PhoneBindPhoneNumberUI", PageId.BIND_PHONE_NUMBER.ordinal());
        mPageIds.put("PhoneVerifyDeviceUI", PageId.VERIFY_DEVICE.ordinal());
        mPageIds.put("PhoneVerifyCodeUI", PageId.VERIFY_SMS_CODE.ordinal());
        mPageIds.put("PhoneNumberChangeUI", PageId.CHANGE_PHONE.ordinal());
        mPageIds.put("VerificationPhoneEntranceUI", PageId.VERIFICATION_PHONE_ENTRANCE.ordinal());
    }

    /**
     * Fixed page name used for the display, refresh and send pingbacks.
     */
    String getPageName() {
        return "ar_vcodepop";
    }
}
