/*
 * Wraps a Dialog pinned to the bottom of the screen at full width, listing the strings given to
 * setProblems one per row, with an exit view that closes it. The adapter is backed by the problems
 * list itself, so setProblems rewrites that list in place and then notifies the adapter. Item
 * clicks go to whatever listener the caller sets.
 */
package org.velreren.android.video.ui.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.android.video.ui.account.R;

public class ProblemsDialog {

    Dialog dialog;
    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Shared with the adapter; replace its contents, never the reference, or the rows stop
     * updating.
     */
    ArrayList<String> problems = new ArrayList<>();

    public ProblemsDialog(final Activity activity) {
        View rootView = View.inflate(activity, R.layout.psdk_dialog_problems, null);

        View exitView = rootView.findViewById(R.id.phone_my_account_region_choice_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.lv_problems);
        // Resource id 0 is never used because getView is overridden to inflate the item layout
        // itself.
        adapter = new ArrayAdapter<String>(activity, 0, problems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list supplies one, inflating only for new rows.
                if (convertView == null)
                    convertView = LayoutInflater.from(activity).inflate(R.layout.psdk_dialog_problems_item, null);

                String problem = problems.get(position);
                TextView tv = (TextView)convertView.findViewById(R.id.tv_problem);
                tv.setText(problem);

                return convertView;
            }
        };
        listView.setAdapter(adapter);

        dialog = new Dialog(activity, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(rootView);

        // Gravity and width are changed on the window's own attribute object, placing the dialog
        // at the bottom across the full width.
        WindowManager.LayoutParams attrs = dialog.getWindow().getAttributes();
        attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        dialog.show();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Called with no arguments, this empties the list and no rows are shown.
     */
    public void setProblems(String... problems) {
        this.problems.clear();
        this.problems.addAll(Arrays.asList(problems));
        adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
