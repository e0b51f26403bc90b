/*
 * Supplies an indicator view pager with one page per fragment in the given list and one tab label
 * per page. The page count comes from the fragment list, but each tab's text is read by position
 * from the dating tabs held in MFConfig, so that list needs at least as many entries as there are
 * fragments.
 */
package com.zenlemex.chatapp.match.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fourwy.mlynf.R;
import com.zenlemex.login.model.MFConfig;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class VideoDateTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<VideoDateFragment> fragments;
    private Context context;

    public VideoDateTabAdapter(Context context, FragmentManager fm, List<VideoDateFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager instead of a crash.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_text);
        textView.setText(MFConfig.getInstance().getDatingTabs().get(position).getName());
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return fragments.get(position);
    }
}
