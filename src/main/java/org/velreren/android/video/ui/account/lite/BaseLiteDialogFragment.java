/*
 * Base class for the bottom-sheet login dialogs hosted by LiteAccountActivity. onAttach stores the
 * input method service and the host activity. onCreateView measures the height below a full-width
 * 16:9 video area and registers a keyboard listener; the listener broadcasts LITE_COVER_PLAYER
 * whenever the keyboard plus a fixed cover height starts or stops reaching past that height.
 * onDestroyView removes the listener. createBottomDialog builds the window and stores it in
 * dialog, which the keyboard helpers then use to set the soft input mode. Subclasses supply the
 * loading bar, the back-key handling and a page action that getActionType maps to an id.
 */
package org.velreren.android.video.ui.account.lite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.ResultCallback;
import com.iqiyi.passportsdk.support.ConfigProvider;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.login.finger.FingerLoginHelper;
import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.LoginTypeMapper;
import org.velreren.basecore.utils.KeyboardCallback;
import org.velreren.basecore.utils.KeyboardUtils;

/**
 * Lite Base DialogFragment
 */

public abstract class BaseLiteDialogFragment extends DialogFragment {

    /**
     * Set in onAttach from the attaching context and used by onViewClick and hideKeyboard to show
     * or hide the keyboard.
     */
    protected InputMethodManager inputMethodManager;

    /**
     * Stays null when the host context is not a LiteAccountActivity; finishActivity and
     * exitAccount check for null before using it.
     */
    protected LiteAccountActivity activity;

    /**
     * Assigned only by createBottomDialog; until then onViewClick and hideKeyboard skip setting
     * the soft input mode.
     */
    protected Dialog dialog;

    protected abstract void showLoadingBar();

    /**
     * 标记键盘是否已弹出
     */
    protected boolean keyboardVisible;
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * 屏幕高度减去16:9视频区域的高度
     */
    private int videoBottomLimit;
    /**
     * The last cover state that was broadcast. It starts false, so nothing is sent until the
     * keyboard first covers the player.
     */
    private boolean coverPlayer;

