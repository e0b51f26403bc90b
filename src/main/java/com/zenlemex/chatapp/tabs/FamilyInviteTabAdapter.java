/*
 * Pager adapter for a three-tab family-invite screen: tab 0 shows recent chats, tab 1 the focus
 * list and tab 2 the follower list. Titles and pages are chosen by position in matching if/else
 * chains, so the two methods must stay in step. Any position above 1 falls to the third tab.
 */
package com.zenlemex.chatapp.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fourwy.mlynf.R;
import com.gj.rong.fragment.RCLatestListFragment;
import com.zenlemex.chatapp.fragments.FamilyInviteFollowingFragment;

import tv.zenlemex.core.util.ToastUtils;

public class FamilyInviteTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private static String tag = "a";
    private Context context;
    public static final String ID_KEY = "id";

    public FamilyInviteTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }


    @Override
    public int getCount() {
        // Fixed at three, because getViewForTab and getFragmentForPage only tell apart positions 0
        // and 1 and send everything else to the third tab.
        return 3;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused, and the cast below needs the root of tab_title_chat to be
        // a TextView.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.tab_title_chat, container, false);
        }
        TextView textView = (TextView) convertView;
        if (position == 0) {
            // Titles come through ToastUtils.getString rather than the context; position 0 shows
            // family_invite_chat.
            textView.setText(ToastUtils.getString(R.string.family_invite_chat));
        } else if (position == 1) {
            textView.setText(ToastUtils.getString(R.string.family_invite_focus));
        } else {
            textView.setText(ToastUtils.getString(R.string.family_invite_follower));
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Fragment fragment = null;
        if (position == 0) {
            // A new fragment is built on every call, and the adapter keeps no reference to any
            // page.
            fragment = new RCLatestListFragment();
        } else if (position == 1) {
            // Pages 1 and 2 share one fragment type and differ only in the boolean, true for
            // position 1 and false for position 2.
            fragment = FamilyInviteFollowingFragment.Companion.newInstance(true);
        } else {
            fragment = FamilyInviteFollowingFragment.Companion.newInstance(false);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return 0;
    }
}
