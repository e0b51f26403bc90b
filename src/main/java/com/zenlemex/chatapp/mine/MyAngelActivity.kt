/*
 * Shows two AngelListFragment pages, built with 1 and 2, in a ViewPager under two header tabs
 * whose highlight follows the current page. A tab click only moves the pager. The pager's
 * page-change callback then calls showTab to set the highlight, so taps and swipes take the same
 * path. The activity-scoped AngelViewModel reports a count per list type, which is appended to the
 * matching tab label. initListeners reads viewModel, so initData has to run before it.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.lormedex.calridex.base.BaseFragmentActivity
import com.fourwy.mlynf.R
import com.lormedex.calridex.social.itemviewbinder.UserFragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_angel_list.*
import tv.zenlemex.core.util.ToastUtils

class MyAngelActivity : BaseFragmentActivity() {

    private lateinit var viewModel: AngelViewModel

    override fun initData() {
        viewModel = ViewModelProvider(this).get(AngelViewModel::class.java)
        val list = listOf(AngelListFragment.newInstance(1), AngelListFragment.newInstance(2))
        viewPager.adapter = UserFragmentPagerAdapter(supportFragmentManager, list)
        // With only two pages, this keeps both fragments alive while either one is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Passing false takes the highlight branch of showTab instead of moving the pager
                // again.
                this@MyAngelActivity.showTab(position, false)
            }
        })
        // Setting the adapter does not trigger onPageSelected for the first page, so the first tab
        // is highlighted by hand here.
        showTab(0, false)
    }

    override fun initListeners() {
        rlMyExclusive.setOnClickListener { v -> showTab(0, true) }
        rlExclusiveMe.setOnClickListener { v -> showTab(1, true) }
        viewModel.pageStateLiveData.observe(
            this,
            Observer {
                // Type 1 updates the first tab and any other type updates the second; for example,
                // type 2 with size 5 gives the exclusive_me text followed by "(5)".
                if (it.type == 1) {
                    tvMyExclusive.text = "${ToastUtils.getString(R.string.my_exclusive)}(${it.size})"
                } else {
                    tvExclusiveMe.text = "${ToastUtils.getString(R.string.exclusive_me)}(${it.size})"
                }
            }
        )
        rlBack.setOnClickListener {
            finish()
        }
    }

    private fun showTab(index: Int, clickTab: Boolean) {
        if (clickTab) {
            // Moving to a different page fires onPageSelected, which calls back here with clickTab
            // false to update the highlight.
            viewPager.currentItem = index
            return
        }
        // Only 0 selects the first tab; every other index selects the second.
        if (index == 0) {
            rlMyExclusive.isSelected = true
            rlExclusiveMe.isSelected = false
        } else {
            rlMyExclusive.isSelected = false
            rlExclusiveMe.isSelected = true
        }
    }

    override fun initTitle(savedInstanceState: Bundle?) {
        tvTitle.setText(R.string.exclusive_angel)
    }

    override fun getLayoutId() = R.layout.activity_angel_list

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyAngelActivity::class.java))
        }
    }
}
