/*
 * Shows live-room chat messages in a RecyclerView from mlData, which is capped at 200 entries, and
 * notifies the view of each insert, removal and change. Callers feed it through insertData,
 * updateLastData and clearData. onBindViewHolder formats each entry, asking the LiveChatFragment
 * for gift text, and shows the quick-send button and highlighted background only on quick-chat
 * entries, whose button runs block.
 */
package com.lormedex.calridex.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.calridex.R
import com.lormedex.calridex.live.fragment.LiveChatFragment
import com.lormedex.calridex.live.model.OnSendGifBean
import com.lormedex.calridex.live.model.http.LiveChatMsgBean
import tv.zenlemex.core.log.LogUtils
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_chat_general.*
import kotlinx.android.synthetic.main.item_chat_general.view.*
import tv.zenlemex.core.util.ToastUtils

class ChatRecyclerViewAdapter(private val block: () -> Unit, private val liveChatFragment: LiveChatFragment) : RecyclerView.Adapter<ChatRecyclerViewAdapter.TextHolder>() {

    private val mlData = mutableListOf<LiveChatMsgBean>()
    /**
     * Position of an earlier entry that insertData drops after adding the new one; -1 means none.
     */
    private var index: Int = -1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {

        return TextHolder(
            LayoutInflater.from(
                ToastUtils.getContext()
            ).inflate(R.layout.item_chat_general, parent, false)
        ).also {
            it.tvQuickSend.setOnClickListener { block() }
        }
    }

    override fun getItemCount(): Int {
        return mlData.size
    }

    fun getItem(position: Int): LiveChatMsgBean? {
        // Returns null for positions at or past the end, and onBindViewHolder applies !! to the
        // result.
        return if (mlData.size > position) mlData[position] else null
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        getItem(position)!!.let {

            // Type 123 entries carry an OnSendGifBean that the fragment formats; other types must
            // hold a CharSequence or the cast throws.
            if (it.msgType != 123) {
                holder.tvContent.text = it.msgContent as CharSequence
            } else {
                holder.tvContent.text = liveChatFragment.gifChatTxt(it.msgContent as OnSendGifBean)

            }

            // type 100 is a quick-chat message
            val isQuickChat = it.msgType == 100
            with(holder.tvQuickSend) {
                visibility = if (isQuickChat) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            // The background is set on every bind, both ways, so a recycled holder never keeps the
            // previous message's background.
            val background: Drawable =
                if (isQuickChat) ToastUtils.getResources().getDrawable(R.drawable.bg_live_room_chat) else ColorDrawable(
                    Color.TRANSPARENT
                )
            with(holder.containerView.groupChatContent) {
                this.background = background
            }
        }

    }


    fun insertData(pmData: LiveChatMsgBean) {
        LogUtils.d("insertData", "pmData:${pmData}")
        // A type-123 entry with comboNum above 1 replaces the last equal entry. Its position is
        // found before the add and stays valid because the new entry goes at the end.
        if (pmData.msgType == 123) {
            (pmData.msgContent as OnSendGifBean)?.apply {
                if (this.comboNum > 1) {
                    index = mlData.lastIndexOf(pmData)
                }
            }

        }
        mlData.add(pmData)
        notifyItemInserted(mlData.size - 1)
        if (index > -1) {
            mlData.removeAt(index)
            notifyItemRemoved(index)
            index = -1
        }

        // Drops the oldest entry once the list is over 200, so the 201st insert removes position
        // 0.
        if (mlData.size > 200) {
            mlData.removeAt(0)
            notifyItemRemoved(0)
        }
    }

    fun updateLastData(index: Int, pmData: LiveChatMsgBean) {
        mlData[index] = (pmData)
        if (mlData.size > 200) {
            mlData.removeAt(0)
            notifyItemRemoved(0)
        }
        notifyItemChanged(index)
    }


    fun clearData() {
        mlData.clear()
        notifyDataSetChanged()
    }


    class TextHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Makes link spans in the text tappable, with long-click off and a transparent highlight
         * so that taps show no selection.
         */
        init {
            with(containerView.tvContent) {
                movementMethod = LinkMovementMethod.getInstance()
                isLongClickable = false
                highlightColor = Color.TRANSPARENT
            }
        }

    }
}
