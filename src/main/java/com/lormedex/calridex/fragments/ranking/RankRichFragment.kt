/*
 * Configures the rich ranking screen on BaseRankFragment2 with a nested pager adapter producing
 * three GRRankInternalFragment pages for the last, week and all lists, each paired with a payment
 * explanation string; page selection triggers nothing here.
 */
package com.lormedex.calridex.fragments.ranking

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lormedex.calridex.R
import com.lormedex.calridex.adapters.BaseRankPagerAdapter2
import com.lormedex.calridex.model.RankUserBean
import tv.zenlemex.core.util.UIUtils

/**
 * des: 富豪榜
 */
class RankRichFragment : BaseRankFragment2() {
    override fun createPagerAdapter(): BaseRankPagerAdapter2 = RichPagerAdapter(childFragmentManager)

    override fun onPageSelected(position: Int) {
        // no-op
    }

    private class RichPagerAdapter(fm: FragmentManager) : BaseRankPagerAdapter2(fm) {
        /**
         * Builds the pages in the order last, week, all, using the rank_goddess_pay day, week and
         * total strings as the tips shown by each page's top-three header.
         */
        override fun getFragments(last: ArrayList<RankUserBean>, week: ArrayList<RankUserBean>, all: ArrayList<RankUserBean>): List<Fragment> {
            val payDay = UIUtils.getString(R.string.rank_goddess_pay_day_explain)
            val payDayFragment = GRRankInternalFragment.newInstance(last, payDay)
            val payWeek = UIUtils.getString(R.string.rank_goddess_pay_week_explain)
            val payWeekFragment = GRRankInternalFragment.newInstance(week, payWeek)
            val payAll = UIUtils.getString(R.string.rank_goddess_pay_total_explain)
            val payAllFragment = GRRankInternalFragment.newInstance(all, payAll)
            return ArrayList<Fragment>().also {
                it.add(payDayFragment)
                it.add(payWeekFragment)
                it.add(payAllFragment)
            }
        }
    }
}
