/*
 * Adapts a list of home tab entries for a view pager that has an indicator strip: each tab shows
 * its name as a text title, and each page is a new FollowingFragment. The page fragment is built
 * from the adapter's follow flag, source tag and position. Each fragment is kept in a map by
 * position so callers can get it back later. setTabs swaps the tab list in place and refreshes the
 * pager. getPositionById maps a tab id back to its index.
 */
package com.zenlemex.chatapp.mine.others;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.fourwy.mlynf.R;
import com.gj.basemodule.model.HomeTabEntity;
import tv.zenlemex.core.log.LogUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    public static final String ID_KEY = "id";
    private static String TAG = "b";
    /**
     * Replaced by the constructor argument, so this starting list only matters if no list is
     * passed in.
     */
    private List<HomeTabEntity> tabs = new ArrayList<HomeTabEntity>();
    /**
     * Keyed by page position. A later call for the same position overwrites the older fragment.
     */
    private Map<Integer, Fragment> fragmentCache = new HashMap<>();
    private Context context;
    private String sourceTag;
    private boolean followingFlag;

    private ImageView badgeView;

    public HomeTabPagerAdapter(Context context, boolean followingFlag, String sourceTag, FragmentManager fm, List<HomeTabEntity> tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        this.followingFlag = followingFlag;
        this.sourceTag = sourceTag;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    /**
     * A null argument is ignored. Otherwise the stored list is cleared and refilled, so it keeps
     * its identity.
     */
    public void setTabs(List<HomeTabEntity> tabs) {
        if (tabs != null) {
            this.tabs.clear();
            this.tabs.addAll(tabs);
            notifyDataSetChanged();
        }
    }

    public HomeTabEntity getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Reuses the recycled title view when one is given, and inflates only on first use.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat, container, false);
        }
        // The cast assumes the root of the tab title layout is a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(tabs.get(position).getName());

        return textView;
    }

    /**
     * Does nothing while no badge view has been assigned. hideBadge follows the same rule.
     */
    public void showBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBadge() {
        if (badgeView != null) {
            badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that existing pages keep their place, so notifyDataSetChanged does not
        // recreate fragments already built.
        return PagerAdapter.POSITION_UNCHANGED;

    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LogUtils.log(TAG, "getItem position:" + position);

        HomeTabEntity homeTabEntity = tabs.get(position);

        // The page type does not depend on the tab entry. Only the flag, the tag and the position
        // set it apart.
        FollowingFragment fragment = FollowingFragment.Companion.newInstance(followingFlag, sourceTag, position);

        //将生成的实例与position信息存入Map
        fragmentCache.put(position, fragment);

        return fragment;
    }

    public Fragment getCachedFragment(int position) {
        return fragmentCache.get(position);
    }

    /**
     * A missing id and a null list both give 0, the same as a match on the first tab. For example,
     * with tab ids [5, 9], id 9 gives 1 and id 7 gives 0.
     */
    public int getPositionById(int id) {
        if (tabs == null) {
            return 0;
        }

        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == id) {
                return i;
            }
        }

        return 0;
    }

}
