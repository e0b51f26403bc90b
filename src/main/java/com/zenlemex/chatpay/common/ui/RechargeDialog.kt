/*
 * Shows a bottom-sheet dialog with a grid of recharge amounts and two payment channels, and starts
 * a payment for the chosen amount. When a payment result arrives, it confirms the order with
 * retries, then reloads the list and the balance. newInstance packs the PayData and the caller
 * type into arguments. onViewCreated reads them, runs setupViews to build the adapter, listeners
 * and result subscription, and then runs bindPayData. items and selectedIndex are shared by every
 * method that touches the selection, so every list replacement goes through updateItemsInternal,
 * which resets the index. Each Rx subscription is disposed at ON_DESTROY.
 */
package com.zenlemex.chatpay.common.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.api.DefaultObserver
import com.gj.basemodule.model.UserInfoConfig
import com.zenlemex.chatpay.R
import com.zenlemex.chatpay.common.pay.CheckPayRetry
import com.zenlemex.chatpay.common.pay.PayData
import com.zenlemex.chatpay.common.pay.PayRepository
import com.zenlemex.chatpay.common.pay.PayResult
import com.zenlemex.chatpay.common.pay.PayStatus
import com.zenlemex.chatpay.common.pay.PaymentManager
import com.zenlemex.chatpay.common.pay.RechargeData
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.ToastUtils

class RechargeDialog : DialogFragment() {

