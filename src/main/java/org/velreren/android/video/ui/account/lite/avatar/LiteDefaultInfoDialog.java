/*
 * Shows a bottom-sheet dialog with the user's name in a default-info message and an avatar, which
 * is either the given URL or a placeholder, and sends the user on to the next step. Confirm opens
 * the gender or birthday dialog if one of them is still unset; otherwise it finishes the activity.
 * "Later" opens either the nickname-only dialog or the full edit dialog. Close and back finish the
 * activity. The source code and image URL travel through fragment arguments: newInstance writes
 * them and onCreate reads them before onCreateDialog uses them.
 */
package org.velreren.android.video.ui.account.lite.avatar;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportUserHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.BaseLiteDialogFragment;
import org.velreren.android.video.ui.account.lite.edit.SelfInfoShowHelper;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PDraweeView;

public class LiteDefaultInfoDialog extends BaseLiteDialogFragment {

    private View rootView;

    private ImageView closeButton;

    private PDraweeView avatarView;

    private TextView defaultTextView;

    private TextView confirmButton;

    private TextView laterButton;

    private String imageUrl;

    /**
     * Caller's source code from the arguments. It stays 0 when no arguments were set, and 201
     * switches the later button to nickname-only editing.
     */
    private int fromSource;

    public LiteDefaultInfoDialog() {
    }

    /**
     * The keys "KEY_FROM" and "KEY_IMG_URL" must match the ones read in onCreate. Arguments are
     * restored with the fragment, so the values survive recreation.
     */
    public static LiteDefaultInfoDialog newInstance(int source, String imgUrl) {
        LiteDefaultInfoDialog dialog = new LiteDefaultInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_FROM", source);
        bundle.putString("KEY_IMG_URL", imgUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static void showDefaultDialog(FragmentActivity activity, int fromSource) {
        // Passing a null URL makes onCreateDialog show the upload placeholder instead of an
        // avatar.
        showDialog(activity, fromSource, null);
    }

    public static void showDialog(FragmentActivity activity, int fromSource, String url) {
        LiteDefaultInfoDialog dialog = newInstance(fromSource, url);
        dialog.show(activity.getSupportFragmentManager(), "LiteInfoDefaultUI");
    }

    private View createContentView() {
        return View.inflate(activity, R.layout.psdk_half_info_avater_nickname_default, null);
    }

    @Override
    protected void showLoadingBar() {
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments are null only when the dialog is built without newInstance. The fields then
        // keep 0 and null.
        if(bundle != null) {
            fromSource = bundle.getInt("KEY_FROM");
            imageUrl = bundle.getString("KEY_IMG_URL");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rootView = createContentView();
        closeButton = (ImageView) rootView.findViewById(R.id.psdk_half_info_close);
        avatarView = rootView.findViewById(R.id.psdk_half_info_avatar);
        defaultTextView = rootView.findViewById(R.id.psdk_half_info_text_default);
        String name = PassportUserHelper.getUserName();
        // The current user name is inserted into the formatted string resource.
        defaultTextView.setText(activity.getString(R.string.psdk_half_info_text_default, name));
        confirmButton = rootView.findViewById(R.id.psdk_half_info_confirm);
        laterButton = rootView.findViewById(R.id.psdk_half_info_better);

        // Both a null and an empty URL lead to the placeholder drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageURI(Uri.parse(imageUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender is checked before birthday, so when both are unset the gender dialog
                // comes first. The current dialog is dismissed before the next one is shown.
                if (SelfInfoShowHelper.isGenderUnset()) {
                    dismiss();
                    GenderSelectDialog.showGenderDialog(activity);
                } else if (SelfInfoShowHelper.isBirthdayUnset()) {
                    dismiss();
                    BirthDialog.showBirthDialog(activity);
                }else{
                    finishActivity();
                }
            }
        });

        laterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // opened from the authentic dialog: only the nickname is edited
                if(fromSource == 201) {
                    NicknameDialog.showNicknameDialog(activity);
                }else{
                    LiteEditInfoDialog.showEditInfoDialog(activity, imageUrl);
                }
                // Both branches open the next dialog first and then dismiss this one.
                dismiss();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        AccountViewHelper.applyTheme(rootView);
        // The theme is applied to the content view before it is wrapped in the bottom dialog.
        return createBottomDialog(rootView);
    }

    @Override
    protected void hideLoadingBar() {
        activity.dismissLoadingBar();
    }

    @Override
    protected void onBackKey() {
        finishActivity();
    }
}
