/*
 * Ranking screen pager that builds its fragments through RankFragmentFactory from one
 * RankDataBean. When CheckModeUtils reports the feature disabled there are two tabs, star and
 * wealth. Otherwise there are four: star, wealth, popularity and pk. getPageTitle assumes that
 * order. Each setData stamps fragmentTime, and getItemId adds it to the id so that rebuilt
 * fragments get new tags and are not matched to ones already attached.
 */
package com.lormedex.calridex.adapters;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.calridex.R;
import com.lormedex.calridex.fragments.ranking.BaseRankFragment;
import com.lormedex.calridex.fragments.ranking.RankFragmentFactory;
import com.lormedex.calridex.model.RankDataBean;
import com.gj.basemodule.utils.CheckModeUtils;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class RankPagerAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Time of the last setData call, used as an offset for item ids.
     */
    private long fragmentTime;

    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * data must be non-null because its fields are read directly. The list is emptied first, so
     * every call replaces all pages.
     */
    public void setData(RankDataBean data) {
        fragments.clear();

        if (CheckModeUtils.isFeatureDisabled()) {
            BaseRankFragment starRankFragment = RankFragmentFactory.createFragmentWithData(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment wealthRankFragment = RankFragmentFactory.createFragmentWithData(data.userConsumeRank, "extra_wealth_data");
            fragments.add(starRankFragment);
            fragments.add(wealthRankFragment);
        } else {
            BaseRankFragment starRankFragment = RankFragmentFactory.createFragmentWithData(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment wealthRankFragment = RankFragmentFactory.createFragmentWithData(data.userConsumeRank, "extra_wealth_data");
            BaseRankFragment popularityRankFragment = RankFragmentFactory.createFragmentWithData(data.hotRank, "extra_hot_data");
            BaseRankFragment pkRankFragment = RankFragmentFactory.createFragmentWithData(data.pk, "extra_pk_data");
            fragments.add(starRankFragment);
            fragments.add(wealthRankFragment);
            fragments.add(popularityRankFragment);
            fragments.add(pkRankFragment);
        }

        // The stamp is taken after the fragments are built and before notifying, so that the
        // pager's rebuild sees new ids.
        fragmentTime = System.currentTimeMillis();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The base id is the position, so page 2 built at time T gets the id T + 2. A later
        // setData gives a larger T and therefore different fragment tags.
        return super.getItemId(position) + fragmentTime;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // After the base class detaches the fragment, its view is also removed from the container.
        // Any exception is only printed, such as an index beyond the list after setData has shrunk
        // it.
        try {
            container.removeView(fragments.get(position).getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are fixed by position. With only two tabs, positions 2 and above are never asked
        // for.
        if (position == 0) {
            return ToastUtils.getString(R.string.rank_star);
        }

        if (position == 1) {
            return ToastUtils.getString(R.string.rank_wealth);
        }

        if (position == 2) {
            return ToastUtils.getString(R.string.rank_popularity);
        }

        // Position 3 and any higher position get the pk title.
        return ToastUtils.getString(R.string.rank_pk);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt when setData notifies the pager.
        return POSITION_NONE;
    }
}
