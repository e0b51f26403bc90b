/*
 * Hosts FamilyApplyFragment in flContainer under a header with back and refuse actions. The refuse
 * action calls the fragment's ignoreAll, and leaving through back reports RESULT_OK to the caller.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.os.Bundle

import com.fourwy.mlynf.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.fragments.FamilyApplyFragment

import kotlinx.android.synthetic.main.activity_family_apply.*

import tv.zenlemex.core.util.ToastUtils

/**
 * 家族申请 Activity
 */
class FamilyApplyActivity: BaseMFragmentActivity() {

    private var applyFragment: FamilyApplyFragment? = null

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
        // Reuses a fragment restored after recreation, so a second copy is not stacked in the
        // container.
        applyFragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? FamilyApplyFragment
        if (applyFragment == null) {
            applyFragment = FamilyApplyFragment.newInstance()
            FragmentUtils.addFragment(supportFragmentManager, applyFragment!!, R.id.flContainer)
        }
    }

    override fun bindListeners() {
        rlBack.setOnClickListener {
            onBackPressed()
        }

        rlRefuse.setOnClickListener {
            // Rapid taps are ignored so the ignore request is not sent several times at once.
            if (ToastUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }

            applyFragment?.ignoreAll()
        }
    }

    /**
     * Both the system back key and the header back button end here, and they report RESULT_OK
     * whether or not anything changed.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_family_apply
    }
}
