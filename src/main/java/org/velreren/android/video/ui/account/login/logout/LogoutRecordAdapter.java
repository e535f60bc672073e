package org.velreren.android.video.ui.account.login.logout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

import java.util.List;

/**
 * Rows of the account-closing page: the rights that are lost (title and text) or the close
 * records (time and text).
 */
public class LogoutRecordAdapter extends RecyclerView.Adapter<LogoutRecordAdapter.RecordHolder> {

    public static class Record {
        public String title;
        public String desc;
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView descText;

        RecordHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.psdk_logout_record_title);
            descText = (TextView) itemView.findViewById(R.id.psdk_logout_record_desc);
        }
    }

    private final Context context;
    private final List<Record> records;
    /**
     * Record titles are times; they are shown in a lighter colour.
     */
    private final boolean showTime;

    public LogoutRecordAdapter(Context context, List<Record> records, boolean showTime) {
        this.context = context;
        this.records = records;
        this.showTime = showTime;
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_logout_record_item, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        Record record = records.get(position);
        holder.titleText.setText(record.title);
        holder.titleText.setTextColor(showTime ? 0xFF999999 : 0xFF333333);
        holder.descText.setText(record.desc);
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }
}
