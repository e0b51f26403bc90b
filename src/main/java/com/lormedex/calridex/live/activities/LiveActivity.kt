/*
 * Shows the live hall as one HomeHotFragment inside R.id.vContainer of activity_live, and every
 * hook but initWidgets is empty. The companion's start is marked static for Java and opens the
 * screen.
 */
package com.lormedex.calridex.live.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.lormedex.calridex.home.fragment.HomeHotFragment

/**
 * 直播大厅：正在直播的主播列表
 */
class LiveActivity : BaseMFragmentActivity() {
    companion object LAUNCHER {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, LiveActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_live

    override fun initMembers() {}

    override fun initWidgets() {
        // The add is skipped when a fragment is already in the container, such as one the manager
        // restored after recreation, so a second list never stacks on the first.
        if (supportFragmentManager.findFragmentById(R.id.vContainer) == null) {
            FragmentUtils.addFragment(supportFragmentManager, HomeHotFragment.newInstance(), R.id.vContainer)
        }
    }

    override fun setEventsListeners() {}

    override fun initData(bundle: Bundle?) {}
}
