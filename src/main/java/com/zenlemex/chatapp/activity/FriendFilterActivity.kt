/*
 * The only setup is binding FriendTabAdapter's pages to tab_layout and viewpager through an
 * IndicatorViewPager; the other lifecycle hooks stay empty. The views are reached through Kotlin
 * synthetic accessors, so they resolve against activity_friend_filter, the layout returned by
 * getLayoutRes.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.shizhefei.view.indicator.IndicatorViewPager
import com.zenlemex.chatapp.tabs.FriendTabAdapter
import kotlinx.android.synthetic.main.activity_friend_filter.*

/**
 * 交友筛选：筛选与搜索两个页签
 */
class FriendFilterActivity : BaseMFragmentActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, FriendFilterActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_friend_filter

    override fun initMembers() {}

    override fun initWidgets() {
        IndicatorViewPager(tab_layout, viewpager).setAdapter(FriendTabAdapter(this, supportFragmentManager))
    }

    override fun setEventsListeners() {}

    override fun initData(bundle: Bundle?) {}
}