    /**
     * Current grid contents, which is the same list object handed to the adapter, so selection
     * flags set here show up when the adapter redraws.
     */
    private var items: List<RechargeData> = emptyList()
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Index into items of the highlighted amount; startPay reads it to pick the amount to charge.
     */
    private var selectedIndex = 0
    private var payIndex = 0
    /**
     * Ensures the window gravity and size are set only on the first onStart.
     */
    private var layoutApplied = false
    /**
     * Time of the last accepted confirm click, in milliseconds, used for the 500 ms debounce.
     */
    private var lastClickTime: Long = 0
    /**
     * Chooses the title text: 1 and 2 pick their own strings, any other value falls back to the
     * default title.
     */
    private var typeFrom = 0
    private var payType = PAY_WX
    private lateinit var payDelegate: PaymentManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_recharge, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog window is created.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If there are no arguments or no PayData, nothing is set up and the view stays unbound.
        val arguments = arguments ?: return
        val data = arguments.getParcelable<PayData>(KEY_PAY_DATA) ?: return
        typeFrom = arguments.getInt(KEY_TYPE_FROM)
        // setupViews must run first because bindPayData replaces items through the adapter, which
        // is lateinit and only created there.
        setupViews()
        bindPayData(data)
    }

    private fun bindPayData(data: PayData) {
        data.rechargeList?.let { updateItemsInternal(it) }
        val mfCoins = data.mfCoins
        if (mfCoins != null) {
            requireView().findViewById<TextView>(R.id.tvBalance).text =
                ToastUtils.formatString(R.string.recharge_user_coin, mfCoins)
        }
        // Shows the tip image only if some item is a first-charge item and tipImg is non-empty;
        // with no first-charge item the visibility is left as it was, and selectItem below sets it
        // again from the selected item.
        for (i in items.indices) {
            if (items[i].isFirst) {
                val tipImg = data.tipImg
                if (!tipImg.isNullOrEmpty()) {
                    requireView().findViewById<ImageView>(R.id.ivTipImg).visibility =
                        View.VISIBLE
                    ImageLoaderManager.getInstance().newBuilder()
                        .setModel(data.tipImg ?: "")
                        .into(requireContext(), requireView().findViewById(R.id.ivTipImg))
                } else {
                    requireView().findViewById<ImageView>(R.id.ivTipImg).visibility = View.GONE
                }
            }
        }
        // Reselects the first item, if the list has any.
        if (items.isNotEmpty()) selectItem(0)
    }

    private fun setupViews() {

        requireView().findViewById<TextView>(R.id.tvRecharge).text = when (typeFrom) {
            1 -> ToastUtils.getString(R.string.recharge_title_gift) //礼物弹窗
            2 -> ToastUtils.getString(R.string.recharge_title_call) //通话弹窗
            else -> ToastUtils.getString(R.string.recharge_title_none)
        }

        payDelegate = PaymentManager(requireActivity(), 8)
        adapter = MultiTypeAdapter()
        // The binder reports the clicked adapter position; NO_POSITION, which is given for a
        // holder no longer bound, is ignored.
        adapter.register(RechargeData::class.java, PayItemViewBinder {
            if (it != RecyclerView.NO_POSITION) selectItem(it)
        })
        val gridLayoutManager = GridLayoutManager(requireContext(), 3)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {
            it.adapter = adapter
            it.layoutManager = gridLayoutManager
        }

        // WeChat is the default channel until the user taps Alipay or a large amount forces
        // Alipay.
        selectPayTypeInternal(PAY_WX)
        requireView().findViewById<TextView>(R.id.tvAlipay).setOnClickListener {
            selectPayTypeInternal(PAY_ALIPAY)
        }
        requireView().findViewById<TextView>(R.id.tvWechatPay).setOnClickListener {
            selectPayTypeInternal(PAY_WX)
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Example: an accepted click at 1000 ms and a second one at 1400 ms (400 ≤ 500) is
            // dropped, and lastClickTime stays 1000, so a click at 1600 ms is accepted.
            if (currentTime - lastClickTime <= 500) return@setOnClickListener
            lastClickTime = currentTime
            // Checked after the click is stamped, so repeated taps while offline are still
            // debounced.
            if (!NetworkUtils.isNetworkAvailable(ToastUtils.getContext())) {
                ToastUtils.showToast(R.string.net_err_not_force)
                return@setOnClickListener
            }
            startPay()
        }
        // A tap here closes the dialog only while the tip image is hidden.
        requireView().findViewById<View>(R.id.viewClick).setOnClickListener {
            if (requireView().findViewById<View>(R.id.ivTipImg).visibility == View.GONE) {
                dismiss()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.groupLoading).visibility = View.GONE
        observeRechargeEvents()
    }

    private fun selectItem(position: Int) {
        // Clears the old selection before setting the new one; selectedIndex must still be valid
        // in the current items, which is why updateItemsInternal resets it to 0 with every list
        // replacement.
        items[selectedIndex].isSelected = false
        items[position].isSelected = true
        selectedIndex = position
        // rmb must be null or parse as a float; null counts as "0". Example: "3000" forces Alipay
        // and disables WeChat, while "2999.9" re-enables WeChat but leaves the current channel
        // selected.
        val payMoneyStr = items[selectedIndex].rmb ?: "0"
        // 大额充值只能使用支付宝
        if (payMoneyStr.toFloat() >= 3000) {
            selectPayTypeInternal(PAY_ALIPAY)
            requireView().findViewById<TextView>(R.id.tvWechatPay).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.tvWechatPay).isEnabled = true
        }

        if (items[selectedIndex].isFirst) {
            requireView().findViewById<ImageView>(R.id.ivTipImg).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivTipImg).visibility = View.GONE
        }
        // A full refresh is used so that both the old and the new cell redraw their isSelected
        // state.
        adapter.notifyDataSetChanged()
    }

    /**
     * 监听支付结果：成功时移除首充项并展示 loading
     */
    private fun observeRechargeEvents() {
        // The subscription lives until ON_DESTROY, so results posted while the dialog is stopped
        // are still handled.
        RechargeDialogManager.getRechargeResults()
            .`as`(
                AutoDispose.autoDisposable<PayResult>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe {
                // Any payment result removes every first-charge item, since a completed payment
                // means the first-charge offer no longer applies; the list is rebuilt rather than
                // edited in place because adapter.items points at the old list. The old selection
                // is cleared, and the first remaining item is selected, as after a reload.
                items[selectedIndex].isSelected = false
                val newItems = ArrayList<RechargeData>()
                for (item in items) {
                    if (!item.isFirst) {
                        newItems.add(item)
                    }
                }
                updateItemsInternal(newItems)
                if (newItems.isNotEmpty()) selectItem(0)
                showLoading()
                // The order is checked with the trade number from the result, while the loading
                // overlay stays up.
                checkPayStatus(it.outTradeNo)
            }
    }

    /**
     * 确认订单状态
     */
    private fun checkPayStatus(outTradeNo: String) {
        // Emits only once a check returns status 1. Any other status throws, and CheckPayRetry
        // decides whether to poll again; when it gives up, the error reaches onError.
        PayRepository.getInstance().checkOrder(outTradeNo)
            .doOnNext {
                // 状态不为 1 时抛出异常，交给 CheckPayRetry 重试
                if (it.status != 1) {
                    throw IllegalArgumentException()
                }
            }
            .retryWhen(CheckPayRetry())
            .`as`(
                AutoDispose.autoDisposable<PayStatus>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            ).subscribe(object : DefaultObserver<PayStatus>() {
                override fun onNext(t: PayStatus) {
                    // The success icon is shown first, and the list is then reloaded so the
                    // balance and the first-charge entries match the server.
                    showPaySuccess()
                    loadRechargeList()
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    ToastUtils.showToast(R.string.recharge_check_failed)
                }
            })
    }

    /**
     * 刷新充值列表数据和账户余额
     */
    private fun loadRechargeList() {
        PayRepository.getInstance().rechargeList
            .`as`(
                AutoDispose.autoDisposable<PayData>(
                    AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                )
            )
            .subscribe {
                bindPayData(it)
                // A null balance is posted as 0, and the value must parse as a Long, while
                // updateCoin gets the raw, possibly null, string.
                val mfCoin = (it.mfCoins ?: "0").toLong()
                UserInfoConfig.getInstance().updateCoin(it.mfCoins)

                // Publishes the new balance on the same manager that delivers the payment results.
                RechargeDialogManager.postRechargeResult(mfCoin)
            }
    }

    private fun showLoading() {
        requireView().findViewById<FrameLayout>(R.id.groupLoading).visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise)
        // A linear interpolator keeps the rotation at a constant speed without easing at each
        // turn.
        val interpolator = LinearInterpolator()
        animation.interpolator = interpolator
        requireView().findViewById<ImageView>(R.id.ivLoading)
            .setImageDrawable(ToastUtils.getResources().getDrawable(R.drawable.loading_white))
        requireView().findViewById<ImageView>(R.id.ivLoading).startAnimation(animation)
        requireView().findViewById<TextView>(R.id.tvPayStatus)
            .setText(R.string.recharging)
    }

    private fun showPaySuccess() {
        requireView().findViewById<ImageView>(R.id.ivLoading).clearAnimation()

        requireView().findViewById<TextView>(R.id.tvPayStatus).setText(
            R.string.recharge_success
        )
        requireView().findViewById<ImageView>(R.id.ivLoading).setImageDrawable(
            ToastUtils.getResources().getDrawable(R.drawable.icon_cz_toast_ok)
        )
        // The overlay is hidden one second after the success icon appears; if the view is gone by
        // then, nothing is done.
        requireView().findViewById<ImageView>(R.id.ivLoading).postDelayed({
            // view is checked instead of requireView because the fragment's view may have been
            // destroyed during the delay, and requireView would throw.
            if (view?.findViewById<FrameLayout>(R.id.groupLoading) == null) return@postDelayed
            hideLoading()
        }, 1000)
    }

    private fun hideLoading() {
        requireView().findViewById<FrameLayout>(R.id.groupLoading).visibility = View.GONE
    }

    private fun startPay() {
        // Nothing is charged while the list is empty, such as before any PayData is bound.
        if (items.isEmpty()) return
        val payMoneyStr = items[selectedIndex].rmb ?: "0"
        payIndex = selectedIndex

        when (payType) {
            // The amount string is passed as is; the threshold check in selectItem keeps amounts
            // of 3000 and above on the Alipay branch.
            PAY_ALIPAY -> payDelegate.payByAlipay(payMoneyStr)
            PAY_WX -> payDelegate.payByWeChat(payMoneyStr)
        }
    }

    /**
     * Stores the channel and moves the selected state between the two buttons; a type other than
     * the two constants changes payType but no view.
     */
    private fun selectPayTypeInternal(type: Int) {
        payType = type
        when (type) {
            PAY_ALIPAY -> {
                requireView().findViewById<TextView>(R.id.tvAlipay).isSelected = true
                requireView().findViewById<TextView>(R.id.tvWechatPay).isSelected = false
            }
            PAY_WX -> {
                requireView().findViewById<TextView>(R.id.tvAlipay).isSelected = false
                requireView().findViewById<TextView>(R.id.tvWechatPay).isSelected = true
            }
        }
    }

    /**
     * Resetting selectedIndex to 0 keeps it inside the new list, which may be shorter than the old
     * one; callers select an item afterwards, because this does not set any isSelected flag.
     */
    private fun updateItemsInternal(list: List<RechargeData>) {
        items = list
        selectedIndex = 0
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the layout flag limits the window
        // changes to the first start.
        applyWindowLayout()
    }

    private fun applyWindowLayout() {
        if (layoutApplied) return
        layoutApplied = true
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Sets the window to full width and 450 dp high, anchored to the bottom of the screen.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtils.dpToPx(450))
        }
    }

    companion object {

        /**
         * Bundle keys read back in onViewCreated; newInstance and onViewCreated must use the same
         * keys.
         */
        private const val KEY_PAY_DATA = "PayDialog"
        private const val KEY_TYPE_FROM = "type_from"

        private const val PAY_ALIPAY = 0
        private const val PAY_WX = 1

        @JvmStatic
        fun newInstance(data: PayData, typeFrom: Int) = RechargeDialog().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_PAY_DATA, data)
                putInt(KEY_TYPE_FROM, typeFrom)
            }
        }
    }

}
