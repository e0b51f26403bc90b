/*
 * Binds a RongModel conversation to a list row that shows the avatar, nickname, last message or
 * draft, time and unread count, and passes taps and long presses to the binder's two callbacks.
 * Each holder is created with both callbacks. onBindViewHolder hands the model to bindModel, which
 * stores it so the listeners always report the model the row currently shows. The content text
 * turns red for unread messages when the config's msgRed flag is on, or when the message summary
 * or an unplayed voice message asks for red.
 */
package com.gj.rong.conversations.itembinder

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.R
import com.gj.rong.bean.RongModel
import com.gj.rong.emoji.EmojiParser
import com.gj.rong.message.CustomerMessage
import com.gj.rong.utils.ChatTextHelper
import com.gj.basemodule.utils.TimeUtils
import com.zenlemex.login.model.MFConfig
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_conversation_normal.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.image.ImageLoaderManager
import tv.zenlemex.core.util.ToastUtils

/**
 * 描述：普通会话的 item binder
 */
class NormalConversationItemBinder(private val click: (RongModel) -> Unit,
                                   private val longClick: (RongModel) -> Unit) : ItemViewBinder<RongModel, NormalConversationItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_conversation_normal, parent, false),
                click, longClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RongModel) {
        holder.bindModel(data)
    }

    class ViewHolder(override val containerView: View,
                     click: (RongModel) -> Unit,
                     longClick: (RongModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set on every bind and read by the listeners at click time; a click before the first
         * bindModel would throw, because this lateinit field would still be unset.
         */
        private lateinit var data: RongModel

        /**
         * Listeners are registered once per holder but read the data field when the click happens,
         * so a recycled holder reports the model it now shows.
         */
        init {
            containerView.setOnClickListener {
                click(data)
            }
            containerView.setOnLongClickListener {
                longClick(data)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }

        fun bindModel(data: RongModel) {
            this.data = data
            val conversation = data.conversation
            itemView.isSelected = conversation.isTop // 置顶的时候，用于item的背景展示
            val userInfo = data.userInfo
            // Every view update below runs only when userInfo is present; otherwise the row's
            // views are not touched.
            if (userInfo != null) {
                ivAttention.visibility = if (userInfo.isAttentionTogether) View.VISIBLE else View.GONE
                val imageRequest = ImageLoaderManager.getInstance().newBuilder()
                        .setModel(userInfo.headPic)
                        .setPlaceholderRes(R.drawable.user_default_round)
                        .setErrorRes(R.drawable.user_default_round)
                imageRequest.into(ivAvatar.context, ivAvatar)
                tvNickname.text = userInfo.nickname
                tvContent.setTextColor(ToastUtils.getColor(R.color.a_text_color_999999))
                var focusRed = false
                // 有草稿，直接显示草稿
                val draft = conversation.draft ?: ""
                if (!TextUtils.isEmpty(draft)) {
                    // draft都是编辑框文本，还是把支持编辑框显示的emoji
                    tvContent.text = ChatTextHelper.prependDraftPrefix(EmojiParser.getExpressionString(draft))
                } else {
                    val messageSummary = ChatTextHelper.getMessageSummary(tvContent, conversation.latestMessage)
                    // The summary sets the red flag only when there is no draft; when a draft is
                    // shown, focusRed starts as false.
                    focusRed = messageSummary.isFocusRed
                    tvContent.text = messageSummary.content
                }
                tvTime.text = TimeUtils.formatTime(conversation.sentTime, ToastUtils.getContext())
                ChatTextHelper.setUnreadCount(tvUnreadCount, conversation.unreadMessageCount)
                val msgRed = MFConfig.getInstance().msgRed
                val content = conversation.latestMessage
                // For a CustomerMessage with msgInfo, this replaces any flag from the summary: it
                // is true only for audio whose voiceMsgCmp.read equals 0, so a read value of 1 or
                // null gives false.
                if (content is CustomerMessage) {
                    val extra = content.extra
                    val msgInfo = extra?.msgInfo
                    if (null != msgInfo) {
                        Log.d("TAG", "bind() called :${msgInfo.voiceMsgCmp?.read}")
                        // 语音消息未读时标红
                        focusRed = msgInfo.hasAudio() && msgInfo.voiceMsgCmp?.read == 0
                    }
                }
                // && binds tighter than ||, so this reads as (unread > 0 and msgRed) or focusRed.
                // For example, 3 unread with msgRed off and focusRed false stays grey, while
                // focusRed true turns red even with 0 unread.
                if (conversation.unreadMessageCount > 0 && msgRed || focusRed) {
                    //开启接收消息红小点，或者语音消息未读
                    tvContent.setTextColor(ToastUtils.getColor(R.color.a_text_color_ff506d))
                } else {
                    tvContent.setTextColor(ToastUtils.getColor(R.color.a_text_color_999999))
                }
            }
        }
    }


}
