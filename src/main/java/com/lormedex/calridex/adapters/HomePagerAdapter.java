/*
 * Home screen tab adapter for the indicator pager, holding one HomeTabEntity per tab. It inflates
 * each tab's title view and creates each page's fragment according to the tab's id. Fragments
 * created by getFragmentForPage are kept by position in mPageReferenceMap so that getFragment can
 * return them later. findDefaultTabIndex and indexOf turn a tab id into a position and fall back
 * to 0. getItemPosition forces pages to be rebuilt after setData.
 */
package com.lormedex.calridex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.lormedex.calridex.R;
import com.lormedex.calridex.callback.FragmentListener;
import com.lormedex.calridex.fragments.FollowingAnchorsFragment;
import com.lormedex.calridex.fragments.HomeTagFragment;
import com.lormedex.calridex.home.fragment.HomeHotFragment;
import com.lormedex.calridex.home.fragment.HomeRecommendFragment;
import com.gj.basemodule.base.BaseLazyFragment;
import com.gj.basemodule.model.HomeTabEntity;
import com.gj.basemodule.utils.CheckModeUtils;
import tv.zenlemex.core.log.LogUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    public static final String ID = "id";
    private static String TAG = "HomePagerAdapter";
    private List<HomeTabEntity> mData = new ArrayList<>();
    /**
     * Keyed by page position and written only in getFragmentForPage. setData never clears it, so
     * an entry changes only when a page at that position is created again.
     */
    private Map<Integer, Fragment> mPageReferenceMap = new HashMap<>();

    /**
     * Passed to the hot, following and tag fragments; the recommend fragment does not get it.
     */
    private FragmentListener mGoHotClickListener;
    private Context mContext;

    public HomePagerAdapter(FragmentManager fragmentManager, FragmentListener listener, Context context) {
        super(fragmentManager);
        mGoHotClickListener = listener;
        mContext = context;
    }

    public List<HomeTabEntity> getData() {
        return mData;
    }

    public void setData(List<HomeTabEntity> data) {
        // A null list is ignored entirely, so the current tabs stay and no notification is sent.
        if (data != null) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public HomeTabEntity getData(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused as is, and the layout is inflated only when none is
        // supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_title_dynamic, container, false);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tvText);
        textView.setText(mData.get(position).getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        LogUtils.d(TAG, "getItem position:" + position);

        BaseLazyFragment fragment;

        HomeTabEntity tabEntity = mData.get(position);
        // Ids 3, 0 and 1 select the hot, recommend and following fragments. Any other id, such as
        // 7, creates a tag fragment whose argument is the string "7".
        if (tabEntity.getId() == 3) {
            fragment = HomeHotFragment.newInstance();
            ((HomeHotFragment) fragment).setListener(mGoHotClickListener);
        } else if (tabEntity.getId() == 0) {
            fragment = HomeRecommendFragment.newInstance();
        } else if (tabEntity.getId() == 1) {
            fragment = new FollowingAnchorsFragment();
            ((FollowingAnchorsFragment) fragment).setListener(mGoHotClickListener);
        } else {
            fragment = HomeTagFragment.newInstance(tabEntity.getId() + "");
            ((HomeTagFragment) fragment).setListener(mGoHotClickListener);
        }

        // This replaces any fragment recorded earlier for the same position.
        mPageReferenceMap.put(position, fragment);

        return fragment;
    }

    public Fragment getFragment(int pos) {
        // Returns null for a position whose page has not been created yet.
        return mPageReferenceMap.get(pos);
    }

    public int findDefaultTabIndex(int id) {
        // Any negative id selects the first tab.
        if (id < 0) return 0;

        if (CheckModeUtils.isFeatureDisabled()) {
            //去版号模式下id其实是tab索引
            if (id >= mData.size()) return 0;
            return id;
        }

        if (mData != null) {
            // The first tab whose id matches wins. If no tab matches, the result is 0, the same as
            // a match on the first tab.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    public int indexOf(int tabId) {
        // Unlike findDefaultTabIndex, this neither rejects negative ids nor treats the id as an
        // index. It always searches by id, and a miss returns 0.
        if (mData == null) return 0;
        for (int i = 0; i < mData.size(); i++) {
            HomeTabEntity entity = mData.get(i);
            if (entity.getId() == tabId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
