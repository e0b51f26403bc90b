/*
 * Recharge screen that shows the coin balance, a list of recharge options, a store link and a link
 * to the recharge record. It is the view half of RechargeContract. A presenter must be injected
 * through setPresenter before onCreate, which asks it to load the list and registers it on
 * EventBus until onDestroy. showMyCoin, showRechargeList and showPayDialog are the contract's view
 * methods. showPayDialog opens RechargeChoiceBottomSheetFragment, which posts its choice on the
 * same EventBus.
 */
package com.lormedex.calridex.recharge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.activities.UrlActivity
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.common.AppConfig
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

/**
 * 充值
 */
class RechargeFragment: BaseKotlinFragment(), RechargeContract.RechargeView {

    /**
     * Assigned only by setPresenter; reading it earlier throws
     * UninitializedPropertyAccessException in onCreate or in the click handlers.
     */
    private lateinit var presenter: RechargeContract.RechargePresenter

    companion object {
        @JvmStatic
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }

    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutRes(): Int {
        // Check mode picks its own layout. initWidgets still looks up recyclerView_pay, tl_tmall
        // and bt_recharge_record, so both layouts need those ids.
        return if (AppConfig.getInstance().isCheckMode) R.layout.fragment_recharge_audio else R.layout.fragment_recharge
    }

    override fun initWidgets() {

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView_pay)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = MultiTypeAdapter().apply {
            // Rows are matched by the Triple class, so every item given to showRechargeList binds
            // through RechargeViewBinder.
            register(Triple::class.java, RechargeViewBinder(mActivity))
        }
        recyclerView.adapter = adapter


        //设置text 可点击
        requireView().findViewById<RelativeLayout>(R.id.tl_tmall).isClickable = true
        requireView().findViewById<RelativeLayout>(R.id.tl_tmall).setOnClickListener {
            openTmall()
        }
        //充值记录
        requireView().findViewById<Button>(R.id.bt_recharge_record).setOnClickListener {
            openRechargeRecord()
        }

    }

    override fun setEventsListeners() {
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun initMembers() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 统计进入充值页面
        OperationHelper.build().also { helper ->
            helper.onEvent("onNativeRechargePage")
        }

        presenter.loadRechargeList()
        // Registration is paired with the unregister in onDestroy; initData runs again when the
        // view is rebuilt, and registering twice would throw in EventBus.
        if (!EventBus.getDefault().isRegistered(presenter)) EventBus.getDefault().register(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering in onDestroy, not onDestroyView, keeps the presenter subscribed for the
        // fragment's whole life and matches the register in onCreate.
        EventBus.getDefault().unregister(presenter)
    }

    override fun getActivity2(): Activity {
        return mActivity
    }

    override fun showMyCoin(balance: String) {
        // requireView throws when the fragment has no view, so the balance can only be shown
        // between view creation and onDestroyView.
        requireView().findViewById<TextView>(R.id.tv_recharge_balance).text = balance
    }

    override fun showRechargeList(data: List<Triple<String, String, String>>) {
        adapter.setItems(data)
        adapter.notifyDataSetChanged()
    }

    override fun setPresenter(presenter: RechargeContract.RechargePresenter) {
        this.presenter = presenter
    }

    override fun showPayDialog() {
        val dialogFragment = RechargeChoiceBottomSheetFragment()
        mActivity.supportFragmentManager.let {
            dialogFragment.show(it, "bottom")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun openTmall() {
        // With no pay id, nothing happens. Otherwise the id is parsed as a URI and sent in an
        // ACTION_VIEW intent, so an https link, for example, opens in whichever app handles it.
        if(presenter.getPayId() != null) {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val content_url = Uri.parse(presenter.getPayId())
            intent.data = content_url
            activity?.startActivity(intent)
        }
    }

    private fun openRechargeRecord() {
        val url = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_RECORD)
        UrlActivity.open(mActivity, url, false, 513, null, false,
                false, 9)
    }
}
