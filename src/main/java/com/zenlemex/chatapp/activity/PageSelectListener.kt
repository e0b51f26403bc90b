package com.zenlemex.chatapp.activity

import com.zenlemex.chatapp.family.FamilyTabsAdapter
import com.zenlemex.chatapp.fragments.FamilySquareListFragment
import com.shizhefei.view.indicator.c

internal class PageSelectListener(
    private val tabsAdapter: FamilyTabsAdapter
) : c.e {

    /**
     * When the page changes, enableAndLoad is called on the fragment of the tab that was just
     * left, if it is a FamilySquareListFragment.
     */
    override fun a(position: Int, preItemIndex: Int) {
        (tabsAdapter.getExitFragment(preItemIndex) as? FamilySquareListFragment)
            ?.enableAndLoad()
    }
}
