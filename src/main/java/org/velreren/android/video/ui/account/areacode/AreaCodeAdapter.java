/*
 * Binds a list of Region objects into rows that show the region name and its area code with a
 * leading "+", and turns a tap on a row into the hosting activity's result. The list arrives
 * through setRegions, and until then the adapter reports zero items. A tap puts the chosen Region
 * on the activity's own launching intent under "region", sets RESULT_OK and finishes the activity,
 * so the caller that started it for a result receives the selection.
 */
package org.velreren.android.video.ui.account.areacode;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder> {
    private List<Region> regions;
    private Activity activity;

    public AreaCodeAdapter(Activity activity) {
        this.activity = activity;
    }

    public class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        TextView regionName;
        TextView areaCode;
        RelativeLayout contentLayout;
        public AreaCodeViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content);
            regionName = (TextView) itemView.findViewById(R.id.phone_register_region);
            areaCode = (TextView) itemView.findViewById(R.id.phone_register_area_code);
        }
    }

    private void bindRegion(AreaCodeViewHolder holder, int position) {
        // Position indexes the list given to setRegions, which the activity fills with the common
        // regions first and the sorted full list after them.
        final Region region = regions.get(position);
        holder.regionName.setText(region.name);
        holder.areaCode.setText("+"+region.areaCode);
        // Each bind replaces the listener, so a recycled row always returns the region it
        // currently shows.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Return the chosen region to the caller
                Intent intent = activity.getIntent();
                intent.putExtra("region", region);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.regions == null? 0: this.regions.size();
    }

    @Override
    public void onBindViewHolder(AreaCodeViewHolder holder, int position) {
        this.bindRegionViewHolder(holder, position);
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createRegionViewHolder(parent, viewType);
    }

    public AreaCodeViewHolder createRegionViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.psdk_area_code, parent, false);
        return new AreaCodeViewHolder(itemView);
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public void bindRegionViewHolder(AreaCodeViewHolder holder, int position) {
        bindRegion(holder, position);
    }
}
