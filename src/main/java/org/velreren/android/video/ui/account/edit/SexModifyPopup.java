/*
 * Full-screen popup with girl and boy radio buttons and cancel and OK views, inflated from its
 * layout. Callers read these views through getters and attach their own handling, while a tap on
 * the root layout dismisses the popup.
 */
package org.velreren.android.video.ui.account.edit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

/**
 * 弹窗（性别）
 */
public class SexModifyPopup extends PopupWindow {
	private View contentView;

	private RadioButton girlRadio;
	private RadioButton boyRadio;
	private TextView cancelView;
	private TextView okView;

	public SexModifyPopup(Activity activity) {
		// Match-parent in both directions makes the root layout span the whole window.
		super(activity.getLayoutInflater().inflate(R.layout.psdk_sex_modify_popup_menu, null),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		contentView = getContentView();
		initViews();
	}

	private void initViews() {
		girlRadio = (RadioButton) contentView.findViewById(R.id.girl);
		boyRadio = (RadioButton) contentView.findViewById(R.id.boy);
		cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
		okView = (TextView) contentView.findViewById(R.id.tv_sexy_ok);
		contentView.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * The radio getters are package-private, so only classes in this package read the choice; the
	 * cancel and OK getters are public.
	 */
	RadioButton getGirlRadio() {
		return girlRadio;
	}

	RadioButton getBoyRadio() {
		return boyRadio;
	}

	public TextView getCancelView() {
		return cancelView;
	}

	public TextView getOkView() {
		return okView;
	}
}