    /**
     * 发送当前键盘覆盖视频的通知
     *
     * @param curCoverPlayer true 当前键盘已经覆盖播放器，false 未覆盖
     */
    private void sendCoverPlayerBroadcast(boolean curCoverPlayer) {
        // A broadcast goes out only when the state changes, so repeated height callbacks with the
        // same result send nothing.
        if (coverPlayer != curCoverPlayer) {
            coverPlayer = curCoverPlayer;
            Intent broadcastIntent = new Intent("IPassportAction.BroadCast.LITE_COVER_PLAYER");
            broadcastIntent.putExtra("isCoverPlayer", coverPlayer);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);
        }
    }

    private int getCoverHeightPx() {
        // 183.5 dp is converted to pixels at the activity's density and added to the keyboard
        // measure in both overlap tests.
        return ConfigProvider.dipToPx(activity, 183.5f);
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not added, and allows state loss so that a dismiss
        // after onSaveInstanceState does not throw.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context instanceof LiteAccountActivity) {
            activity = (LiteAccountActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //记录视频区域以下的可用高度
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // This is integer math with the multiplication first. On a 1080 x 1920 screen, 1080 * 9 /
        // 16 = 607, so the limit is 1920 - 607 = 1313 px.
        videoBottomLimit = getResources().getDisplayMetrics().heightPixels - screenWidth * 9 / 16;

        // The returned listener must be passed to KeyboardUtils.removeKeyboardListener in onDestroyView.
        layoutListener = KeyboardUtils.addKeyboardListener(activity, new KeyboardCallback() {
            @Override
            public void onKeyboardHeightChanged(int visibleBottom) {
                // Example: with a 1313 px limit, a visibleBottom of 800 and a cover height of 550
                // give 1350, which is over the limit and counts as covering.
                boolean coverPlayer = (visibleBottom + getCoverHeightPx() > videoBottomLimit);
                sendCoverPlayerBroadcast(coverPlayer);
            }

            @Override
            public void onKeyboardVisibilityChanged(boolean visible) {
                keyboardVisible = visible;
                if (visible) {
                    int coverHeightPx = getCoverHeightPx();
                    // Uses the stored keyboard height instead of the visible bottom, with the same
                    // threshold test as the height callback.
                    int keyHeight = KeyboardUtils.getKeyboardHeight(activity);
                    boolean cover = (keyHeight + coverHeightPx > videoBottomLimit);
                    sendCoverPlayerBroadcast(cover);
                } else {
                    // A hidden keyboard always reports that the player is not covered.
                    sendCoverPlayerBroadcast(visible);
                }
            }
        });
        // The override only adds keyboard tracking; the view itself comes from the superclass.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        KeyboardUtils.removeKeyboardListener(activity, layoutListener);
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adding only when not yet added prevents a second add of the same instance.
        // commitAllowingStateLoss lets the dialog appear even after state is saved.
        if (!this.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 切换账号
     */
    protected void onChangeAccountClick() {
        LoginState loginState = LoginState.getInstance();
        boolean checkPrefetch = loginState.checkPrefetch();
        // When a prefetched number is ready, the mobile login dialog opens; otherwise the SMS
        // login dialog opens. Either way this dialog closes.
        if (checkPrefetch) {
            LiteMobileLoginDialog.launch(activity);
            dismiss();
        } else {
            LiteSmsLoginDialog.launch(activity);
            dismiss();
        }
    }

    /**
     * 弹出软键盘
     */
    protected void onViewClick(View view) {
        // Forces the window's keyboard state to visible. The view must take focus before
        // showSoftInput can target it.
        if (dialog != null){
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        view.requestFocus();
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shows the change-account link found in contentView and routes its clicks to
     * onChangeAccountClick. The layout must contain tv_change_accout.
     */
    protected void bindChangeAccountView(View contentView, String rSeat) {
        TextView tvChangeAccount = (TextView) contentView.findViewById(R.id.tv_change_accout);
        tvChangeAccount.setVisibility(View.VISIBLE);
        tvChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeAccountClick();
            }
        });
    }

    public void tryFingerLogin(AccountBaseActivity activity, boolean isFromFinger) {
        FingerLoginHelper.tryFingerLogin(activity, isFromFinger);
    }

    protected abstract void hideLoadingBar();

    protected int getActionType() {
        // Passes the subclass page action through LoginTypeMapper; the default page action 0 is
        // mapped as given.
        return LoginTypeMapper.mapLoginTypeToId(getPageAction());
    }

    protected int getPageAction() {
        return 0;
    }

    protected void hideKeyboard(View view) {
        if (dialog != null){
            // Mirrors onViewClick: it forces the hidden state first, then closes the keyboard for
            // the view's window.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected Dialog createBottomDialog(View contentView) {
        // The new dialog is also stored in the field that the keyboard helpers read.
        dialog = new Dialog(activity, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(contentView);

        if (dialog.getWindow() != null) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog is anchored to the bottom at full width, with a transparent background
            // and a light 0.2 dim behind it.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
            windowParams.dimAmount = 0.2f;
        }
        // Outside touches do not close the dialog; the back key is routed to onBackKey instead.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackKey();
                    // Returning true consumes the back key, so the dialog is not cancelled by
                    // default and each subclass decides what back does.
                    handled = true;
                }
                return handled;
            }
        });
        return dialog;
    }

    protected abstract void onBackKey();

    public void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Reports a null result to any registered result callback before closing the host activity.
     */
    public void exitAccount() {
        LoginState loginState = LoginState.getInstance();
        ResultCallback resultCallback = loginState.getResultCallback();
        if (resultCallback != null) {
            resultCallback.accept(null);
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
