/*
 * Hosts a FollowingFragment listing the people a given user follows, titled differently for the
 * signed-in owner and for another user. Callers launch it with start, which puts user_id and
 * is_owner into the intent and starts it for a result; parseIntent reads both back for initViews.
 */
package com.zenlemex.chatapp.mine.others

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils

class FollowingActivity : BaseMFragmentActivity() {

    private var isOwner = false
    private lateinit var userId: String

    companion object {
        @JvmStatic
        fun start(activity: Activity, userId: String, isOwner: Boolean,
                  requestCode: Int) {
            val intent = Intent(activity, FollowingActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("is_owner", isOwner)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun parseIntent() {
        // Must run before initViews, which passes userId to the fragment; is_owner defaults to
        // false when absent.
        userId = intent.getStringExtra("user_id")
        isOwner = intent.getBooleanExtra("is_owner", false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_following
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val title = findViewById<TextView>(R.id.tvTitle)
        title.text = if (isOwner) getString(R.string.person_me_focus) else getString(R.string.person_ta_focus)
        val fragment = supportFragmentManager.findFragmentById(R.id.containerFollow)
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container holds none, avoiding a duplicate.
        if (fragment !is FollowingFragment) {
            val fragment1 = FollowingFragment.newInstance(isOwner, userId, 0)
            FragmentUtils.addFragment(supportFragmentManager, fragment1, R.id.containerFollow)
        }
    }
}
