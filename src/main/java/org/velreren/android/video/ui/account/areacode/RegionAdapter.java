/*
 * Shows a list of regions as rows of name and area code, and lets the user pick one. Tapping a row
 * sends that region back to the activity that started the screen and closes it. setRegions only
 * swaps the list reference, and the count and bindings read the new list on the next layout pass.
 */
package org.velreren.android.video.ui.account.areacode;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class RegionAdapter extends RecyclerView.Adapter<RegionViewHolder> {
     Activity activity;
     List<Region> regions;

    public RegionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter works before setRegions is called.
        return regions == null ? 0 : regions.size();
    }

    @Override
    public void onBindViewHolder(RegionViewHolder holder, int position) {
        fillHolder(holder, position);
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView adds it
        // itself.
        return new RegionViewHolder(this, LayoutInflater.from(activity).inflate(R.layout.psdk_area_code, parent, false));
    }

    /**
     * The region's name goes into the name view, and its area code goes after a "+" in the area
     * code view.
     */
    void fillHolder(RegionViewHolder holder, int position) {
        final Region region = regions.get(position);
        holder.regionName.setText(region.name);
        holder.areaCode.setText("+" + region.areaCode);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The activity's launching intent is reused as the result, so any extras it
                // arrived with go back along with "region".
                Intent intent = activity.getIntent();
                intent.putExtra("region", region);
                activity.setResult(Activity.RESULT_OK, intent);
                // finish comes after setResult so that the caller receives the chosen region.
                activity.finish();
            }
        });
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }
}
