/*
 * General pager adapter that shows caller-supplied titles and fragments side by side: titles set
 * the tab count and labels, and fragments give the page at the same index. Each fragment handed to
 * the pager is also recorded by position, so callers can get it back later through getFragment.
 */
package com.zenlemex.chatapp.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fourwy.mlynf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragmentAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

  private static String tag = "c";

  /**
   * Replaced by the constructor's lists. The two lists must be index-aligned, and fragments must
   * be at least as long as titles, or getFragmentForPage throws.
   */
  private List<String> titles = new ArrayList<>();
  private List<Fragment> fragments = new ArrayList<>();
  private Context context;
  private ImageView badgeView;
  /**
   * Filled only as the pager asks for pages, so it holds only positions already created.
   */
  private Map<Integer, Fragment> pageFragments = new HashMap<>();

  public TabFragmentAdapter(Context context, FragmentManager fragmentManager,
      List<String> titles, List<Fragment> fragments) {
    super(fragmentManager);
    this.context = context;
    this.titles = titles;
    this.fragments = fragments;
  }

  /**
   * 获得每个位置对应的Fragment
   */
  @Override
  public Fragment getFragmentForPage(int position) {
    // Example: with titles [A, B] and fragments [F0, F1], position 1 returns F1 and records 1 →
    // F1. Asking again for the same position overwrites the entry with the same fragment.
    Fragment fragment = fragments.get(position);
    pageFragments.put(position, fragment);
    return fragment;
  }

  @Override
  public int getItemPosition(Object position) {
    return 0;
  }

  @Override
  public int getCount() {
    // The count comes from titles alone, so any fragments beyond titles.size() are never shown.
    return titles.size();
  }

  @Override
  public View getViewForTab(int position, View convertView, ViewGroup container) {
    if (convertView == null) {
      convertView =
          LayoutInflater.from(context).inflate(R.layout.tab_title_gr, container, false);
    }
    // tab_title_gr must contain a TextView with id tvText, or the setText call below fails.
    TextView textView = (TextView) convertView.findViewById(R.id.tvText);
    textView.setText(titles.get(position));
    return convertView;
  }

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

  public Fragment getFragment(int position) {
    // Returns null for any position whose page the pager has not yet asked for.
    return pageFragments.get(position);
  }
}
