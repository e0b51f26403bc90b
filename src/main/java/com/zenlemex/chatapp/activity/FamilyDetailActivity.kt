/*
 * Reads the family id from the FID_KEY extra, places a member-list fragment in flMembers and
 * fetches the family detail once in initData. The fetched model is cached in family, and both
 * click handlers read it, so taps on apply or announcement do nothing until it arrives. The
 * request is disposed at ON_DESTROY, so a late result never touches the views.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.annotation.Route
import com.fourwy.mlynf.R
import com.gj.basemodule.observer.BaseObserver
import com.zenlemex.chatapp.fragments.FamilyMemberListFragment
import com.zenlemex.chatapp.model.FamilyDetailModel
import com.zenlemex.chatapp.user.FamilyRepository
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * A family's page: its name, announcement and member count from /mf/family/info, its member
 * list, the announcement editor for its members, and the apply entry of FamilyBaseActivity for
 * others.
 */
@Route(path = "/chat/FamilyDetailActivity")
class FamilyDetailActivity : FamilyBaseActivity() {

    companion object {
        private const val EXTRA_FID_KEY = "FID_KEY"

        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, fid: String?, requestCode: Int = -1) {
            val intent = Intent(activity, FamilyDetailActivity::class.java)
            intent.putExtra(EXTRA_FID_KEY, fid)
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun startForResult(activity: Activity, fid: String?, requestCode: Int) {
            start(activity, fid, requestCode)
        }
    }

    /** A tab of the family page. */
    open class BaseTab

    private var family: FamilyDetailModel? = null

    override fun getLayoutId(): Int = R.layout.activity_family_detail

    override fun initViews() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvApply).setOnClickListener { family?.let { loadFamilyDetail(it) } }
        // The fragment is added only when flMembers is empty. After recreation the fragment
        // manager restores the old fragment, and a second add would stack two member lists.
        if (supportFragmentManager.findFragmentById(R.id.flMembers) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flMembers, FamilyMemberListFragment.newInstance(intent.getStringExtra(EXTRA_FID_KEY)))
                .commit()
        }
        findViewById<View>(R.id.tvAnnouncement).setOnClickListener {
            // Only members open the announcement editor; taps from anyone else are ignored.
            family?.let { if (it.inFamily) FamilyDeclarationActivity.start(this, it.fid) }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        FamilyRepository.getInstance()
            .getFamilyInfo(intent.getStringExtra(EXTRA_FID_KEY))
            .`as`(
                AutoDispose.autoDisposable<FamilyDetailModel>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe(object : BaseObserver<FamilyDetailModel>() {
                override fun onNext(t: FamilyDetailModel) {
                    family = t
                    findViewById<TextView>(R.id.tvName).text = t.name
                    findViewById<TextView>(R.id.tvAnnouncement).text = t.announcement
                    findViewById<TextView>(R.id.tvMemberNum).text = t.pNum.toString()
                    // Members get no apply button and others see it. The apply handler uses this
                    // same cached model.
                    findViewById<View>(R.id.tvApply).visibility = if (t.inFamily) View.GONE else View.VISIBLE
                }
            })
    }
}
