/*
 * Hosts MatchFriendFragment in R.id.vContainer, using only the widget step of the
 * BaseMFragmentActivity lifecycle; Launcher.start opens it from another activity.
 */
package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.match.fragment.MatchFriendFragment

/**
 * 配对：承载配对卡片页
 */
class MatchFriendActivity : BaseMFragmentActivity() {
    companion object Launcher {
        @JvmStatic
        fun start(context: Activity) {
            context.startActivity(Intent(context, MatchFriendActivity::class.java))
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_match_friend

    override fun initMembers() {}

    override fun initWidgets() {
        // When the activity is recreated, the fragment manager restores the old fragment, so a new
        // one is added only when the container is empty.
        if (supportFragmentManager.findFragmentById(R.id.vContainer) == null) {
            FragmentUtils.addFragment(supportFragmentManager, MatchFriendFragment(), R.id.vContainer)
        }
    }

    override fun setEventsListeners() {}

    override fun initData(bundle: Bundle?) {}
}
