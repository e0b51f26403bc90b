package com.zenlemex.chatapp.activity

import com.zenlemex.chatapp.family.FamilyTabsAdapter
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import com.shizhefei.view.indicator.IndicatorViewPager

internal class PageSelectListener(
    private val tabsAdapter: FamilyTabsAdapter
) : IndicatorViewPager.OnIndicatorPageChangeListener {

    /**
     * When the page changes, enableAndLoad is called on the fragment of the tab just selected, if
     * it is a FamilySquareListFragment.
     */
    override fun onIndicatorPageChange(preItem: Int, currentItem: Int) {
        (tabsAdapter.getExitFragment(currentItem) as? FamilySquareListFragment)
            ?.enableAndLoad()
    }
}
