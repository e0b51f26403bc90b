/*
 * Supplies the tabs and pages of a message pager: a message tab with id 1 always, and an intimacy
 * tab with id 2 only when AppConfig is not in check mode. getFragmentForPage builds each page,
 * attaching the optional click listener, and records it so getFragmentAt can return it later.
 * rongModel is read only when a page is built, so changing it afterwards does not affect existing
 * pages.
 */
package com.lormedex.calridex.fragments

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.lormedex.calridex.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.model.HomeTabEntity
import tv.zenlemex.core.log.LogUtils
import com.gj.rong.bean.RongModel
import com.gj.rong.conversations.ConversationListFragment
import com.gj.rong.conversations.ConversationItemClickListener
import com.gj.rong.intimacy.IntimacyListFragment
import com.shizhefei.view.indicator.IndicatorViewPager
import tv.zenlemex.core.util.UIUtils

/** 消息、亲密度 ViewPagerAdapter
 *
 */
class MessagePageAdapter(
    private val context: Context,
    val fragmentManager: FragmentManager,
    var rongModel: RongModel? = null,
    val conversationListener: ConversationItemClickListener? = null
) :
    IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

    companion object {
        private val TAG = MessagePageAdapter::class.java.simpleName

        const val ARG_ID = "id"
    }

    /**
     * Built once on first access, so a later change to check mode leaves the tab list as it was.
     */
    private val tabs by lazy {
        val tabs = arrayOf(HomeTabEntity(UIUtils.getString(R.string.messsage_title_msg), 1))
        val tabsList = tabs.toMutableList()
        val appConfig = AppConfig.getInstance()
        // 非审核模式才有的功能
        if (!appConfig.isCheckMode) {
            val rankTip = UIUtils.getString(R.string.messsage_title_intimacy)
            tabsList.add(HomeTabEntity(rankTip, 2))
        }
        tabsList
    }

    fun getTab(position: Int) = tabs[position]

    override fun getCount() = tabs.size

    /**
     * Reuses convertView when given, otherwise inflates the tab layout, and in both cases rewrites
     * the title for position.
     */
    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View =
        (convertView ?: LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false)).apply {
            val tvTitle = findViewById<TextView>(R.id.tvText)
            tvTitle.text = tabs[position].name
        }

    /**
     * Its initializer reads tabs.size, so the lazy tab list is built while the adapter is
     * constructed.
     */
    private val fragments = SparseArray<Fragment>(tabs.size)

    override fun getFragmentForPage(position: Int): Fragment {
        LogUtils.log(TAG, "getItem position:$position")
        val fragment =
            when (position) {
                // Position 0 is the conversation list; every other position gets the intimacy
                // list.
                0 -> {
                    if (rongModel == null) {
                        ConversationListFragment.newInstance().apply {
                            conversationListener?.let { setOnItemClickListener(it) }
                        }
                    } else {
                        ConversationListFragment.newInstance(rongModel).apply {
                            conversationListener?.let { setOnItemClickListener(it) }
                        }

                    }
                }
                else -> IntimacyListFragment.newInstance().apply {
                    conversationListener?.let { setOnItemClickListener(it) }
                }
            }
        // A rebuilt page replaces the earlier entry for its position.
        fragments.put(position, fragment)
        return fragment
    }

    fun getFragmentAt(position: Int): Fragment? {
        return fragments[position]
    }

    /** 获取tab在viewpager中的位置 */
    fun getTabPositionById(id: Int): Int {
        // An unknown id falls back to index 0; in check mode, for example, id 2 is absent and
        // returns 0.
        for (index in 0 until tabs.size)
            if (tabs[index].id == id) return index
        return 0
    }


    /**
     * Returning POSITION_UNCHANGED tells the pager existing pages never move, so
     * notifyDataSetChanged does not rebuild them.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_UNCHANGED
    }
}
