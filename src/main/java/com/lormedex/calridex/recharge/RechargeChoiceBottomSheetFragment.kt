/*
 * Bottom sheet where the user picks a payment method. Both option rows share onClick, which
 * dismisses the sheet and posts a PayTypeEvent on the default EventBus. The event therefore
 * reaches only subscribers registered at that moment.
 */
package com.lormedex.calridex.recharge

import android.view.View
import android.widget.LinearLayout
import com.lormedex.calridex.R
import com.gj.basemodule.base.BaseBottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus

class RechargeChoiceBottomSheetFragment : BaseBottomSheetDialogFragment(), View.OnClickListener {

    override val layoutResId: Int get() {
        return R.layout.fragment_recharge_way
    }

    override fun initView(view: View) {
        view.findViewById<LinearLayout>(R.id.ll_wx_pay).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_zfb_pay).setOnClickListener(this)

    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    override val dimAmount: Float get() {
        return 0.5f
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        // Only ll_wx_pay maps to WEI_XIN; any other clicked view counts as ZHI_FU_BAO.
        val type = if (v.id == R.id.ll_wx_pay) RechargeType.WEI_XIN else RechargeType.ZHI_FU_BAO
        // 关闭当前选择支付方式对话框，并切换支付方式类型
        dismiss()
        EventBus.getDefault().post(PayTypeEvent(type))
    }
}
