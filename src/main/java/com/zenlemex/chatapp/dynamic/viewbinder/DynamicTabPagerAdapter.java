/*
 * Supplies the tab headers and pages for an indicator view pager, with one page per tab entry.
 * Each entry gives a title view from the tab layout and a list fragment built from the entry's id
 * and name. Each fragment that is built is recorded by its position, so callers can fetch it
 * later. The tab whose title equals one fixed string keeps its remind icon, and showRemind and
 * hideRemind toggle that icon. setTabs replaces the entries in place and notifies the pager, but
 * getItemPosition keeps the pages that already exist.
 */
package com.zenlemex.chatapp.dynamic.viewbinder;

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
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private static String TAG = "a";
    public static final String KEY_ID = "id";

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so setTabs later clears and
     * refills that same caller-owned list object.
     */
    private List<HomeTabEntity> tabs = new ArrayList<>();
    /**
     * Null until a tab with the matching title has been bound; the show and hide calls do nothing
     * before then.
     */
    private ImageView remindView;

    /**
     * 使用用于记录页面 position 和 Fragment 的对应关系，可以随时从这里拿出想要操作的 Fragment
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();

    public DynamicTabPagerAdapter(Context context, FragmentManager fm, List<HomeTabEntity> options) {
        super(fm);
        this.context = context;
        this.tabs = options;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    public void setTabs(List<HomeTabEntity> tabs) {
        if (tabs != null) {
            // Clearing and then adding reuses the list object, so anyone holding the list from
            // getTabs sees the new contents; a null argument leaves the tabs and the pager
            // unchanged.
            this.tabs.clear();
            this.tabs.addAll(tabs);
            notifyDataSetChanged();
        }
    }

    public HomeTabEntity getTab(int position) {
        return tabs.get(position);
    }

    /**
     * POSITION_UNCHANGED: after notifyDataSetChanged the pager keeps its
     * existing pages instead of recreating them, so new tab data may not reach pages already
     * built.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused as is, and only its text is rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tvText);
        final String txt = tabs.get(position).getName();//数据驱动
        // Only the tab with this exact title stores its icon; if several tabs match, the last one
        // bound wins.
        if ("关注".equals(txt)) {
            remindView = (ImageView) convertView.findViewById(R.id.ivRemind);
        }

        textView.setText(txt);
        return convertView;
    }

    public void showRemind() {
        if (remindView != null) {
            remindView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRemind() {
        if (remindView != null) {
            remindView.setVisibility(View.GONE);
        }
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LogUtils.d(TAG, "getItem position:" + position);
        HomeTabEntity entity = tabs.get(position);
        DynamicListFragment fragment = DynamicListFragment.Companion.newInstance(entity.getId(), entity.getName());
        // Building a page again at the same position overwrites the stored fragment.
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int key) {
        // Returns null for a position whose page has not been built yet.
        return fragments.get(key);
    }

    /**
     * 根据id对应的页签position
     */
    public int getPositionById(int id) {
        if (tabs == null) {
            return 0;
        }
        // Linear scan that returns the first match; for ids [5, 9], id 9 gives 1, while an unknown
        // id 7 gives 0, the same as the first tab.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == id) {
                return i;
            }
        }
        return 0;
    }

}
