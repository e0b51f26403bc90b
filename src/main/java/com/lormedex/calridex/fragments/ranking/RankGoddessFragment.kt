/*
 * Configures the goddess ranking screen on top of BaseRankFragment2 by giving it a pager adapter
 * whose three pages are GRRankInternalFragment instances for the last, week and all lists, each
 * with its matching income explanation string; page selection triggers nothing here.
 */
package com.lormedex.calridex.fragments.ranking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lormedex.calridex.R
import com.lormedex.calridex.adapters.BaseRankPagerAdapter2
import com.lormedex.calridex.model.RankUserBean
import tv.zenlemex.core.util.UIUtils

class RankGoddessFragment : BaseRankFragment2() {
    override fun createPagerAdapter(): BaseRankPagerAdapter2 = GoddessIncomePagerAdapter(childFragmentManager)

    override fun onPageSelected(position: Int) {
        // no-op
    }
}

private class GoddessIncomePagerAdapter(fm: FragmentManager) : BaseRankPagerAdapter2(fm) {
    /**
     * Returns the pages in the fixed order last, week, all; each tip is looked up from resources
     * when the pages are built.
     */
    override fun getFragments(last: ArrayList<RankUserBean>, week: ArrayList<RankUserBean>, all: ArrayList<RankUserBean>): List<Fragment> {
        val lastTip = UIUtils.getString(R.string.rank_goddess_income_day_explain)
        val lastFragment = GRRankInternalFragment.newInstance(last, lastTip)
        val weekTip = UIUtils.getString(R.string.rank_goddess_income_week_explain)
        val weekFragment = GRRankInternalFragment.newInstance(week, weekTip)
        val totalTip = UIUtils.getString(R.string.rank_goddess_income_total_explain)
        val totalFragment = GRRankInternalFragment.newInstance(all, totalTip)
        return ArrayList<Fragment>().also {
            it.add(lastFragment)
            it.add(weekFragment)
            it.add(totalFragment)
        }
    }
}
