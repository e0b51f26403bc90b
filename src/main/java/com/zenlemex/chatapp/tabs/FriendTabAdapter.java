/*
 * Two-tab pager adapter for the friend screen: position 0 gives the filter page and title, and any
 * other position gives the search page and title. Tab views are inflated once and then recycled.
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
import com.zenlemex.chatapp.fragments.FriendFilterFragment;
import com.zenlemex.chatapp.fragments.FriendSearchFragment;

import tv.zenlemex.core.util.ToastUtils;

public class FriendTabAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

  private static String tag = "b";
  private Context context;
  public static final String ID_KEY = "id";

  public FriendTabAdapter(Context context, FragmentManager fm) {
    super(fm);
    this.context = context;
  }

  @Override public Fragment getFragmentForPage(int position) {
    // Each call creates a new fragment. With getCount at 2, only position 1 reaches the search
    // branch, so position 0 gives FriendFilterFragment and position 1 gives FriendSearchFragment.
    return position == 0 ? FriendFilterFragment.Companion.newInstance(): FriendSearchFragment.Companion.newInstance();
  }

  @Override public int getCount() {
    return 2;
  }

  @Override public int getItemPosition(Object object) {
    return 0;
  }

  @Override public View getViewForTab(int position, View convertView, ViewGroup container) {

    // Tab views are inflated once and recycled, and the root of tab_title_chat is cast straight to
    // TextView.
    if (convertView == null) {
      convertView =
          LayoutInflater.from(context).inflate(R.layout.tab_title_chat, container, false);
    }
    TextView textView = (TextView) convertView;
    // Titles follow the same test as the pages, 0 for friend_filter and anything else for
    // friend_search, so each label stays matched with its page.
    textView.setText(position == 0 ? ToastUtils.getString(R.string.friend_filter) : ToastUtils.getString(R.string.friend_search));
    return convertView;
  }
}
