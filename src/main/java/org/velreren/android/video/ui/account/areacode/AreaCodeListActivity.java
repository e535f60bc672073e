/*
 * Shows a region list to pick a telephone area code from: a short local list of common regions
 * followed by the full list fetched through PassportManager. onCreate runs initViews,
 * loadLocalRegions and fetchRegionList in that order, because the first creates the collections
 * and views the other two fill and toggle. On success each fetched region gets an upper-case
 * pinyin, the region with area code "86" is pulled out, and the rest are sorted and appended after
 * the common ones. The combined list is then shared by the adapter, the header decoration and the
 * index bar, while failures show a retry layout.
 */
package org.velreren.android.video.ui.account.areacode;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.account.PassportManager;
import com.iqiyi.passportsdk.account.RegionCallback;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.support.ConfigProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.velreren.android.video.ui.account.page.AccountBaseActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.view.AccountViewHelper;
import org.velreren.basecore.widget.WindowStyleHelper;

public class AreaCodeListActivity extends AccountBaseActivity implements View.OnClickListener
{

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RegionHeaderDecoration itemDecoration;
    private IndexBar indexBar;
    private TextView sideBarHint;
    private RelativeLayout errorLayout;
    private ImageView backButton;
    private RelativeLayout networkErrorLayout;
    
    //Load common regions by local array;
    public static final String[] areaCodes = {"86", "886", "852", "853", "81", "82", "1", "44", "61", "1" };
    /**
     * Parallel to areaCodes: entry i of both arrays belongs with entry i of the
     * psdk_phone_register_region_name string array, so all three must keep the same order.
     */
    public static final String[] regionPinyin = { "zhongguodalu", "taiwan", "xianggang", "aomen", "riben",
            "hanguo", "meiguo", "yingguo", "aodaliya", "jianada" };
    private List<Region> commonRegions;

    //All regions from api.
    private List<Region> allRegions;

    //RecyclerView displayed regions.
    private List<Region> displayRegions;
    private AreaCodeAdapter adapter;
    private TreeSet<String> indexLetters;
    private PinyinHelper pinyinHelper;

    /**
     * Removes the region with area code "86" from allRegions. If fewer than 16 regions remain, the
     * ten local common regions are replaced by that default region alone, or by nothing when the
     * fetch had none. For example, 12 fetched regions leave 11 and the common section shrinks to
     * one entry, while 40 leave 39 and all ten stay. In the short case indexLetters is emptied
     * too, which leaves the index bar with no letters.
     */
    private void extractDefaultRegion()
    {
        //With few regions from api, the common list keeps only the default region.
        Region defaultRegion = null;
        for(Region region: allRegions) {
            if("86".equals(region.areaCode)) {
                defaultRegion = region;
                break;
            }
        }
        allRegions.remove(defaultRegion);
        if(allRegions.size() < 16) {
            commonRegions.clear();
            indexLetters.clear();
            if(defaultRegion != null)
                commonRegions.add(defaultRegion);
        }
    }

    private void fetchRegionList()
    {
        // With no active network nothing is requested and no loading bar is shown; the network
        // error layout replaces both the list and the retry layout.
        if(ConfigProvider.getActiveNetworkInfo(this) == null){
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
            return;
        }
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        RegionCallback regionCallback = new RegionCallback()
        {
            @Override
            public void onFailure()
            {
                showErrorView();
            }

            @Override
            public void onSuccess(List<Region> data)
            {
                if(data == null || data.size()<1){
                    showErrorView();
                }else{
                    allRegions = data;
                    showRegionList();
                }
            }
        };
        PassportManager.getInstance().fetchRegions(regionCallback);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
        indexBar.withWideTopOffset(true).withHintView(sideBarHint).withLayoutManager(layoutManager);
        errorLayout = (RelativeLayout) findViewById(R.id.phone_overseas_register_error_layout);
        backButton = (ImageView) findViewById(R.id.title_back_layout);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.phone_overseas_register_not_network_layout);

