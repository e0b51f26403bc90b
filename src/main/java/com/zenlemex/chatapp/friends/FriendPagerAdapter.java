/*
 * Supplies a tabbed pager indicator with one fragment page per element of the given list and one
 * tab view per page. Tab titles are not taken from the fragments but from MFConfig's business tab
 * list at the same position, so the two lists are matched purely by index.
 */
package com.zenlemex.chatapp.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fourwy.mlynf.R;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.login.model.MFConfig;
import com.zenlemex.login.model.TabModel;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class FriendPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<FriendInternalFragment> fragments;
    private Context context;

    public FriendPagerAdapter(Context context, FragmentManager fm, List<FriendInternalFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null fragment list reports zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // A recycled tab view is reused when the indicator passes one, and tab_title_chat_list is
        // inflated only otherwise, without attaching it to the container.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
        }

        TextView textView = view.findViewById(R.id.tv_text);
        // Entry position of the business tab list is cast to TabModel; a shorter tab list than
        // fragment list makes this get fail for the extra positions.
        textView.setText(((TabModel) MFConfig.getInstance().getBusinessTabs().get(position)).getName());
        return view;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns the list's own fragment instance rather than creating a new one per call.
        return fragments.get(position);
    }
}
