/*
 * A lazily initialized fragment that hosts a gift panel and toggles the panel's visibility itself.
 * Hosts feed it gifts and a balance string, and register either or both listener styles; each user
 * action goes to whichever listeners are set. setRoomGifts only stores the gifts, and showGifts
 * pushes them into the grid adapter, which tracks the one selected gift. The views exist only
 * after initViews, so calls that touch them must come later, except setBalance and isPanelVisible,
 * which check first.
 */
package com.gj.rong.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseLazyFragment
import com.gj.rong.R
import com.lormedex.calridex.live.model.LiveGift
import com.lormedex.calridex.live.model.LiveRoomGifts
import tv.zenlemex.core.image.ImageLoaderManager

/**
 * Gift panel shown at the bottom of a chat: the gift grid, the coin balance, a recharge entry and
 * the send button. One gift is sent at a time; the subclasses feed it gifts and balance.
 */
open class GiftBottomSheetFragment : BaseLazyFragment() {

    /** Used by the private chat and the call screens. */
    interface GiftPanelListener {
        fun onGiftSent(gift: LiveGift?, giftNum: String?)

        fun onRechargeRequested()

        /** The panel is shown again, so the balance may be out of date. */
        fun onPanelResumed()
    }

    /** Used by the chat room. */
    interface OnGiftListener {
        fun onSendGift(gift: LiveGift?, count: String?)

        fun onBalanceRefresh()

        fun onRechargeClick()
    }

    /**
     * Protected so that subclasses can fill in the receiver label.
     */
    protected lateinit var mTvReceiver: TextView
    private lateinit var panel: View
    private lateinit var tvBalance: TextView
    private lateinit var tvRecharge: TextView
    private val adapter = GiftAdapter()
    private var roomGifts: LiveRoomGifts? = null
    /**
     * Kept so that a balance set before the views exist is shown once initViews runs.
     */
    private var balance: String? = null
    private var listener: GiftPanelListener? = null
    private var giftListener: OnGiftListener? = null

    override fun getLayoutRes(): Int = R.layout.fragment_gift_bottom_sheet

    override fun initViews() {
        panel = findViewById(R.id.llGiftPanel)
        mTvReceiver = findViewById(R.id.tvReceiver)
        tvBalance = findViewById(R.id.tvGiftBalance)
        tvRecharge = findViewById(R.id.tvGiftRecharge)
        val recyclerView = findViewById<RecyclerView>(R.id.rvGifts)
        // Four gifts per row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        balance?.let { tvBalance.text = it }
    }

    override fun initListeners() {
        // Tapping outside the panel hides it but keeps the fragment.
        findViewById<View>(R.id.vGiftOutside).setOnClickListener { hidePanel() }
        tvRecharge.setOnClickListener {
            // Both listener styles are notified, and either one may be null.
            listener?.onRechargeRequested()
            giftListener?.onRechargeClick()
        }
        findViewById<View>(R.id.btnGiftSend).setOnClickListener {
            // Nothing is sent until a gift is selected, and the count sent is always "1".
            val gift = adapter.selected ?: return@setOnClickListener
            listener?.onGiftSent(gift, "1")
            giftListener?.onSendGift(gift, "1")
        }
    }

    override fun initData(bundle: Bundle?) {
        onInit(bundle)
    }

    /** Runs once the panel's views exist. */
    open fun onInit(bundle: Bundle?) {
    }

    fun setListener(listener: GiftPanelListener?) {
        this.listener = listener
    }

    fun setGiftListener(listener: OnGiftListener?) {
        giftListener = listener
    }

    fun setRoomGifts(gifts: LiveRoomGifts?) {
        roomGifts = gifts
    }

    fun hasNoRoomGifts(): Boolean = roomGifts?.gifts.isNullOrEmpty()

    /** Shows the gifts last given to [setRoomGifts]. */
    fun showGifts() {
        // Null gifts show an empty grid.
        adapter.setGifts(roomGifts?.gifts ?: emptyList())
    }

    fun setBalance(balance: String?) {
        this.balance = balance
        // Before initViews the value is only stored, and initViews applies it later.
        if (::tvBalance.isInitialized) {
            tvBalance.text = balance
        }
    }

    fun showPanel() {
        // panel is lateinit, so this requires initViews to have run. Showing also asks both
        // listeners to refresh the balance.
        panel.visibility = View.VISIBLE
        listener?.onPanelResumed()
        giftListener?.onBalanceRefresh()
    }

    fun hidePanel() {
        panel.visibility = View.GONE
    }

    /** Closes the panel when its screen ends, as when a call hangs up. */
    fun release() {
        if (isPanelVisible()) {
            hidePanel()
        }
    }

    /**
     * Reads false before initViews, because the lateinit check comes first.
     */
    fun isPanelVisible(): Boolean = ::panel.isInitialized && panel.visibility == View.VISIBLE

    /** Draws the eye to the recharge entry. */
    fun rippleView() {
        // Scales to 120% and then back to 100%, using the default animation duration.
        tvRecharge.animate().scaleX(1.2f).scaleY(1.2f).withEndAction {
            tvRecharge.animate().scaleX(1f).scaleY(1f)
        }
    }

    private class GiftAdapter : RecyclerView.Adapter<GiftHolder>() {
        private var gifts: List<LiveGift> = emptyList()
        var selected: LiveGift? = null

        fun setGifts(gifts: List<LiveGift>) {
            this.gifts = gifts
            // The selection survives a refresh only if an equal gift is in the new list. If the
            // selected gift is absent, the selection clears and send does nothing until another
            // gift is picked.
            if (selected !in gifts) {
                selected = null
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftHolder =
                GiftHolder(LayoutInflater.from(parent.context).inflate(R.layout.gift_grid_item, parent, false))

        override fun getItemCount(): Int = gifts.size

        override fun onBindViewHolder(holder: GiftHolder, position: Int) {
            val gift = gifts[position]
            holder.name.text = gift.name
            holder.price.text = gift.price
            // The selected gift gets a translucent highlight. Other rows get 0, which clears any
            // highlight left on a recycled holder.
            holder.itemView.setBackgroundColor(if (gift == selected) 0x55FFD54F else 0)
            // A null preview URL is loaded as an empty string instead of null.
            ImageLoaderManager.getInstance().newBuilder().load(gift.imgPreview ?: "").into(holder.itemView.context, holder.icon)
            holder.itemView.setOnClickListener {
                // Rebinds every row on each tap, so the previous selection loses its highlight.
                selected = gift
                notifyDataSetChanged()
            }
        }
    }

    private class GiftHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.gifts_bottom_info_img)
        val name: TextView = view.findViewById(R.id.gifts_bottom_info_name)
        val price: TextView = view.findViewById(R.id.gifts_bottom_info_price)
    }
}