        backButton.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        displayRegions = new ArrayList<>();
        commonRegions = new ArrayList<>();
        indexLetters = new TreeSet<>();
        adapter = new AreaCodeAdapter(this);
        pinyinHelper = PinyinHelper.getInstance();
    }

    /**
     * Builds one Region per entry of the name resource, reading the area code and pinyin at the
     * same index, so the resource must have no more than ten entries. indexLetters is a TreeSet,
     * so the first letters stay sorted and without duplicates.
     */
    private void loadLocalRegions()
    {
        String[] regionNames = this.getResources().getStringArray(R.array.psdk_phone_register_region_name);
        for (int i = 0; i < regionNames.length; i++)
        {
            Region item = new Region(regionNames[i], areaCodes[i], regionPinyin[i].toUpperCase(Locale.getDefault()));
            if(!ConfigProvider.isBlank(item.pinyin)){
                String letter = item.pinyin.substring(0, 1);
                indexLetters.add(letter);
            }
            commonRegions.add(item);
        }
    }

    private void showRegionList()
    {
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        for (Region region : allRegions)
        {
            // Upper-casing makes these letters match the upper-case ones from the local regions in
            // the shared TreeSet.
            region.pinyin = pinyinHelper.toPinyin(region.name).toUpperCase(Locale.getDefault());
            String letter = region.pinyin.substring(0, 1);
            indexLetters.add(letter);
        }
        dismissLoadingBar();
        // The default region is removed before sorting so it appears only in the common section,
        // which is copied first and takes positions 0 to commonRegions.size() - 1.
        extractDefaultRegion();
        displayRegions .addAll(commonRegions);
        // Regions sort by the natural String order of their upper-case pinyin, so a pinyin
        // starting with "A" comes before one starting with "B".
        Collections.sort(allRegions, new Comparator()
        {
            @Override
            public int compare(Object first, Object second)
            {
                return compareRegions((Region) first, (Region) second);
            }

            public int compareRegions(Region r1, Region r2)
            {
                return r1.pinyin.compareTo(r2.pinyin);
            }
        });
        displayRegions.addAll(allRegions);
        // The decoration, adapter and index bar all hold these same two lists, and each treats
        // positions below commonRegions.size() as the common section.
        itemDecoration = new RegionHeaderDecoration(this, displayRegions, commonRegions, R.drawable.psdk_divide);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.setRegions(displayRegions);
        indexBar.setData(displayRegions, commonRegions, new ArrayList(indexLetters)).invalidate();

    }

    private void showErrorView()
    {
        dismissLoadingBar();
        if (null != errorLayout){
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (null != recyclerView){
            recyclerView.setVisibility(View.GONE);
        }
        if(networkErrorLayout != null){
            networkErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish()
    {
        super.finish(0, 0);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.title_back_layout) {
            finish();
        } else if (id == R.id.phone_overseas_register_error_layout) {
            fetchRegionList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // KEY_STYLE 1 selects the lite layout, whose height is the screen height minus a
        // full-width 16:9 area. On a 1080 by 1920 screen, 1080 * 9 / 16 = 607, so the layout is
        // 1920 - 607 = 1313 pixels tall.
        if (ConfigProvider.getIntExtraSafe(getIntent(), "KEY_STYLE", 0) == 1) {
            WindowStyleHelper.with(this).apply();
            setContentView(R.layout.psdk_lite_areacode);
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.rl_lite_areacode);
            ViewGroup.LayoutParams margin = layout.getLayoutParams();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            margin.height = screenHeight - (screenWidth * 9 / 16);
            layout.setLayoutParams(margin);
        }else {
            setContentView(R.layout.psdk_overseas_register);
        }

        initViews();
        loadLocalRegions();
        fetchRegionList();

        AccountViewHelper.applyTheme(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The window style is released only for the same KEY_STYLE value that applied it in
        // onCreate.
        if (ConfigProvider.getIntExtraSafe(getIntent(), "KEY_STYLE", 0) == 1) {
            WindowStyleHelper.with(this).release();
        }
    }
}
