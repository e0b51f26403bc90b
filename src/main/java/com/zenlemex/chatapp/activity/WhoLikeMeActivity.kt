/*
 * Activity that hosts WhoLikeMeFragment in flContainer under a back bar and fixed title. Back
 * presses and activity results are passed to that fragment. The activity marks its result as OK
 * during data setup, so a caller that used start receives RESULT_OK however the screen is closed.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.WhoLikeMeFragment
import com.gyf.immersionbar.ImmersionBar

class WhoLikeMeActivity : BaseMFragmentActivity() {

    /**
     * Null until initData runs, so the back and result handlers check it first.
     */
    private var fragment:WhoLikeMeFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_who_like_me
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // keyboardEnable lets the layout adjust when the soft keyboard opens.
        ImmersionBar.with(this).keyboardEnable(true).init()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).text = "谁喜欢我"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A fragment restored by the fragment manager is reused; otherwise one is created and added.
        if (fragment == null) {
            fragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? WhoLikeMeFragment
        }
        if (fragment == null) {
            fragment = WhoLikeMeFragment.newInstance()
            FragmentUtils.addFragment(supportFragmentManager, fragment!!, R.id.flContainer)
        }
        // Set on every initData, regardless of what the user does in the fragment.
        setResult(RESULT_OK)
    }

    override fun onBackPressed() {
        // The fragment returns true when it consumed the press; otherwise the activity closes
        // normally.
        if (fragment != null && fragment?.onBackPressed() == true) {
            // Do nothing
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (fragment != null) {
            // Passes every result on, so the fragment can handle results of requests started
            // through this activity.
            fragment!!.onActivityResult(requestCode,resultCode,data)
        }
    }

    companion object {
        @JvmStatic
        fun start(mActivity: Activity, intent: Intent, requestCode: Int) {
            mActivity.startActivityForResult(intent, requestCode)
        }
    }
}
