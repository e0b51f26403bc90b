/*
 * Supplies three fixed family ranking tabs (day, week, all) to an IndicatorViewPager. Each tab
 * shows its localized title in a tab_title_dynamic view, and each page is a
 * FamilySquareListFragment built from the tab's type string and onlyRank. Tab count, titles and
 * pages stay aligned because all three come from the same tabs list.
 */
package com.zenlemex.chatapp.family

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.fourwy.mlynf.R
import com.gj.basemodule.model.HomeTabEntity
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import tv.zenlemex.core.util.UIUtils

class FamilyTabsAdapter(
    val context: Context,
    fragmentManager: FragmentManager?,
    private val onlyRank: Int = 0
) : IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

    companion object {
        const val DAY_TYPE = "day"
        const val WEEK_TYPE = "week"
        const val ALL_TYPE = "all"
    }

    /**
     * Built on first access, so the strings are read then rather than at construction; index 0 is
     * day, 1 is week and 2 is all.
     */
    val tabs: List<HomeTabEntity> by lazy {
        val dayStr = UIUtils.getString(R.string.family_title_day)
        val weekStr = UIUtils.getString(R.string.family_title_week)
        val allStr = UIUtils.getString(R.string.family_title_all)

        listOf(
            HomeTabEntity(dayStr, 1, DAY_TYPE),
            HomeTabEntity(weekStr, 2, WEEK_TYPE),
            HomeTabEntity(allStr, 3, ALL_TYPE)
        )
    }

    override fun getCount(): Int = tabs.size

    override fun getViewForTab(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var convertView = view
        // Reuses the tab view handed back for recycling, and otherwise inflates a new one without
        // attaching it to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, viewGroup, false)
        }
        val tvText = convertView!!.findViewById<TextView>(R.id.tvText)
        tvText!!.text = tabs[i].name
        return convertView
    }

    override fun getFragmentForPage(i: Int): Fragment {
        return FamilySquareListFragment.newInstance(tabs[i].type, onlyRank)
    }
}
