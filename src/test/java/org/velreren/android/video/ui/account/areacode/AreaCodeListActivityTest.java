package org.velreren.android.video.ui.account.areacode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.TestHost;
import com.iqiyi.passportsdk.bean.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.video.ui.account.R;

/** The area code picker lists the server's regions (pinyin-sorted) and returns the chosen one as "region". */
@RunWith(RobolectricTestRunner.class)
public class AreaCodeListActivityTest {

    @Test
    public void listsRegionsAndReturnsTheChosenOne() {
        TestHost.init(RuntimeEnvironment.getApplication());
        AreaCodeListActivity activity = Robolectric.buildActivity(AreaCodeListActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Fewer than 16 regions: the "86" region alone heads the list, the rest follow sorted by pinyin.

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv);
        RecyclerView.Adapter adapter = list.getAdapter();
        String[] expected = {"中国大陆", "加拿大", "美国", "中国台湾", "中国香港"};
        assertEquals(expected.length, adapter.getItemCount());
        for (int i = 0; i < expected.length; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
            adapter.bindViewHolder(holder, i);
            assertEquals(expected[i], ((TextView) holder.itemView.findViewById(R.id.phone_register_region)).getText().toString());
        }

        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 4);
        holder.itemView.findViewById(R.id.content).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Region region = shadowOf(activity).getResultIntent().getParcelableExtra("region");
        assertEquals("852", region.areaCode);
        assertTrue(activity.isFinishing());
    }
}
