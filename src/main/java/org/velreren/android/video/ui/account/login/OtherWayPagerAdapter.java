/*
 * Builds the pages of a pager of alternative login ways. Each page is one group from a sparse
 * array, laid out into up to four fixed icon-and-title slots of an inflated layout. For each item,
 * the matching slot gets its icon, its title, a tag holding the item's type and the shared click
 * listener. The item that matches the stored last-used login way also gets a corner badge. The
 * inflated root view is itself the page key, which destroyItem and isViewFromObject rely on.
 */
package org.velreren.android.video.ui.account.login;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.video.ui.account.prefs.LoginPreferences;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.android.video.ui.account.view.PRelativeLayout;

public class OtherWayPagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    /**
     * Keyed by page position, and getCount uses its size, so keys must run from 0 to size minus 1.
     * get(position) returns null for a missing key, and the item loop would then throw.
     */
    SparseArray<List<OtherWayView.LoginItem>> wayGroups;
    Context context;
    /**
     * Shared click listener set on every icon; each icon's tag carries its item's type.
     */
    OtherWayView otherWayView;

    public OtherWayPagerAdapter(Context context, SparseArray<List<OtherWayView.LoginItem>> wayGroups, OtherWayView otherWayView) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.wayGroups = wayGroups;
        this.otherWayView = otherWayView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return wayGroups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = inflater.inflate(R.layout.psdk_other_login_way_item, container, false);

        // Item order within a group picks the slot: indexes 0, 1 and 2 use the first three slots,
        // and any later index uses the fourth.
        int indexOfWay = 0;
        for (OtherWayView.LoginItem item : wayGroups.get(position)) {
            // Fresh params and a badge view are made for each item, but they are only used when
            // the item is the last-used way.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ImageView corner = new ImageView(context);
            ImageView icon;
            TextView title;
            PRelativeLayout layout;
            switch (indexOfWay) {
                case 0:
                    icon = (ImageView) rootView.findViewById(R.id.img_one);
                    title = (TextView) rootView.findViewById(R.id.tv_one);
                    if (isWayAvailable(item)) {
                        layout = (PRelativeLayout) rootView.findViewById(R.id.rl_one);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_one);
                        // LayoutParams margins are in pixels, so the badge sits 60 px right of the
                        // icon's left edge whatever the screen density.
                        layoutParams.leftMargin = 60;
                        corner.setLayoutParams(layoutParams);
                        corner.setImageResource(R.drawable.psdk_other_way_corner);
                        layout.addView(corner);
                    }
                    break;
                case 1:
                    icon = (ImageView) rootView.findViewById(R.id.img_two);
                    title = (TextView) rootView.findViewById(R.id.tv_two);
                    if (isWayAvailable(item)) {
                        layout = (PRelativeLayout) rootView.findViewById(R.id.rl_two);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_two);
                        layoutParams.leftMargin = 60;
                        corner.setLayoutParams(layoutParams);
                        corner.setImageResource(R.drawable.psdk_other_way_corner);
                        layout.addView(corner);
                    }
                    break;
                case 2:
                    icon = (ImageView) rootView.findViewById(R.id.img_three);
                    title = (TextView) rootView.findViewById(R.id.tv_three);
                    if (isWayAvailable(item)) {
                        layout = (PRelativeLayout) rootView.findViewById(R.id.rl_three);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_three);
                        layoutParams.leftMargin = 60;
                        corner.setLayoutParams(layoutParams);
                        corner.setImageResource(R.drawable.psdk_other_way_corner);
                        layout.addView(corner);
                    }
                    break;
                default:
                    icon = (ImageView) rootView.findViewById(R.id.img_four);
                    title = (TextView) rootView.findViewById(R.id.tv_four);
                    if (isWayAvailable(item)) {
                        layout = (PRelativeLayout) rootView.findViewById(R.id.rl_four);
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.img_four);
                        layoutParams.leftMargin = 60;
                        corner.setLayoutParams(layoutParams);
                        corner.setImageResource(R.drawable.psdk_other_way_corner);
                        layout.addView(corner);
                    }
                    break;
            }
            icon.setImageResource(item.iconRes);
            title.setText(item.titleRes);
            icon.setTag(item.type);
            icon.setOnClickListener(otherWayView);
            indexOfWay++;
        }
        // The theme is applied after all slots are filled and before the page is attached to the
        // pager.
        AccountViewHelper.applyTheme(rootView);
        container.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity with the key returned by instantiateItem, which is the root view itself.
        return view.equals(object);
    }

    // True when the way's type matches the last used login way code
    boolean isWayAvailable(OtherWayView.LoginItem item) {
        // Each listed type is compared against one stored code, which is read afresh on every
        // call. For example, a type-1 item is available only when the stored code is 4, while
        // types 2 and 6 and any unlisted type always give false.
        boolean ret = false;
        switch (item.type) {
            case 0:
                ret = (LoginPreferences.getLastLoginWayCode() == 29);
                break;
            case 1:
                ret = (LoginPreferences.getLastLoginWayCode() == 4);
                break;
            case 3:
                ret = (LoginPreferences.getLastLoginWayCode() == 2);
                break;
            case 4:
                ret = (LoginPreferences.getLastLoginWayCode() == 30);
                break;
            case 5:
                ret = (LoginPreferences.getLastLoginWayCode() == 1);
                break;
            case 7:
                ret = (LoginPreferences.getLastLoginWayCode() == 28);
                break;
            case 8:
                ret = (LoginPreferences.getLastLoginWayCode() == 32);
                break;
            default:
                break;
        }
        return ret;
    }

}
