/*
 * Supplies the titles and fragments for a tabbed pager: each tab entry gives a title view, while
 * the page fragment depends only on the position, with page 0 a HomeTopFragment and every other
 * page a MatchFriendFragment. Fragments are recorded by position as they are created so callers
 * can reach them, and positionOfId maps a tab id back to its index.
 */
package com.zenlemex.chatapp.friends.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.fourwy.mlynf.R;
import com.gj.basemodule.base.BaseKotlinFragment;
import com.gj.basemodule.model.HomeTabEntity;
import com.zenlemex.chatapp.friends.fragments.HomeTopFragment;
import com.zenlemex.chatapp.match.fragment.MatchFriendFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private Context context;
    /**
     * The caller's list; setTabs changes it in place instead of swapping the reference.
     */
    private List<HomeTabEntity> tabs;

    public static final String KEY_ID = "id";
    private static String fragmentTag = "a";
    /**
     * Latest fragment created for each position; positions the pager has not asked for yet return
     * null from getFragmentAt.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();

    public FriendTabAdapter(Context context, FragmentManager fragmentManager, List<HomeTabEntity> tabs) { super(fragmentManager);
        this.context = context;
        this.tabs = tabs;
    }

    public List<HomeTabEntity> getTabs() {
        return tabs;
    }

    /**
     * A null list is ignored; otherwise the contents are copied into the held list and the pager
     * is told the data changed.
     */
    public void setTabs(List<HomeTabEntity> tabs) {
        if (tabs != null) {
            this.tabs.clear();
            this.tabs.addAll(tabs);
            this.notifyDataSetChanged();
        }
    }

    public HomeTabEntity getTab(int index) {
        return tabs.get(index);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Only inflates when there is no view to reuse; the title is set either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_make_friend, container, false);
        }

        TextView textView = convertView.findViewById(R.id.tvText);
        textView.setText(tabs.get(position).getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        BaseKotlinFragment fragment;
        // Tab data is not consulted: with three tabs, pages 1 and 2 both get a
        // MatchFriendFragment.
        if (position == 0) {
            fragment = new HomeTopFragment();
        } else {
            fragment = new MatchFriendFragment();
        }
        // Replaces any earlier fragment stored for this position.
        fragments.put(position, fragment);

        return fragment;
    }

    /**
     * Every page stays where it is (POSITION_UNCHANGED), whatever the item is.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }

    public Fragment getFragmentAt(int index) {
        return fragments.get(index);
    }

    /**
     * An unknown id or a null list gives 0, so the first tab is chosen; with duplicate ids the
     * first match wins.
     */
    public int positionOfId(int id) {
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
