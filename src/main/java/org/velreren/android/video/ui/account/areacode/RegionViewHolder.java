/*
 * Holds the views of one region row, looked up once at construction so that the adapter can fill
 * them on each bind without searching the layout again. It also keeps the adapter that created it.
 */
package org.velreren.android.video.ui.account.areacode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;

public class RegionViewHolder extends RecyclerView.ViewHolder {

    final RegionAdapter adapter;

    public RelativeLayout contentLayout;
    public TextView regionName;
    public TextView areaCode;

    public RegionViewHolder(RegionAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // Each cast assumes the layout's view types, and a mismatch throws ClassCastException
        // here.
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);
        regionName = (TextView) itemView.findViewById(R.id.phone_register_region);
        areaCode = (TextView) itemView.findViewById(R.id.phone_register_area_code);
    }
}
